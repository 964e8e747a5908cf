/*
 * Animates a wave from three drawable layers tiled horizontally, each scrolling at its own speed
 * plus a slow sinusoidal sway. setBounds scales the layers to the height. draw derives each
 * layer's offset from the elapsed-realtime clock, tiles the layer across the width and schedules a
 * redraw 100 ms later, so the motion continues while the host keeps drawing.
 */
package eos.uptrade.ui_components.drawable

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.BlendMode
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.SystemClock
import androidx.core.content.ContextCompat
import androidx.core.graphics.withTranslation
import eos.uptrade.ui_components.R
import kotlin.math.sin

class WaveDrawable(context: Context): Drawable() {
    companion object {
        private val layerResIds = listOf(
            R.drawable.eos_ui_wave_0,
            R.drawable.eos_ui_wave_1,
            R.drawable.eos_ui_wave_2
        )

        /**
         * Indexed in parallel with layerResIds.
         */
        private val layerVelocities = listOf(2f, -5f, 7f) // dps/s
        private val layerJitter = listOf(10f, 7f, 7f) // dps
        private val layerJitterPeriod = listOf(47L, 37L, 29L) // s

        private const val velocityRefDipsPerSecond = 0.5f
        private const val UPDATE_INTERVAL_MILLIS = 100L
    }

    private var waveLayers =
        layerResIds.map {  ContextCompat.getDrawable(context, it)!! }
    private val density = context.resources.displayMetrics.density

    private val invalidateRunnable = Runnable { invalidateSelf() }

    override fun draw(canvas: Canvas) {
        val currentTime = SystemClock.elapsedRealtime()
        val visibleWidth = bounds.width()
        for ((layerIndex, layer) in waveLayers.withIndex()) {
            val layerVelocity = layerVelocities[layerIndex]
            // Scroll speed in px/s: velocity 2 at density 2 gives 2 * 0.5 * 2 = 2.
            val pxDelta = layerVelocity * velocityRefDipsPerSecond * density;

            val layerWidth = layer.bounds.width()
            // The width is 0 when setBounds computed a scale of 0.
            if (layerWidth <= 0)
                continue

            val jitterPeriod = layerJitterPeriod[layerIndex] * 1000
            // Sway in dps, peaking at jitter * period / 2π (about 74.8 for layer 0).
            val jitterDelta =
                layerJitter[layerIndex] *
                        layerJitterPeriod[layerIndex].toFloat() *
                        (sin((currentTime % jitterPeriod).toDouble() / jitterPeriod * 2f * Math.PI) / 2f / Math.PI)
                            .toFloat()

            // Milliseconds to scroll one layer width; for example, 400 px at 2 px/s gives 200000.
            val panRange = (layerWidth * 1000f / pxDelta).toLong()
            var offset =
                (jitterDelta + (currentTime % panRange).toFloat() / 1000f * layerVelocity) *
                        velocityRefDipsPerSecond *
                        density
            // Folds the offset into (-layerWidth, 0] so the first tile starts at or left of the
            // edge: 100 with width 400 becomes -300.
            offset = offset.mod(layerWidth.toFloat())
            if (offset > 0)
                offset -= layerWidth

            // Tiles land at -300, 100, 500 and so on until visibleWidth is covered.
            while (offset < visibleWidth) {
                canvas.withTranslation(offset, 0f) {
                    layer.draw(this)
                }
                offset += layerWidth
            }
        }

        // Unscheduling first keeps repeated draws from stacking invalidations.
        unscheduleSelf(invalidateRunnable)
        scheduleSelf(invalidateRunnable, (SystemClock.uptimeMillis() + UPDATE_INTERVAL_MILLIS))
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)

        for (layer in waveLayers) {
            // Integer division: a height of 250 over an intrinsic 100 gives 2, while 90 gives 0,
            // which makes draw skip that layer.
            val scaleFactor = (bottom - top) / layer.intrinsicHeight
            layer.setBounds(
                0, 0,
                scaleFactor * layer.intrinsicWidth, scaleFactor * layer.intrinsicHeight
            )
        }
    }

    override fun setAlpha(alpha: Int) {
        for (layer in waveLayers)
            layer.alpha = alpha
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun setTintList(tint: ColorStateList?) {
        for (layer in waveLayers)
            layer.setTintList(tint)
    }

    override fun setTintMode(tintMode: PorterDuff.Mode?) {
        for (layer in waveLayers)
            layer.setTintMode(tintMode)
    }

    override fun setTintBlendMode(blendMode: BlendMode?) {
        for (layer in waveLayers)
            layer.setTintBlendMode(blendMode)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        for (layer in waveLayers)
            layer.setColorFilter(colorFilter)
    }

    /**
     * Taken from the layer bounds set in setBounds, not from the layers' own intrinsic sizes.
     */
    override fun getIntrinsicWidth(): Int {
        return waveLayers.maxOf { it.bounds.width() }
    }

    override fun getIntrinsicHeight(): Int {
        return waveLayers.maxOf { it.bounds.height() }
    }
}
