package de.rendavia.mobility.ticket.ui.elements

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import androidx.annotation.ColorInt
import kotlin.math.abs
import kotlin.math.ceil

/**
 * Draws an animated row of dots.
 *
 * Each dot fades from the normal color towards the highlight color and back. The dots are delayed against one
 * another so that the highlight "walks" along the row.
 *
 * By default, the drawable is empty.
 */
internal class WalkingDotDrawable : Drawable() {

    /**
     * The configuration to use.
     */
    var config: WalkingDotConfig? = null
        set(value) {
            field = value
            invalidateSelf()
        }

    private val paint = Paint().apply {
        isAntiAlias = true
    }

    /**
     * Dots are one unit wide with spaceFactor units between them, e.g. 3 dots at factor 0.5 give
     * (3 + 1) × 200 = 800 px.
     */
    override fun getIntrinsicWidth(): Int =
        config?.let { config ->
            ceil(
                (config.numberOfVisibleDots + config.spaceFactor * (config.numberOfVisibleDots - 1)) *
                        Constants.UNIT.toDouble()
            ).toInt()
        } ?: 0

    override fun getIntrinsicHeight(): Int =
        if (config?.numberOfVisibleDots ?: 0 > 0) Constants.UNIT else 0

    private val invalidateRunnable = Runnable {
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val config = config?.takeIf { it.numberOfVisibleDots > 0 } ?: return
        val currentTime = SystemClock.elapsedRealtime() - config.referenceElapsedRealtime

        // One full cycle covers every visible and hidden dot, e.g. 3 visible + 2 hidden at 100 ms
        // gives 500 ms, so hidden dots add a pause before the highlight starts again.
        val allDotsHaloMillis = (config.numberOfVisibleDots + config.numberOfHiddenDots) * config.stepIntervalMillis
        val stepMillis = config.stepIntervalMillis
        val fadeMillis = config.fadeMillis.toFloat()

        // Dot diameter follows the bounds height, so spacing scales with the height, not the
        // width.
        val r = bounds.height().toFloat() * 0.5f
        val spaceMultiplier = bounds.height().toFloat() * (config.spaceFactor + 1f)

        for (dotIndex in 0 until config.numberOfVisibleDots) {
            // Each dot lags the previous one by one step; mod keeps the result in [0, cycle) even
            // when the time difference is negative.
            val progressMillis = (currentTime - dotIndex * stepMillis).mod(allDotsHaloMillis)
            // Holds 1 for the first step, then falls linearly to -1 over two fade periods; abs()
            // turns this into 1 → 0 → 1, so the dot fades in and back out.
            val fade = 1f - ((progressMillis - stepMillis) / fadeMillis)
                .coerceIn(0f, 2f)

            paint.color = fadeColor(config, abs(fade))
            canvas.drawCircle(
                bounds.left.toFloat() + r + dotIndex * spaceMultiplier,
                bounds.top.toFloat() + r,
                r,
                paint,
            )
        }
        // Drops any pending invalidation so each draw leaves at most one scheduled frame, giving
        // about 30 redraws per second while the drawable is drawn.
        unscheduleSelf(invalidateRunnable)
        scheduleSelf(invalidateRunnable, SystemClock.uptimeMillis() + Constants.FRAME_MILLIS)
    }

    private fun fadeColor(config: WalkingDotConfig, fade: Float) =
        mixColors(fade, config.normalColor, config.highlightColor)

    @ColorInt
    private fun mixColors(factor: Float, @ColorInt color1: Int, @ColorInt color2: Int): Int {
        // Keeps 1 - f² of the first color, so the weights do not sum to 1 for 0 < f < 1 (f = 0.5
        // keeps 0.75 and adds 0.5); the coercion clamps the overshoot.
        val keepFactor = 1f - factor * factor
        val newA = (Color.alpha(color1) * keepFactor + Color.alpha(color2) * factor).toInt().coerceIn(0..255)
        val newR = (Color.red(color1) * keepFactor + Color.red(color2) * factor).toInt().coerceIn(0..255)
        val newG = (Color.green(color1) * keepFactor + Color.green(color2) * factor).toInt().coerceIn(0..255)
        val newB = (Color.blue(color1) * keepFactor + Color.blue(color2) * factor).toInt().coerceIn(0..255)
        return Color.argb(newA, newR, newG, newB)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    // TODO: Instead of mirroring the paint state, is there a Drawable implementation that only obtains the paint
    //  during a draw operation for further processing?

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getColorFilter(): ColorFilter? {
        return paint.colorFilter
    }

    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}

/**
 * Only the dot count affects intrinsic size, so it alone decides whether a relayout is needed.
 */
internal fun WalkingDotConfig?.areBoundsEqual(other: WalkingDotConfig?) =
    (this?.numberOfVisibleDots ?: 0) == (other?.numberOfVisibleDots ?: 0)

private object Constants {
    /** Size of a resize unit. */
    const val UNIT = 200

    /**
     * Attempted number of milliseconds between two frames.
     *
     * We can't control this exactly, but live with it. Also this doesn't say anything about the consistency of the
     * interval between the frames. It is the designated frame period.
     */
    const val FRAME_MILLIS: Long = 33
}
