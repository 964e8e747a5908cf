/*
 * Base class for objects that draw into a DrawScope at a requested size with optional alpha and
 * colour filter. drawPainter offers each changed value to the subclass first; if the subclass
 * declines, the value goes into a shared Paint and drawing runs inside a layer using it. It
 * narrows the drawing area to the requested size around onDraw and restores it afterwards.
 */
package app.painter

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DefaultAlpha
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.LayoutDirection

abstract class Painter {

    protected abstract fun DrawScope.onDraw()

    abstract val intrinsicSize: Size

    /**
     * These fields are the values seen on the previous drawPainter call, so hooks run only when
     * something changes.
     */
    private var alpha: Float = DefaultAlpha
    private var colorFilter: ColorFilter? = null
    private var layoutDirection: LayoutDirection = LayoutDirection.Ltr
    /**
     * True while the Paint holds an alpha or filter that the subclass did not apply, which forces
     * drawing into a layer.
     */
    private var useLayer: Boolean = false
    private var paint: Paint? = null

    /**
     * Subclasses return true if they apply the value themselves while drawing; false leaves it to
     * the base class layer.
     */
    protected open fun applyAlpha(alpha: Float): Boolean = false
    protected open fun applyColorFilter(colorFilter: ColorFilter?): Boolean = false
    protected open fun onLayoutDirectionChanged(layoutDirection: LayoutDirection) {}

    fun drawPainter(
        drawScope: DrawScope,
        size: Size,
        alpha: Float,
        colorFilter: ColorFilter?
    ) {
        if (this.alpha != alpha) {
            if (!applyAlpha(alpha)) {

                // Opaque alpha needs no layer, so an existing Paint is reset without a new one
                // being allocated.
                if (alpha == DefaultAlpha) {
                    paint?.alpha = alpha
                    useLayer = false
                } else {
                    val paint = paint ?: Paint().also { this.paint = it }
                    paint.alpha = alpha
                    useLayer = true
                }
            }
            this.alpha = alpha
        }

        if (this.colorFilter != colorFilter) {
            if (!applyColorFilter(colorFilter)) {
                if (colorFilter == null) {
                    paint?.colorFilter = null
                    useLayer = false
                } else {
                    val paint = paint ?: Paint().also { this.paint = it }
                    paint.colorFilter = colorFilter
                    useLayer = true
                }
            }
            this.colorFilter = colorFilter
        }

        // Read on every call, so the hook fires only when the direction differs from the previous
        // draw.
        val layoutDirection = drawScope.layoutDirection
        if (this.layoutDirection != layoutDirection) {
            onLayoutDirectionChanged(layoutDirection)
            this.layoutDirection = layoutDirection
        }

        // Shrink the drawing area from the right and bottom to the requested size
        val translateX = drawScope.size.width - size.width
        val translateY = drawScope.size.height - size.height
        // For a 300 by 200 scope and a 100 by 50 request, the right and bottom insets are 200 and
        // 150, leaving a 100 by 50 area at the origin.
        with(drawScope.drawContext.transform) {
            inset(left = 0.0f, top = 0.0f, right = translateX, bottom = translateY)
        }

        try {
            // Drawing is skipped for zero alpha or an empty size, yet the finally block still
            // undoes the inset.
            if (alpha > 0.0f && size.width > 0.0f && size.height > 0.0f) {
                if (useLayer) {
                    val bounds = Rect(offset = Offset.Zero, size = size)

                    val canvas = drawScope.drawContext.canvas
                    val paint = paint ?: Paint().also { this.paint = it }
                    // The layer is bounded to the requested size and composited with the Paint's
                    // alpha and filter on restore.
                    canvas.saveLayer(bounds, paint)

                    try {
                        drawScope.onDraw()
                    } finally {
                        // Restoring in finally keeps save and restore balanced even if onDraw
                        // throws.
                        canvas.restore()
                    }
                } else {
                    drawScope.onDraw()
                }
            }
        } finally {
            with(drawScope.drawContext.transform) {
                // Negative insets of the same amounts undo the earlier inset, so later drawing
                // sees the full area.
                inset(-0.0f, -0.0f, -translateX, -translateY)
            }
        }
    }

    companion object {
        @JvmStatic
        fun draw(painter: Painter, drawScope: DrawScope, size: Size) {
            // Full opacity with no colour filter.
            painter.drawPainter(drawScope, size, DefaultAlpha, null)
        }
    }
}
