/*
 * Immutable value holding a state's start and end times as Long values.
 */
package de.rendavia.mobility.ticket.ui.webticket

data class StateInfo(val elapsedRealtimeStateStart: Long, val elapsedRealtimeStateEnd: Long)
