/*
 * Settings for a row of security dots: count, default and active colors and diameters, center
 * spacing, shift duration and a reversed flag.
 */
package de.rendavia.mobility.ticket.api

import kotlin.time.Duration

data class SecurityDotsElement(
    val dotCount: Int,
    val colorDefault: Long,
    val colorActive: Long,
    val diameterDefault: Int,
    val diameterActive: Int,
    val centerDistance: Int,
    val shiftDuration: Duration,
    val reversed: Boolean
) : TicketHeaderElement
