package de.rendavia.mobility.ticket.ui.header

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.geometry.center
import androidx.compose.ui.unit.max
import kotlinx.coroutines.delay

/**
 * A row of [SecurityDotsUi.dotCount] dots in which one active dot moves on every
 * [SecurityDotsUi.shiftDuration], backwards when [SecurityDotsUi.reversed].
 */
@Composable
internal fun SecurityDotsComposable(
    cfg: SecurityDotsUi,
    modifier: Modifier,
) {
    // The canvas height fits whichever dot diameter is larger, so the active dot is never clipped.
    val baseSize = max(cfg.diameterActive, cfg.diameterDefault)
    // Width spans every dot centre plus one full dot.
    val compSize = remember(cfg) {
        DpSize(
            width = cfg.centerDistance * (cfg.dotCount - 1) + baseSize,
            height = baseSize,
        )
    }
    // Starts at the last dot when reversed, so the first move walks back from the end.
    val indexActive = remember(cfg) {
        mutableStateOf(if (cfg.reversed) cfg.dotCount - 1 else 0)
    }

    // Moves the active dot one step per shiftDuration, wrapping around at both ends.
    LaunchedEffect(cfg) {
        while (true) {
            delay(cfg.shiftDuration)
            val d = if (!cfg.reversed) 1 else -1
            indexActive.value = (indexActive.value + d).mod(cfg.dotCount)
        }
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        Canvas(
            modifier = Modifier.size(compSize),
            onDraw = remember(cfg, baseSize) { IndicatorCanvas(cfg, baseSize, indexActive) },
        )
    }
}

/**
 * Draws one dot per index, using the active size and colour for the selected one.
 */
private class IndicatorCanvas(
    private val model: SecurityDotsUi,
    private val dotSize: Dp,
    private val selectedIndex: MutableState<Int>,
) : (DrawScope) -> Unit {

    override fun invoke(canvas: DrawScope) {
        val selected = selectedIndex.value
        for (index in 0 until model.dotCount) {
            val elementSize: Dp = if (index == selected) model.diameterActive else model.diameterDefault
            val color: Color = if (index == selected) model.colorActive else model.colorDefault
            // Half of dotSize is the first dot's centre.
            val firstElementX: Float = canvas.run { dotSize.toPx() }
            canvas.drawCircle(
                color = color,
                radius = canvas.run { elementSize.toPx() } / 2,
                center = Offset(
                    firstElementX / 2f + canvas.run { model.centerDistance.toPx() } * index,
                    canvas.size.center.y,
                ),
            )
        }
    }
}
