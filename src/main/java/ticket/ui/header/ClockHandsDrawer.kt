/*
 * Draws an analogue clock face into a DrawScope: a filled disc, twelve tick marks, then the hour,
 * minute and second hands, and finally a center cap over them. The hour hand takes a ready-made
 * angle in degrees from hourAngle, while the minute and second angles are computed here from the
 * minutes and seconds counters. Because all hand values are read from Compose state inside the
 * draw call, a Canvas drawing with this object redraws when they change.
 */
package ticket.ui.header

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.center
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.math.cos
import kotlin.math.sin

class ClockHandsDrawer(
    val clock: ClockItem,
    val handColor: MutableState<Color>,
    val hourAngle: State<Float>,
    val minutes: MutableIntState,
    val seconds: MutableIntState
) : (DrawScope) -> Unit {

    override fun invoke(scope: DrawScope) {
        with(scope) {
            // The radius is 45% of the smaller side, so a 200x100 canvas gets a 45px disc centered
            // in it.
            val radius = size.minDimension * 0.45f
            drawCircle(color = clock.color, radius = radius, center = size.center)
            // Twelve hour ticks, one every 30 degrees starting at the top.
            for (i in 1..12) {
                // i = 3 gives 0 degrees, pointing right, and i = 12 gives 270 degrees, which
                // points up because screen y grows downward.
                val angle = Math.toRadians(i * 30.0 - 90.0)
                val innerRadius = 0.75f * radius
                val tickStart = Offset(
                    size.center.x + cos(angle).toFloat() * innerRadius,
                    size.center.y + innerRadius * sin(angle).toFloat()
                )
                // Ticks span 75% to 90% of the radius; with radius 100 the outer end is 100 - 20/2
                // = 90.
                val outerRadius = radius - 0.2f * radius / 2
                val tickEnd = Offset(
                    size.center.x + cos(angle).toFloat() * outerRadius,
                    size.center.y + outerRadius * sin(angle).toFloat()
                )
                drawLine(handColor.value, tickStart, tickEnd, strokeWidth = radius * 0.05f)
            }

            // No -90 offset is added to hourAngle here, unlike the minute and second hands, so the
            // value is used exactly as supplied.
            val hourLength = 0.5f * radius
            val hourEnd = Offset(
                size.center.x + cos(Math.toRadians(hourAngle.value.toDouble())).toFloat() * hourLength,
                size.center.y + hourLength * sin(Math.toRadians(hourAngle.value.toDouble())).toFloat()
            )
            val hourStroke = radius * 0.06f
            drawLine(handColor.value, size.center, hourEnd, strokeWidth = hourStroke, cap = StrokeCap.Round)

            // The minute hand also advances with the seconds.
            val minuteAngle = seconds.intValue / 60.0 * 6.0 + minutes.intValue * 6.0 - 90.0
            // For 15 min 30 s the angle is 30/60*6 + 15*6 - 90 = 3 degrees, just past three
            // o'clock.
            val minuteLength = 0.7f * radius
            val minuteEnd = Offset(
                size.center.x + cos(Math.toRadians(minuteAngle)).toFloat() * minuteLength,
                size.center.y + minuteLength * sin(Math.toRadians(minuteAngle)).toFloat()
            )
            drawLine(handColor.value, size.center, minuteEnd, strokeWidth = radius * 0.035f, cap = StrokeCap.Round)

            // Six degrees per second; seconds = 0 gives -90, which points straight up.
            val secondAngle = seconds.intValue * 6.0 - 90.0
            val secondLength = 0.9f * radius
            val secondEnd = Offset(
                size.center.x + cos(Math.toRadians(secondAngle)).toFloat() * secondLength,
                size.center.y + secondLength * sin(Math.toRadians(secondAngle)).toFloat()
            )
            drawLine(handColor.value, size.center, secondEnd, strokeWidth = radius * 0.02f, cap = StrokeCap.Round)

            // Drawn last, with the hour stroke width as its radius, so it covers the point where
            // the hands meet.
            drawCircle(color = handColor.value, radius = hourStroke, center = size.center)
        }
    }
}
