/*
 * Groups the design system's text styles into one immutable value and exposes it through a static
 * composition local. Composables read the styles from the nearest provider, or get a fresh
 * instance built from EosUiDefaultTypography when no provider exists. Because the local is static,
 * providing a different value recomposes the whole subtree under the provider instead of only the
 * composables that read it.
 */
package de.rendavia.ui.compose.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Each style defaults to the member of EosUiDefaultTypography with the same name. So
 * EosUiTypography(body1 = custom) replaces only body1 and keeps the other twenty defaults, and
 * copy() derives variants the same way.
 */
data class EosUiTypography(
    val headline1: TextStyle = EosUiDefaultTypography.headline1,
    val headline2: TextStyle = EosUiDefaultTypography.headline2,

    val title1: TextStyle = EosUiDefaultTypography.title1,
    val title2: TextStyle = EosUiDefaultTypography.title2,
    val title3: TextStyle = EosUiDefaultTypography.title3,
    val title4: TextStyle = EosUiDefaultTypography.title4,
    val title5: TextStyle = EosUiDefaultTypography.title5,
    val subtitle1: TextStyle = EosUiDefaultTypography.subtitle1,

    val body1: TextStyle = EosUiDefaultTypography.body1,
    val body2: TextStyle = EosUiDefaultTypography.body2,
    val body3: TextStyle = EosUiDefaultTypography.body3,
    val body4: TextStyle = EosUiDefaultTypography.body4,
    val caption1: TextStyle = EosUiDefaultTypography.caption1,
    val caption2: TextStyle = EosUiDefaultTypography.caption2,

    val cta1: TextStyle = EosUiDefaultTypography.cta1,
    val cta2: TextStyle = EosUiDefaultTypography.cta2,
    val cta3: TextStyle = EosUiDefaultTypography.cta3,
    val cta4: TextStyle = EosUiDefaultTypography.cta4,

    val initials1: TextStyle = EosUiDefaultTypography.initials1,
    val initials2: TextStyle = EosUiDefaultTypography.initials2,
    val initials3: TextStyle = EosUiDefaultTypography.initials3,
    val initials4: TextStyle = EosUiDefaultTypography.initials4
)

/**
 * Provides the [EosUiTypography] of the current composition; defaults to the default styles.
 */
val LocalEosUiTypography: ProvidableCompositionLocal<EosUiTypography> =
    staticCompositionLocalOf { EosUiTypography() }
