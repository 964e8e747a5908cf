/*
 * Holds the current color palette in a composition local and turns a color key into its packed
 * color value from that palette. Callers therefore read colors from whatever palette an enclosing
 * provider has set.
 */
package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Reads made without a provider get a palette built from EosUiColorPalette's defaults.
 */
private val LocalEosUiColors: ProvidableCompositionLocal<EosUiColorPalette> =
    staticCompositionLocalOf { EosUiColorPalette() }

internal val localEosUiColors: ProvidableCompositionLocal<EosUiColorPalette>
    get() = LocalEosUiColors

@Composable
public fun EosUiColorKey.resolveColor(): Long {
    val palette: EosUiColorPalette = LocalEosUiColors.current
    // An EmptyColorSpec key yields 0L, and any key not matched here throws.
    return when (this) {
        EosUiColor.EosUiColorPrimary -> palette.primary
        EosUiColor.EosUiColorPrimary400 -> palette.primary400
        EosUiColor.EosUiColorPrimary200 -> palette.primary200
        EosUiColor.EosUiColorPrimary100 -> palette.primary100
        EosUiColor.EosUiColorOnPrimary -> palette.onPrimary
        EosUiColor.EosUiColorPrimaryVariant -> palette.primaryVariant
        EosUiColor.EosUiColorSecondary -> palette.secondary
        EosUiColor.EosUiColorOnSecondary -> palette.onSecondary
        EosUiColor.EosUiColorBackground -> palette.background
        EosUiColor.EosUiColorOnBackground -> palette.onBackground
        is EmptyColorSpec -> 0L
        else -> throw NoWhenBranchMatchedException()
    }
}
