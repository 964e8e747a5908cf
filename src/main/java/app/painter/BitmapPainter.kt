/*
 * Draws a bitmap region anchored at the image's top-left corner and spanning srcSize, stretched to
 * whatever size the draw scope reports. Alpha and colour filter handed down by the Painter base
 * class are stored here and passed straight to drawImage, so the base class never needs an
 * offscreen layer for them. The intrinsic size equals the source region.
 */
package app.painter

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize
import kotlin.math.roundToInt

/**
 * srcSize defaults to the whole bitmap; a smaller value selects a region starting at the top-left
 * corner.
 */
class BitmapPainter(
    private val image: ImageBitmap,
    private val srcSize: IntSize = IntSize(image.width, image.height)
) : Painter() {

    private val srcOffset = IntOffset.Zero
    private val size = srcSize
    private var alpha2 = 1.0f
    private var colorFilter2: ColorFilter? = null
    var filterQuality: FilterQuality = FilterQuality.Low

    init {
        // A 200-wide region on a 100-wide image, or any negative dimension, throws
        // IllegalArgumentException at construction.
        require(srcSize.width >= 0 && srcSize.height >= 0 &&
                srcSize.width <= image.width && srcSize.height <= image.height)
    }

    /**
     * Returning true tells Painter.drawPainter that alpha is applied during drawing, so the base
     * class skips its Paint and layer.
     */
    override fun applyAlpha(alpha: Float): Boolean {
        this.alpha2 = alpha
        return true
    }

    /**
     * Same contract as applyAlpha: the filter is kept for onDraw, and null clears it.
     */
    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        this.colorFilter2 = colorFilter
        return true
    }

    override val intrinsicSize: Size get() = size.toSize()

    override fun DrawScope.onDraw() {
        // The destination is the scope size rounded to whole pixels, for example 99.6 by 50.4
        // becomes 100 by 50, and the source region is scaled to fit it.
        drawImage(
            image,
            srcOffset,
            srcSize,
            dstOffset = IntOffset.Zero,
            dstSize = IntSize(this@onDraw.size.width.roundToInt(), this@onDraw.size.height.roundToInt()),
            alpha = alpha2,
            colorFilter = colorFilter2,
            filterQuality = filterQuality
        )
    }

    /**
     * Compares image, offset, region and filter quality but not alpha or colour filter, and
     * hashCode mixes the same four fields so equal painters hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BitmapPainter) return false

        if (image != other.image) return false
        if (srcOffset != other.srcOffset) return false
        if (srcSize != other.srcSize) return false
        if (filterQuality != other.filterQuality) return false

        return true
    }

    override fun hashCode(): Int {
        var result = image.hashCode()
        result = 31 * result + srcOffset.hashCode()
        result = 31 * result + srcSize.hashCode()
        result = 31 * result + filterQuality.hashCode()
        return result
    }

    /**
     * Filter quality is matched case by case to print a name, and any other value prints as
     * Unknown.
     */
    override fun toString(): String {
        return "BitmapPainter(" +
                "image=$image, " +
                "srcOffset=$srcOffset, " +
                "srcSize=$srcSize, " +
                "filterQuality=${
                    when (filterQuality) {
                        FilterQuality.None -> "None"
                        FilterQuality.Low -> "Low"
                        FilterQuality.Medium -> "Medium"
                        FilterQuality.High -> "High"
                        else -> "Unknown"
                    }
                }" +
                ")"
    }
}
