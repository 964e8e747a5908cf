package ticket.ui.header

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

/**
 * Draw block of the accelerometer image canvas.
 *
 * The painter is scaled to the canvas height. When the scaled image is narrower than the
 * canvas, [AccelerometerHelper] limits the horizontal offset to the free space; the image is
 * drawn shifted by that offset.
 */
class AccelerometerCanvasLambda(
    val painter: Painter,
    val helper: AccelerometerHelper,
    val rotationState: MutableFloatState
) : (DrawScope) -> Unit {

    override fun invoke(drawScope: DrawScope) {

        // Keeps the image's proportions at canvas height: a 200x100 painter on a 50 px high canvas
        // is drawn 100 px wide.
        val aspectRatio = painter.intrinsicSize.width / painter.intrinsicSize.height
        val imageWidth = drawScope.size.height * aspectRatio

        // Update range from latest canvas size, then read clamped offset in one call.
        val clampedOffset = helper.updateRange(drawScope.size.width, imageWidth)

        // Writes the clamped value back so collectors and the canvas agree after a size change
        // shrinks the range.
        rotationState.floatValue = clampedOffset

        val dx = rotationState.floatValue

        // The translate is undone after drawing.
        with(drawScope.drawContext.transform) {
            translate(dx)
            // The finally block restores the transform even if drawing throws, so later draw calls
            // are not shifted.
            try {
                with(painter) {
                    drawScope.draw(Size(imageWidth, drawScope.size.height))
                }
            } finally {
                translate(-dx, -0f)
            }
        }
    }
}
