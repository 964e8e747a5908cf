/*
 * Draws a horizontal row of indicator dots onto a Compose DrawScope, reading the selected index
 * from shared mutable state while drawing.
 */
package de.rendavia.mobility.ticket.ui.header

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.center
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp

/**
 * Draws one dot per index of [model], using the active size and colour for the selected one.
 */
class IndicatorCanvas(
    private val model: SecurityDotsUi,
    private val dotSize: Dp,
    private val selectedIndex: MutableState<Int>
) : Function1<DrawScope, Unit> {
    override fun invoke(canvas: DrawScope) {
        val numberOfElements = model.dotCount
        for (index in 0 until numberOfElements) {
            val selected = selectedIndex.value
            val elementSize: Dp = if (index == selected) model.diameterActive else model.diameterDefault
            val color: Color = if (index == selected) model.colorActive else model.colorDefault
            // The first dot's centre is half of dotSize from the left edge, and each next one is
            // centerDistance further; dotSize 12px and distance 20px give centres 6, 26, 46, all
            // at the canvas's vertical middle.
            val firstElementX: Float = canvas.run { (dotSize).toPx() }
            canvas.drawCircle(
                color = color,
                radius = canvas.run { (elementSize).toPx() } / 2,
                center = Offset(
                    firstElementX / 2f +
                            canvas.run { (model.centerDistance).toPx() } * index,
                    canvas.size.center.y
                )
            )
        }
    }
}
