/*
 * Builds the color sets a ticket element uses for its five states: active, expiring, upcoming,
 * failed and other device. Each factory takes six optional colors and maps them onto one
 * EosUiTicketColors. Most defaults are read from EosUiTheme.colors, so the factories are
 * @Composable and must be called from composition. Callers override single colors by name and keep
 * the rest of a state's palette.
 */
package de.rendavia.ui.compose.elements

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import de.rendavia.ui.compose.theme.EosUiTheme

/**
 * All five factories map their parameters the same way. ticketColor becomes the result's
 * containerColor, and textColor becomes its contentColor. The stub pair becomes the avatar pair.
 * The parameter named containerColor becomes progressTrackColor, and onContainerColor becomes
 * progressIndicatorColor. The stub colors follow the track and indicator colors unless overridden.
 * The one exception is upcomingColors, whose stub container defaults to Grey200 instead. For
 * example, failedColors() with no arguments gives a Grey100 ticket with FontPrimary text. Its
 * avatar and progress track are both Error, and its avatar content and progress indicator are both
 * White.
 */
object EosUiTicketDefaults {

    /**
     * Returns the colors for the ticket in its Active state.
     * (e.g. currently valid ticket)
     */
    @Composable
    fun activeColors(
        ticketColor: Color = EosUiTheme.colors.eosUiColorSuccess,
        textColor: Color = Color.White,
        containerColor: Color = EosUiTheme.colors.eosUiColorSuccessContainer,
        onContainerColor: Color = EosUiTheme.colors.eosUiColorOnSuccessContainer,
        stubContainerColor: Color = containerColor,
        stubContentColor: Color = onContainerColor,
    ) = EosUiTicketColors(
        containerColor = ticketColor,
        contentColor = textColor,
        avatarContainerColor = stubContainerColor,
        avatarContentColor = stubContentColor,
        progressTrackColor = containerColor,
        progressIndicatorColor = onContainerColor
    )

    /**
     * Returns the colors for the ticket in its Expiring state.
     * (e.g. valid but expiring soon)
     */
    @Composable
    fun expiringColors(
        ticketColor: Color = EosUiTheme.colors.eosUiColorWarning,
        textColor: Color = Color(0xFF464646),
        containerColor: Color = EosUiTheme.colors.eosUiColorWarningContainer,
        onContainerColor: Color = EosUiTheme.colors.eosUiColorOnWarningContainer,
        stubContainerColor: Color = containerColor,
        stubContentColor: Color = onContainerColor,
    ) = EosUiTicketColors(
        containerColor = ticketColor,
        contentColor = textColor,
        avatarContainerColor = stubContainerColor,
        avatarContentColor = stubContentColor,
        progressTrackColor = containerColor,
        progressIndicatorColor = onContainerColor
    )

    /**
     * Returns the colors for the ticket in its Upcoming state.
     * (e.g. ticket valid in the future)
     */
    @Composable
    fun upcomingColors(
        ticketColor: Color = EosUiTheme.colors.eosUiColorGrey100,
        textColor: Color = EosUiTheme.colors.eosUiColorFontPrimary,
        containerColor: Color = EosUiTheme.colors.eosUiColorPrimary100,
        onContainerColor: Color = EosUiTheme.colors.eosUiColorPrimary,
        stubContainerColor: Color = EosUiTheme.colors.eosUiColorGrey200,
        stubContentColor: Color = onContainerColor,
    ) = EosUiTicketColors(
        containerColor = ticketColor,
        contentColor = textColor,
        avatarContainerColor = stubContainerColor,
        avatarContentColor = stubContentColor,
        progressTrackColor = containerColor,
        progressIndicatorColor = onContainerColor
    )

    /**
     * Returns the colors for the ticket in its Failed state.
     * (e.g. invalid ticket)
     */
    @Composable
    fun failedColors(
        ticketColor: Color = EosUiTheme.colors.eosUiColorGrey100,
        textColor: Color = EosUiTheme.colors.eosUiColorFontPrimary,
        containerColor: Color = EosUiTheme.colors.eosUiColorError,
        onContainerColor: Color = Color.White,
        stubContainerColor: Color = containerColor,
        stubContentColor: Color = onContainerColor,
    ) = EosUiTicketColors(
        containerColor = ticketColor,
        contentColor = textColor,
        avatarContainerColor = stubContainerColor,
        avatarContentColor = stubContentColor,
        progressTrackColor = containerColor,
        progressIndicatorColor = onContainerColor
    )

    /**
     * Returns the colors for the ticket in its OtherDevice state.
     * (currently used on another device)
     */
    @Composable
    fun otherDeviceColors(
        ticketColor: Color = EosUiTheme.colors.eosUiColorGrey100,
        textColor: Color = EosUiTheme.colors.eosUiColorFontPrimary,
        containerColor: Color = EosUiTheme.colors.eosUiColorGrey400,
        onContainerColor: Color = Color.White,
        stubContainerColor: Color = containerColor,
        stubContentColor: Color = onContainerColor,
    ) = EosUiTicketColors(
        containerColor = ticketColor,
        contentColor = textColor,
        avatarContainerColor = stubContainerColor,
        avatarContentColor = stubContentColor,
        progressTrackColor = containerColor,
        progressIndicatorColor = onContainerColor
    )
}
