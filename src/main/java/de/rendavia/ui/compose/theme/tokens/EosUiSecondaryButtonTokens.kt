package de.rendavia.ui.compose.theme.tokens

import de.rendavia.ui.compose.theme.EosUiColorSchemeKeyToken

/**
 * Token definition class for the secondary button.
 */
data class EosUiSecondaryButtonTokens(
    val contentColor: EosUiColorSchemeKeyToken = EosUiColorSchemeKeyToken.EosUiColorPrimary,
    val borderColor: EosUiColorSchemeKeyToken = EosUiColorSchemeKeyToken.EosUiColorPrimary
)
