/*
 * Holds a fixed set of Compose Color constants, each built from a 32-bit ARGB literal and read by
 * name. The object has no mutable state and needs no setup, and all values are plain vals that
 * cannot be reassigned.
 */
package de.rendavia.ui.compose.theme

import androidx.compose.ui.graphics.Color

public object EosUiColorDarkTokens {

    /**
     * Each literal reads as 0xAARRGGBB: the leading FF sets alpha to 255, so every color in this
     * object is fully opaque.
     */
    public val Primary: Color = Color(0xFF0077AE)

    /**
     * PrimaryVariant and Secondary hold the same value, 0xFF61A7C7, as separate properties, so
     * changing one leaves the other as it is.
     */
    public val PrimaryVariant: Color = Color(0xFF61A7C7)

    public val Primary400: Color = Color(0xFF0B3A50)

    public val Primary200: Color = Color(0xFF0E2631)

    public val Primary100: Color = Color(0xFF0F2129)

    /**
     * OnPrimary and OnBackground also share one value, 0xFFEDEDED.
     */
    public val OnPrimary: Color = Color(0xFFEDEDED)

    public val Secondary: Color = Color(0xFF61A7C7)

    public val OnSecondary: Color = Color(0xFF121212)

    public val Background: Color = Color(0xFF121212)

    public val OnBackground: Color = Color(0xFFEDEDED)

    public val Grey600: Color = Color(0xFF8E8E8E)

    public val Grey500: Color = Color(0xFF777777)

    public val Grey400: Color = Color(0xFF5B5B5B)

    public val Grey300: Color = Color(0xFF2D2D2D)

    public val Grey200: Color = Color(0xFF232323)

    public val Grey100: Color = Color(0xFF191919)

    public val FontPrimary: Color = Color(0xFFC4C4C4)

    public val FontSecondary: Color = Color(0xFF929292)

    public val Success: Color = Color(0xFF098764)

    public val SuccessContainer: Color = Color(0xFF1C3F35)

    public val OnSuccessContainer: Color = Color(0xFFB4E0D4)

    public val SuccessStackTop: Color = Color(0xFF069970)

    /**
     * SuccessStackBottom repeats OnSuccessContainer's value, 0xFFB4E0D4.
     */
    public val SuccessStackBottom: Color = Color(0xFFB4E0D4)

    public val Warning: Color = Color(0xFFFFC536)

    public val WarningContainer: Color = Color(0xFF665017)

    public val OnWarningContainer: Color = Color(0xFFFFEBB6)

    public val WarningStackTop: Color = Color(0xFFFFB800)

    public val WarningStackBottom: Color = Color(0xFFFFEAB3)

    public val Error: Color = Color(0xFFD8545D)

    public val ErrorContainer: Color = Color(0xFF05FB56)

    public val OnErrorContainer: Color = Color(0xFFFFB1B7)

    public val Favorites: Color = Color(0xFF634245)

    public val TransportICE: Color = Color(0xFFE63556)

    /**
     * Every On-prefixed transport value has red, green and blue at 0xFC or above, except
     * OnTransportTaxi, whose channels are 0x25, 0x25 and 0x2D.
     */
    public val OnTransportICE: Color = Color(0xFFFFFFFF)

    public val TransportRE: Color = Color(0xFF98BB22)

    public val OnTransportRE: Color = Color(0xFFFFFFFF)

    public val TransportTrain: Color = Color(0xFF439844)

    public val OnTransportTrain: Color = Color(0xFFFFFFFF)

    public val TransportSubway: Color = Color(0xFF3367AA)

    public val OnTransportSubway: Color = Color(0xFFFFFFFF)

    public val TransportTram: Color = Color(0xFFED8722)

    public val OnTransportTram: Color = Color(0xFFFFFFFF)

    public val TransportBus: Color = Color(0xFFA95599)

    public val OnTransportBus: Color = Color(0xFFFFFFFF)

    public val TransportTaxi: Color = Color(0xFFFFCB14)

    public val OnTransportTaxi: Color = Color(0xFF25252D)

    public val TransportFerry: Color = Color(0xFF69B9E8)

    public val OnTransportFerry: Color = Color(0xFFFCFCFC)

    public val TransportBike: Color = Color(0xFF00BCD4)

    public val OnTransportBike: Color = Color(0xFFFCFCFC)
}
