/*
 * Holds the settings for a header element that shows an analog clock: face color, time source and
 * zone, plus the row weight and padding HeaderElement requires.
 */
package de.rendavia.mobility.ticket.ui.header

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import de.rendavia.networktime.TimeProvider
import java.time.ZoneId

internal data class AnalogClockUi(
    val faceColor: Color,
    val timeProvider: TimeProvider,
    val zoneId: ZoneId,
    override val rowWeight: Int = 1,
    override val padding: PaddingValues = PaddingValues()
) : HeaderElement
