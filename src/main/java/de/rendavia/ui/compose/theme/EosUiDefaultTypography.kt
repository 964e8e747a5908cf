/*
 * Builds the default EosUi text styles as copies of TextStyle.Default that differ only in size and
 * weight, plus letter spacing or line height for a few of them.
 */
package de.rendavia.ui.compose.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * The default sizes and weights of the EosUi text styles; regular is weight 400, bold 700.
 */
internal object EosUiDefaultTypography {
    /**
     * Sizes are whole sp; letter spacing and line height stay unspecified unless a style passes
     * them.
     */
    private fun style(
        size: Int,
        weight: FontWeight,
        letterSpacing: TextUnit = TextUnit.Unspecified,
        lineHeight: TextUnit = TextUnit.Unspecified,
    ) = TextStyle.Default.copy(
        fontSize = size.sp,
        fontWeight = weight,
        letterSpacing = letterSpacing,
        lineHeight = lineHeight,
    )

    val headline1 = style(24, FontWeight.Normal)
    val headline2 = style(16, FontWeight.Bold)

    val title1 = style(18, FontWeight.Bold)
    val title2 = style(16, FontWeight.Bold)
    val title3 = style(16, FontWeight.Normal)
    val title4 = style(14, FontWeight.Bold)
    val title5 = style(14, FontWeight.Normal)
    /**
     * subtitle1 is the only style with a set line height, 20sp for 14sp text.
     */
    val subtitle1 = style(14, FontWeight.Normal, lineHeight = 20.sp)

    val body1 = style(16, FontWeight.Normal)
    val body2 = style(14, FontWeight.Bold)
    val body3 = style(14, FontWeight.Normal)
    val body4 = style(12, FontWeight.Normal)
    /**
     * caption1 is 16sp, as large as body1, while caption2 is 12sp.
     */
    val caption1 = style(16, FontWeight.Normal)
    val caption2 = style(12, FontWeight.Normal)

    /**
     * The cta styles are the only ones with letter spacing, each 0.1sp.
     */
    val cta1 = style(16, FontWeight.Bold, letterSpacing = 0.1.sp)
    val cta2 = style(14, FontWeight.Bold, letterSpacing = 0.1.sp)
    val cta3 = style(14, FontWeight.Normal, letterSpacing = 0.1.sp)
    val cta4 = style(12, FontWeight.Bold, letterSpacing = 0.1.sp)

    val initials1 = style(30, FontWeight.Bold)
    val initials2 = style(16, FontWeight.Bold)
    val initials3 = style(14, FontWeight.Bold)
    val initials4 = style(10, FontWeight.Bold)
}
