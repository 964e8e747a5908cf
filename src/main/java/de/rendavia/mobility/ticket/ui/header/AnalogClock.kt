/*
 * Draws an analog clock on a Canvas, with a filled face, hour ticks and hour, minute and second
 * hands, for the element's time zone. AnalogClockComposable seeds three integer states from the
 * time provider. While the lifecycle is at least STARTED, it updates them from each instant
 * emitted by the watched time flow. ClockHandsDrawer is the Canvas draw lambda and reads those
 * states while drawing, so each change redraws the hands. polarToCartesian turns a clockwise angle
 * from twelve o'clock into an offset from the centre.
 */
package de.rendavia.mobility.ticket.ui.header

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import de.rendavia.networktime.watchTime
import java.time.Duration
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.launch

@Composable
internal fun AnalogClockComposable(
    element: AnalogClockUi,
    modifier: Modifier,
) {
    // Hands colour contrasting with the clock face
    val baseBackgroundColor = remember(element.faceColor) {
        // A face with luminance above 0.5, such as white at 1.0, gets black ticks and hands, and a
        // darker face gets white ones.
        mutableStateOf(if (element.faceColor.luminance() > 0.5f) Color.Black else Color.White)
    }
    val initialTime = element.timeProvider.instant.atZone(element.zoneId).toLocalTime()
    // The states are seeded only on the first composition, so the hands show the current time
    // before the flow emits anything.
    val (secondsState, minutesState, hoursState) = remember {
        Triple(
            mutableIntStateOf(initialTime.second),
            mutableIntStateOf(initialTime.minute),
            mutableIntStateOf(initialTime.hour),
        )
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    LaunchedEffect(Unit) {
        launch {
            // Collection runs only while STARTED; it is cancelled when the lifecycle drops below
            // that and restarted on return, so no ticks are processed in the background.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                element.timeProvider.watchTime(Duration.ofSeconds(1))
                    .collect {
                        val time = it.atZone(element.zoneId).toLocalTime()
                        // Each state is written only when its value differs from the new time.
                        if (secondsState.intValue != time.second) secondsState.intValue = time.second
                        if (minutesState.intValue != time.minute) minutesState.intValue = time.minute
                        if (hoursState.intValue != time.hour) hoursState.intValue = time.hour
                    }
            }
        }
    }

    val rotationAngle = remember {
        // Hour and minute are combined because the hour hand's position depends on both.
        derivedStateOf {
            ClockHandsDrawer.RotationAngle(hourHand = hoursState.intValue, minuteHand = minutesState.intValue)
        }
    }

    val clockHandsDrawer = remember(element, baseBackgroundColor) {
        ClockHandsDrawer(element, baseBackgroundColor, rotationAngle, minutesState, secondsState)
    }
    // The canvas is square and sized from the height constraint first.
    Canvas(modifier = modifier.aspectRatio(1f, matchHeightConstraintsFirst = true), onDraw = clockHandsDrawer)
}

/**
 * The draw lambda is a class so the Canvas can take it directly as onDraw, and the state reads
 * inside invoke happen in the draw phase.
 */
private class ClockHandsDrawer(
    private val element: AnalogClockUi,
    private val baseBackgroundColor: MutableState<Color>,
    private val angle: State<RotationAngle>,
    private val minutesState: MutableIntState,
    private val secondsState: MutableIntState,
) : (DrawScope) -> Unit {

    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            val center = Offset(size.width / 2, size.height / 2)
            // Half the smaller side, so the face also fits a non-square size.
            val radius = size.minDimension / 2

            // Фоновый круг
            drawCircle(
                color = element.faceColor,
                radius = radius,
                center = center,
            )
            // Часовые риски
            repeat(12) { i ->
                val angle = i * 30f
                // Each of the 12 ticks runs from 4dp to 16dp inside the rim, 30 degrees apart.
                val (x_start, y_start) = polarToCartesian(radius - 4.dp.toPx(), angle)
                val (x_end, y_end) = polarToCartesian(radius - 16.dp.toPx(), angle)
                drawLine(
                    color = baseBackgroundColor.value,
                    start = Offset(x_start + center.x, y_start + center.y),
                    end = Offset(x_end + center.x, y_end + center.y),
                    strokeWidth = 4.dp.toPx()
                )
            }

            // Часовая стрелка
            val (x_ha, y_ha) = polarToCartesian(
                radius - 30.dp.toPx(),
                angle.value.hourHand * 30f + 0.5f * angle.value.minuteHand
            )
            // The hour hand moves 30 degrees per hour plus 0.5 per minute, so 14:30 gives 420 + 15
            // = 435 degrees, which the trigonometry treats as 75 degrees, halfway between two and
            // three.
            drawLine(
                color = baseBackgroundColor.value,
                start = center,
                end = Offset(x_ha + center.x, y_ha + center.y),
                strokeWidth = 4.dp.toPx(),
            )
            // Минутная стрелка
            val (x_ma, y_ma) = polarToCartesian(radius - 20.dp.toPx(), minutesState.intValue * 6f)
            // The minute hand moves 6 degrees per whole minute, so minute 15 gives 90 degrees and
            // points at three.
            drawLine(
                color = baseBackgroundColor.value,
                start = center,
                end = Offset(x_ma + center.x, y_ma + center.y),
                strokeWidth = 4.dp.toPx(),
            )
            // Секундная стрелка
            val (x_sa, y_sa) = polarToCartesian(radius - 20.dp.toPx(), secondsState.intValue * 6f)
            // The second hand also moves 6 degrees per second, but it is thinner and drawn white
            // whatever the face colour.
            drawLine(
                color = Color.White,
                start = center,
                end = Offset(x_sa + center.x, y_sa + center.y),
                strokeWidth = 2.dp.toPx(),
            )
            // Центральная точка
            drawCircle(
                color = Color.White,
                radius = 4.dp.toPx(),
                center = center
            )
        }
    }

    /**
     * Holds the integer hour and minute that the hour hand's angle is computed from;
     * derivedStateOf rebuilds it when either state changes.
     */
    data class RotationAngle(
        val hourHand: Int,
        val minuteHand: Int,
    )
}

private fun polarToCartesian(radius: Float, angle: Float): Pair<Float, Float> {
    // The angle runs clockwise from twelve o'clock, and 90 minus it gives the usual
    // counter-clockwise angle from the x axis. The y value is negated because screen y grows
    // downward, so angle 0 gives (0, -radius), straight up, and angle 90 gives (radius, 0), to the
    // right.
    val radian = Math.toRadians(90.0 - angle.toDouble())
    return Pair(radius * cos(radian).toFloat(), radius * (-sin(radian)).toFloat())
}
