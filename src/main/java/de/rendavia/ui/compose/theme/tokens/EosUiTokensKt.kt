@file:JvmName("EosUiTokensKt")

package de.rendavia.ui.compose.theme.tokens

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Provides the [EosUiTokens] of the current composition; defaults to [EosUiTokens] with all default tokens.
 */
public val LocalEosUiTokens: ProvidableCompositionLocal<EosUiTokens> =
    staticCompositionLocalOf { EosUiTokens() }
