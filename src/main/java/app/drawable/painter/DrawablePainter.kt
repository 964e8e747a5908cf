package app.drawable.painter

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asAndroidColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.roundToInt

/**
 * Painter that draws an Android Drawable. The callback, visibility and any animation are active
 * only while this painter is remembered.
 */
class DrawablePainter(val drawable: Drawable) : Painter(), RememberObserver {
    /**
     * A callback used to re-draw the drawable (so it can be displayed in Compose)
     * When the drawable is invalidated it bumps [counter].
     */
    private val callback by lazy {
        DrawableCallbackAdapter(this)
    }

    /**
     * A state object which is invalidated when [Drawable.invalidateDrawable] is called.
     * This is used as a hack in [onDraw] to re-read the drawable when it is changed via the
     * callback.
     */
    internal var counter by mutableStateOf(0)

    // Observe the current Drawable's intrinsic size. This is needed to expose the drawable's
    // intrinsic size to Compose via [intrinsicSize].
    internal var size by mutableStateOf(drawable.intrinsicSize)

    init {
        // A negative intrinsic dimension means the drawable has none. In that case the bounds are
        // left alone until onDraw sets them.
        if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
            // Start with bounds matching the drawable's intrinsic size
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
    }

    override val intrinsicSize: Size
        get() = size

    override fun onRemembered() {
        // The callback is attached before start(), so animation frames reach scheduleDrawable and
        // every invalidation bumps counter.
        drawable.callback = callback
        drawable.setVisible(true, true)
        if (drawable is Animatable) drawable.start()
    }

    override fun onAbandoned() {
        // Undoes onRemembered in reverse order: stop, hide, then detach the callback.
        if (drawable is Animatable) drawable.stop()
        drawable.setVisible(false, false)
        drawable.callback = null
    }

    override fun onForgotten() {
        // Forgetting releases the same things as abandoning.
        onAbandoned()
    }

    override fun applyAlpha(alpha: Float): Boolean {
        // Maps alpha from 0..1 to 0..255. For example 0.5 becomes 127.5, which rounds to 128.
        // Out-of-range input is clamped.
        drawable.alpha = (alpha * 255).roundToInt().coerceIn(0, 255)
        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        drawable.colorFilter = colorFilter?.asAndroidColorFilter()
        return true
    }

    override fun applyLayoutDirection(layoutDirection: LayoutDirection): Boolean {
        // Returns whether the drawable reports that the direction change needs a redraw.
        return drawable.setLayoutDirection(
            when (layoutDirection) {
                LayoutDirection.Ltr -> View.LAYOUT_DIRECTION_LTR
                LayoutDirection.Rtl -> View.LAYOUT_DIRECTION_RTL
            }
        )
    }

    override fun DrawScope.onDraw() {
        drawIntoCanvas { canvas ->
            // Reading this ensures that we invalidate when the drawable 'semantically' changes.
            // See the documentation for `counter` for more information
            counter
            val width = size.width.roundToInt()
            val height = size.height.roundToInt()

            // The bounds follow the draw area on every frame, so the drawable fills it. For
            // example, 99.6 x 50.4 becomes 100 x 50.
            drawable.setBounds(0, 0, width, height)
            try {
                // save/restore keeps canvas changes made by the drawable out of later drawing,
                // even when draw throws.
                canvas.save()
                drawable.draw(canvas.nativeCanvas)
            } finally {
                canvas.restore()
            }
        }
    }
}

/**
 * Return the drawable's intrinsic size as a [Size].
 */
internal val Drawable.intrinsicSize: Size
    get() = if (intrinsicWidth >= 0 && intrinsicHeight >= 0) {
        Size(intrinsicWidth.toFloat(), intrinsicHeight.toFloat())
    } else {
        Size.Unspecified
    }
