package de.rendavia.ui.compose.theme.tokens

import de.rendavia.ui.compose.theme.EosUiColorSchemeKeyToken

/**
 * Token definition class for the primary button.
 */
data class EosUiPrimaryButtonTokens(
    val containerColor: EosUiColorSchemeKeyToken = EosUiColorSchemeKeyToken.EosUiColorPrimary,
    val contentColor: EosUiColorSchemeKeyToken = EosUiColorSchemeKeyToken.EosUiColorOnPrimary
)
