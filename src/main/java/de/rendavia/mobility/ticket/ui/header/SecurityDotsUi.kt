/*
 * Holds the settings for a header element of dotCount dots, giving default and active colors and
 * diameters, their center distance and a shift duration.
 */
package de.rendavia.mobility.ticket.ui.header

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import kotlin.time.Duration

/**
 * Unless set, rowWeight is 1 and padding is zero on every side.
 */
data class SecurityDotsUi(
        val dotCount: Int,
        val colorDefault: Color,
        val colorActive: Color,
        val diameterDefault: Dp,
        val diameterActive: Dp,
        val centerDistance: Dp,
        val shiftDuration: Duration,
        val reversed: Boolean,
        override val rowWeight: Int = 1,
        override val padding: PaddingValues = PaddingValues(),
) : HeaderElement
