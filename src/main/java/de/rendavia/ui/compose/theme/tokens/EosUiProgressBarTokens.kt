package de.rendavia.ui.compose.theme.tokens

import de.rendavia.ui.compose.theme.EosUiColorSchemeKeyToken

/**
 * Token definition class for the progress bar.
 */
data class EosUiProgressBarTokens(
    val contentColor: EosUiColorSchemeKeyToken = EosUiColorSchemeKeyToken.EosUiColorPrimary
)
