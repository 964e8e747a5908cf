/*
 * Builds a default set of thirteen text styles from fixed sizes, weights, letter spacings and line
 * heights, all sharing one font family. The companion invoke lets callers write Typography() with
 * no arguments. Because it is a data class, one style can be replaced through copy while the
 * others are kept.
 */
package app.ticket.ui

import app.font.FontDefaults
import app.font.FontSpec
import app.text.TextStyle
import app.unit.TextUnits

/**
 * Each field is a finished TextStyle; equality compares all thirteen.
 */
data class Typography(
    val h1: TextStyle,
    val h2: TextStyle,
    val h3: TextStyle,
    val h4: TextStyle,
    val h5: TextStyle,
    val h6: TextStyle,
    val subtitle1: TextStyle,
    val subtitle2: TextStyle,
    val body1: TextStyle,
    val body2: TextStyle,
    val button: TextStyle,
    val caption: TextStyle,
    val overline: TextStyle
) {
    companion object {
        operator fun invoke(): Typography {
            // Fetched once and passed to every style, so all thirteen get the same family value.
            val fontFamilyProvider = FontDefaults.defaultFamily()

            // Each style starts from TextStyleFactory.create(), sets four attributes through copy,
            // then gets the family; all other attributes come from what create returns.
            val h1 = TextStyleFactory.applyFontFamily(
                style = TextStyleFactory.create().copy(
                    fontSize = TextUnits.sp(96),
                    fontWeight = FontSpec.regular(),
                    letterSpacing = TextUnits.em(-1.5),
                    lineHeight = TextUnits.sp(112)
                ),
                family = fontFamilyProvider
            )

            val h2 = TextStyleFactory.applyFontFamily(
                style = TextStyleFactory.create().copy(
                    fontSize = TextUnits.sp(60),
                    fontWeight = FontSpec.regular(),
                    letterSpacing = TextUnits.em(-0.5),
                    lineHeight = TextUnits.sp(72)
                ),
                family = fontFamilyProvider
            )

            // h3 and h5 give letter spacing as sp(0), while the other styles use em. Weights are
            // regular for h1 and h2, bold for h6, subtitle2 and button, and medium for the rest.
            val h3 = TextStyleFactory.applyFontFamily(
                style = TextStyleFactory.create().copy(
                    fontSize = TextUnits.sp(48),
                    fontWeight = FontSpec.medium(),
                    letterSpacing = TextUnits.sp(0),
                    lineHeight = TextUnits.sp(56)
                ),
                family = fontFamilyProvider
            )

            val h4 = TextStyleFactory.applyFontFamily(
                style = TextStyleFactory.create().copy(
                    fontSize = TextUnits.sp(34),
                    fontWeight = FontSpec.medium(),
                    letterSpacing = TextUnits.em(0.25),
                    lineHeight = TextUnits.sp(36)
                ),
                family = fontFamilyProvider
            )

            // h5 is the only style whose line height equals its font size (24 sp for 24 sp); h4,
            // for example, has 36 over 34.
            val h5 = TextStyleFactory.applyFontFamily(
                style = TextStyleFactory.create().copy(
                    fontSize = TextUnits.sp(24),
                    fontWeight = FontSpec.medium(),
                    letterSpacing = TextUnits.sp(0),
                    lineHeight = TextUnits.sp(24)
                ),
                family = fontFamilyProvider
            )

            val h6 = TextStyleFactory.applyFontFamily(
                style = TextStyleFactory.create().copy(
                    fontSize = TextUnits.sp(20),
                    fontWeight = FontSpec.bold(),
                    letterSpacing = TextUnits.em(0.15),
                    lineHeight = TextUnits.sp(24)
                ),
                family = fontFamilyProvider
            )

            // subtitle1 and body1 share a 16 sp size, medium weight and 24 sp line height, and
            // differ only in letter spacing, 0.15 em against 0.5 em.
            val subtitle1 = TextStyleFactory.applyFontFamily(
                style = TextStyleFactory.create().copy(
                    fontSize = TextUnits.sp(16),
                    fontWeight = FontSpec.medium(),
                    letterSpacing = TextUnits.em(0.15),
                    lineHeight = TextUnits.sp(24)
                ),
                family = fontFamilyProvider
            )

            val subtitle2 = TextStyleFactory.applyFontFamily(
                style = TextStyleFactory.create().copy(
                    fontSize = TextUnits.sp(14),
                    fontWeight = FontSpec.bold(),
                    letterSpacing = TextUnits.em(0.1),
                    lineHeight = TextUnits.sp(24)
                ),
                family = fontFamilyProvider
            )

            val body1 = TextStyleFactory.applyFontFamily(
                style = TextStyleFactory.create().copy(
                    fontSize = TextUnits.sp(16),
                    fontWeight = FontSpec.medium(),
                    letterSpacing = TextUnits.em(0.5),
                    lineHeight = TextUnits.sp(24)
                ),
                family = fontFamilyProvider
            )

            val body2 = TextStyleFactory.applyFontFamily(
                style = TextStyleFactory.create().copy(
                    fontSize = TextUnits.sp(14),
                    fontWeight = FontSpec.medium(),
                    letterSpacing = TextUnits.em(0.25),
                    lineHeight = TextUnits.sp(20)
                ),
                family = fontFamilyProvider
            )

            // button and overline have the widest positive spacing, 1.25 em and 1.5 em; only h1's
            // -1.5 em matches that size, in the negative direction.
            val button = TextStyleFactory.applyFontFamily(
                style = TextStyleFactory.create().copy(
                    fontSize = TextUnits.sp(14),
                    fontWeight = FontSpec.bold(),
                    letterSpacing = TextUnits.em(1.25),
                    lineHeight = TextUnits.sp(16)
                ),
                family = fontFamilyProvider
            )

            val caption = TextStyleFactory.applyFontFamily(
                style = TextStyleFactory.create().copy(
                    fontSize = TextUnits.sp(12),
                    fontWeight = FontSpec.medium(),
                    letterSpacing = TextUnits.em(0.4),
                    lineHeight = TextUnits.sp(16)
                ),
                family = fontFamilyProvider
            )

            val overline = TextStyleFactory.applyFontFamily(
                style = TextStyleFactory.create().copy(
                    fontSize = TextUnits.sp(10),
                    fontWeight = FontSpec.medium(),
                    letterSpacing = TextUnits.em(1.5),
                    lineHeight = TextUnits.sp(16)
                ),
                family = fontFamilyProvider
            )

            // The arguments are positional, so their order must match the constructor: six
            // headings, two subtitles, two bodies, then button, caption and overline.
            return Typography(
                h1, h2, h3, h4, h5, h6,
                subtitle1, subtitle2,
                body1, body2,
                button, caption, overline
            )
        }
    }
}
