/*
 * Picks the per-state entry for a TicketState from two header configuration kinds and a CSS
 * injection, each `when` naming all four states without an else, so a new state fails compilation
 * until handled.
 */
@file:JvmName("WebViewTicketUiKt")

package de.rendavia.mobility.ticket.ui.webticket

import de.rendavia.mobility.ticket.api.CascadingStyleSheetInjection
import de.rendavia.mobility.ticket.api.HeaderConfiguration
import de.rendavia.mobility.ticket.api.TicketHeaderOne
import de.rendavia.mobility.ticket.api.TicketHeaderTwo

/**
 * Result may be null, so callers must cope with a missing header for that state.
 */
internal fun HeaderConfiguration.One.getHeaderForState(state: TicketState): TicketHeaderOne? =
    when (state) {
        TicketState.VALID -> valid
        TicketState.WARN -> warn
        TicketState.FUTURE -> future
        TicketState.INVALID -> invalid
    }

internal fun HeaderConfiguration.Two.getHeaderForState(state: TicketState): TicketHeaderTwo? =
    when (state) {
        TicketState.VALID -> valid
        TicketState.WARN -> warn
        TicketState.FUTURE -> future
        TicketState.INVALID -> invalid
    }

/**
 * Returns the CSS text for the state, possibly null.
 */
internal fun CascadingStyleSheetInjection.getCssForState(state: TicketState): String? =
    when (state) {
        TicketState.VALID -> valid
        TicketState.WARN -> warn
        TicketState.FUTURE -> future
        TicketState.INVALID -> invalid
    }
