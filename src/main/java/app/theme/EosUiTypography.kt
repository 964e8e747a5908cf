/*
 * Groups the named text styles the theme hands to its content into one value.
 */
package app.theme

import androidx.compose.ui.text.TextStyle

/**
 * Every field defaults to the matching TextStyles entry, so EosUiTypography() gives the standard
 * set and copy can replace single styles. As a data class, two instances holding equal styles
 * compare equal.
 */
public data class EosUiTypography(
    val headline1: TextStyle = TextStyles.headline1,
    val headline2: TextStyle = TextStyles.headline2,
    val title1: TextStyle = TextStyles.title1,
    val title2: TextStyle = TextStyles.title2,
    val title3: TextStyle = TextStyles.title3,
    val title4: TextStyle = TextStyles.title4,
    val title5: TextStyle = TextStyles.title5,
    val subtitle1: TextStyle = TextStyles.subtitle1,
    val body1: TextStyle = TextStyles.body1,
    val body2: TextStyle = TextStyles.body2,
    val body3: TextStyle = TextStyles.body3,
    val body4: TextStyle = TextStyles.body4,
    val caption1: TextStyle = TextStyles.caption1,
    val caption2: TextStyle = TextStyles.caption2,
    val cta1: TextStyle = TextStyles.cta1,
    val cta2: TextStyle = TextStyles.cta2,
    val cta3: TextStyle = TextStyles.cta3,
    val cta4: TextStyle = TextStyles.cta4,
    val initials1: TextStyle = TextStyles.initials1,
    val initials2: TextStyle = TextStyles.initials2,
    val initials3: TextStyle = TextStyles.initials3,
    val initials4: TextStyle = TextStyles.initials4
)
