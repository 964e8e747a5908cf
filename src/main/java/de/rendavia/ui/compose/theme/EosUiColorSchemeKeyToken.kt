/*
 * Gives ten of the scheme colors enum names, so code can store a token and resolve it to a color
 * later. fromToken maps each token to the matching EosUiColorScheme property. toColor applies that
 * mapping to EosUiTheme.colors, so it must be called inside a composition.
 */
package de.rendavia.ui.compose.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Adding a constant here breaks compilation until fromToken gets a matching branch, because that
 * when expression must be exhaustive.
 */
enum class EosUiColorSchemeKeyToken {
    EosUiColorPrimary,
    EosUiColorPrimaryVariant,
    EosUiColorPrimary400,
    EosUiColorPrimary200,
    EosUiColorPrimary100,
    EosUiColorOnPrimary,
    EosUiColorSecondary,
    EosUiColorOnSecondary,
    EosUiColorBackground,
    EosUiColorOnBackground,
}

/**
 * The color of the current [EosUiTheme] that this token stands for.
 */
fun EosUiColorScheme.fromToken(value: EosUiColorSchemeKeyToken): Color =
    when (value) {
        // Each branch reads the property from the scheme the call is made on, so the same token
        // can give different colors for different schemes.
        EosUiColorSchemeKeyToken.EosUiColorPrimary -> eosUiColorPrimary
        EosUiColorSchemeKeyToken.EosUiColorPrimaryVariant -> eosUiColorPrimaryVariant
        EosUiColorSchemeKeyToken.EosUiColorPrimary400 -> eosUiColorPrimary400
        EosUiColorSchemeKeyToken.EosUiColorPrimary200 -> eosUiColorPrimary200
        EosUiColorSchemeKeyToken.EosUiColorPrimary100 -> eosUiColorPrimary100
        EosUiColorSchemeKeyToken.EosUiColorOnPrimary -> eosUiColorOnPrimary
        EosUiColorSchemeKeyToken.EosUiColorSecondary -> eosUiColorSecondary
        EosUiColorSchemeKeyToken.EosUiColorOnSecondary -> eosUiColorOnSecondary
        EosUiColorSchemeKeyToken.EosUiColorBackground -> eosUiColorBackground
        EosUiColorSchemeKeyToken.EosUiColorOnBackground -> eosUiColorOnBackground
    }

/**
 * Reads the token's color from the [EosUiTheme] of the composition.
 */
@Composable
fun EosUiColorSchemeKeyToken.toColor(): Color = EosUiTheme.colors.fromToken(this)
