package de.rendavia.ui.compose.theme.tokens

import de.rendavia.ui.compose.theme.EosUiColorSchemeKeyToken

/**
 * Token definition class for the icon.
 */
data class EosUiIconTokens(
    val containerColor: EosUiColorSchemeKeyToken = EosUiColorSchemeKeyToken.EosUiColorPrimary100,
    val contentColor: EosUiColorSchemeKeyToken = EosUiColorSchemeKeyToken.EosUiColorPrimary
)
