/*
 * Settings for an analog clock row: face colour, time source, zone, plus RowStyle weight and
 * padding.
 */
package ticket.ui.header

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import java.time.ZoneId
import timesync.ClockSource

internal data class AnalogClockUi(
    val faceColor: Color,
    val timeProvider: ClockSource,
    val zoneId: ZoneId,
    override val rowWeight: Int,
    override val padding: PaddingValues,
) : RowStyle
