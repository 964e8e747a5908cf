/*
 * Builds a color palette from the Android context's styled theme attributes and passes it to the
 * EosUiTheme overload that takes colors, a light flag and typography. The typography is always the
 * default one. The palette is cached with remember, keyed on the platform theme's key, which comes
 * from a getKey method found by reflection. Attributes are therefore re-read only when that key
 * changes. The reflective lookup runs once, and its result is kept in two top-level variables even
 * when the lookup fails.
 */
package app.theme

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.res.getColorOrThrow
import java.lang.reflect.Method

@Composable
public fun EosUiTheme(
    context: Context = LocalContext.current,
    content: @Composable () -> Unit
) {
    // The theme key changes with the theme's contents; falls back to the theme object itself.
    val themeKey = context.theme.getKey() ?: context.theme
    val themeData = remember(
        themeKey,
        calculation = {
            context.createDefaultTheme()
        }
    )

    EosUiTheme(themeData.colors, themeData.isLightTheme, EosUiTypography(), content = { content() })
}

/**
 * An unset attribute gives the packed value of Color.Unspecified. A set one is turned from an ARGB
 * int into a Compose Color, and its packed bits are reinterpreted as a Long.
 */
private fun TypedArray.readColor(index: Int): Long =
    if (!hasValue(index)) Color.Unspecified.value.toLong()
    else Color(getColorOrThrow(index)).value.toLong()

private var keyMethodResolved: Boolean = false

// Looked up once via reflection; stays null when unavailable.
private var keyMethod: Method? = null
    get() {
        if (!keyMethodResolved) {
            try {
                field = Resources.Theme::class.java.getDeclaredMethod("getKey").apply { isAccessible = true }
            } catch (e: ReflectiveOperationException) {
            }

            // Marked as resolved even after a failed lookup, so later reads return null without
            // trying reflection again.
            keyMethodResolved = true
        }

        return field
    }

private fun Resources.Theme.getKey(): Any? =
    try {
        // This is null when the method was not found, which makes the caller fall back to the
        // theme object itself.
        keyMethod?.invoke(this)
    } catch (e: ReflectiveOperationException) {
        Unit
    }

private fun Context.createDefaultTheme(): EosUiThemeData {
    val config: EosUiThemeData
    obtainStyledAttributes(R.styleable.EosUiTheme)
        .apply {
            // A missing flag counts as light. The flag also picks the fixed light or dark
            // surfaceL0 pair, so those two colors are never read from attributes.
            val isLightTheme = getBoolean(48, true)

            // Arguments are indices into the EosUiTheme styleable array.
            val colorPalette = EosUiColorPalette(
                readColor(25),
                readColor(29),
                readColor(28),
                readColor(27),
                readColor(26),
                readColor(12),
                readColor(30),
                readColor(13),
                readColor(5),
                readColor(6),
                readColor(7),
                readColor(8),
                readColor(9),
                readColor(10),
                if (isLightTheme) EosUiLightColors.surfaceL0 else EosUiDarkColors.surfaceL0,
                if (isLightTheme) EosUiLightColors.onSurfaceL0 else EosUiDarkColors.onSurfaceL0,
                readColor(3),
                readColor(4),
                readColor(31),
                readColor(32),
                readColor(14),
                readColor(34),
                readColor(33),
                readColor(44),
                readColor(45),
                readColor(24),
                readColor(47),
                readColor(46),
                readColor(0),
                readColor(1),
                readColor(11),
                readColor(2),
                readColor(38),
                readColor(18),
                readColor(39),
                readColor(19),
                readColor(42),
                readColor(22),
                readColor(40),
                readColor(20),
                readColor(43),
                readColor(23),
                readColor(36),
                readColor(16),
                readColor(41),
                readColor(21),
                readColor(37),
                readColor(17),
                readColor(35),
                readColor(15),
            )

            config = EosUiThemeData(colorPalette, isLightTheme)
            // All reads must happen before recycling; config already holds the copied Long values.
            recycle()
        }

    return config
}

/**
 * Pairs the palette with the light flag so remember can cache both as one value.
 */
private data class EosUiThemeData(
    val colors: EosUiColorPalette,
    val isLightTheme: Boolean
)
