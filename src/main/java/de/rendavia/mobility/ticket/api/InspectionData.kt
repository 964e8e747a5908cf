/*
 * Pairs an inspection number with a packed ARGB color integer.
 */
package de.rendavia.mobility.ticket.api

import androidx.annotation.ColorInt

data class InspectionData(
    val number: Int,
    @ColorInt val color: Int
)
