/*
 * Draws a rectangular stroke border over a view's full size, using a paint built once from a color
 * string and a width in dp. setDimension must run before drawBorder, or drawing only logs a
 * warning.
 */
package de.rendavia.mticket.view.ticket

import android.graphics.Canvas
import android.graphics.Paint

import de.rendavia.mticket.common.GraphicUtils
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.helper.EosViewUtils

class StrokeBorderStrategy (val color: String, val width: Int): IBorderStrategy {

    private val TAG = "BorderStrategy"
    private var dimensions: Pair<Float, Float>? = null
    private val paint : Paint = Paint().apply {
        strokeWidth = EosViewUtils.dpToPx(width).toFloat()
        this.color = GraphicUtils.parseColor(this@StrokeBorderStrategy.color)
        style = Paint.Style.STROKE
    }

    override fun setDimension(width: Int, height: Int) {
        dimensions = Pair(width.toFloat(), height.toFloat())
    }

    override fun drawBorder(canvas: Canvas) {
        dimensions?.also {
            // The stroke is centred on the rect edges, so half its width lies beyond the view
            // bounds.
            canvas.drawRect(0f, 0f, it.first, it.second, paint)
        } ?: LogCat.w(TAG, "Set dimensions before calling draw Border. In View class use the method onSizeChanged()")
    }
}
