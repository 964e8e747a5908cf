package de.rendavia.ui.compose.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The colors for the eos theme.
 */
data class EosUiColorScheme(
    val eosUiColorPrimary: Color,
    val eosUiColorPrimaryVariant: Color,
    val eosUiColorPrimary400: Color,
    val eosUiColorPrimary200: Color,
    val eosUiColorPrimary100: Color,
    val eosUiColorOnPrimary: Color,
    val eosUiColorSecondary: Color,
    val eosUiColorOnSecondary: Color,
    val eosUiColorGrey600: Color,
    val eosUiColorGrey500: Color,
    val eosUiColorGrey400: Color,
    val eosUiColorGrey300: Color,
    val eosUiColorGrey200: Color,
    val eosUiColorGrey100: Color,
    val eosUiColorBackground: Color,
    val eosUiColorOnBackground: Color,
    val eosUiColorFontPrimary: Color,
    val eosUiColorFontSecondary: Color,
    val eosUiColorSuccess: Color,
    val eosUiColorSuccessContainer: Color,
    val eosUiColorOnSuccessContainer: Color,
    val eosUiColorSuccessStackTop: Color,
    val eosUiColorSuccessStackBottom: Color,
    val eosUiColorWarning: Color,
    val eosUiColorWarningContainer: Color,
    val eosUiColorOnWarningContainer: Color,
    val eosUiColorWarningStackTop: Color,
    val eosUiColorWarningStackBottom: Color,
    val eosUiColorError: Color,
    val eosUiColorErrorContainer: Color,
    val eosUiColorOnErrorContainer: Color,
    val eosUiColorFavorites: Color,
    val eosUiColorTransportICE: Color,
    val eosUiColorOnTransportICE: Color,
    val eosUiColorTransportRE: Color,
    val eosUiColorOnTransportRE: Color,
    val eosUiColorTransportTrain: Color,
    val eosUiColorOnTransportTrain: Color,
    val eosUiColorTransportSubway: Color,
    val eosUiColorOnTransportSubway: Color,
    val eosUiColorTransportTram: Color,
    val eosUiColorOnTransportTram: Color,
    val eosUiColorTransportBus: Color,
    val eosUiColorOnTransportBus: Color,
    val eosUiColorTransportTaxi: Color,
    val eosUiColorOnTransportTaxi: Color,
    val eosUiColorTransportFerry: Color,
    val eosUiColorOnTransportFerry: Color,
    val eosUiColorTransportBike: Color,
    val eosUiColorOnTransportBike: Color
)

/**
 * Provides the [EosUiColorScheme] of the current composition; defaults to the light scheme.
 */
val LocalEosUiColors: ProvidableCompositionLocal<EosUiColorScheme> =
    staticCompositionLocalOf { eosUiLightColorScheme() }
