/*
 * Holds the light palette as fixed, fully opaque ARGB colors (alpha byte FF) in one object, so
 * theme code can read each color by name instead of repeating hex literals. The colors are grouped
 * into brand and grey shades, status colors and transport colors, and most base colors have a
 * matching On-color. Every member is a read-only val, set once when the object is first accessed.
 */
package de.rendavia.ui.compose.theme

import androidx.compose.ui.graphics.Color

object EosUiColorLightTokens {

    // /////////////////////////////////////////////////////////////////////////
    // Primary
    // /////////////////////////////////////////////////////////////////////////
    val Primary: Color = Color(0xFF009FD2)
    /**
     * PrimaryVariant and Secondary hold the same value, 0xFF086788, but they are separate vals, so
     * editing one leaves the other unchanged.
     */
    val PrimaryVariant: Color = Color(0xFF086788)
    /**
     * The numbered primary shades get lighter as the number falls, for example 0x3DABDD for 400
     * against 0xE5F4FA for 100.
     */
    val Primary400: Color = Color(0xFF3DABDD)
    val Primary200: Color = Color(0xFFCCE9F6)
    val Primary100: Color = Color(0xFFE5F4FA)
    val OnPrimary: Color = Color(0xFFFFFFFF)

    val Secondary: Color = Color(0xFF086788)
    val OnSecondary: Color = Color(0xFFFFFFFF)

    /**
     * The greys follow the same order, from 0x666666 for 600 up to 0xF8F8F8 for 100.
     */
    val Grey600: Color = Color(0xFF666666)
    val Grey500: Color = Color(0xFF7C7C7C)
    val Grey400: Color = Color(0xFF9C9C9C)
    val Grey300: Color = Color(0xFFDDDDDD)
    val Grey200: Color = Color(0xFFEBEBEB)
    val Grey100: Color = Color(0xFFF8F8F8)

    val FontPrimary: Color = Color(0xFF464646)
    val FontSecondary: Color = Color(0xFF717171)

    /**
     * These two use Compose's predefined white and black rather than hex literals.
     */
    val Background: Color = Color.White
    val OnBackground: Color = Color.Black

    // /////////////////////////////////////////////////////////////////////////
    // Predefined
    // /////////////////////////////////////////////////////////////////////////
    val Success: Color = Color(0xFF007851)
    val SuccessContainer: Color = Color(0xFFB4E0D4)
    val OnSuccessContainer: Color = Color(0xFF102A23)
    val SuccessStackTop: Color = Color(0xFF0B634A)
    /**
     * SuccessStackBottom has the same value as OnSuccessContainer (0xFF102A23); they are separate
     * vals, so a change to one does not carry over to the other.
     */
    val SuccessStackBottom: Color = Color(0xFF102A23)
    val Warning: Color = Color(0xFFFFB800)
    val WarningContainer: Color = Color(0xFFFFEAB3)
    val OnWarningContainer: Color = Color(0xFF88650B)
    val WarningStackTop: Color = Color(0xFFA07507)
    val WarningStackBottom: Color = Color(0xFF665017)
    /**
     * Error has no StackTop or StackBottom pair, unlike Success and Warning.
     */
    val Error: Color = Color(0xFF954147)
    val ErrorContainer: Color = Color(0xFFF9CFD3)
    val OnErrorContainer: Color = Color(0xFF680612)
    val Favorites: Color = Color(0xFFDC8A91)

    // /////////////////////////////////////////////////////////////////////////
    // Transport
    // /////////////////////////////////////////////////////////////////////////
    val TransportICE: Color = Color(0xFFE63556)
    /**
     * Most transport On-colors are pure white; Ferry and Bike use 0xFFFCFCFC instead.
     */
    val OnTransportICE: Color = Color(0xFFFFFFFF)

    val TransportRE: Color = Color(0xFF98BB22)
    val OnTransportRE: Color = Color(0xFFFFFFFF)

    val TransportTrain: Color = Color(0xFF439844)
    val OnTransportTrain: Color = Color(0xFFFFFFFF)

    val TransportSubway: Color = Color(0xFF3367AA)
    val OnTransportSubway: Color = Color(0xFFFFFFFF)

    val TransportTram: Color = Color(0xFFED8722)
    val OnTransportTram: Color = Color(0xFFFFFFFF)

    val TransportBus: Color = Color(0xFFA95599)
    val OnTransportBus: Color = Color(0xFFFFFFFF)

    val TransportTaxi: Color = Color(0xFFFFCB14)
    /**
     * Taxi is the only transport pair whose On-color is dark rather than near white.
     */
    val OnTransportTaxi: Color = Color(0xFF25252D)

    val TransportFerry: Color = Color(0xFF69B9E8)
    val OnTransportFerry: Color = Color(0xFFFCFCFC)

    val TransportBike: Color = Color(0xFF00BCD4)
    val OnTransportBike: Color = Color(0xFFFCFCFC)
}
