/*
 * Shows image-loading results in an ImageView and runs an animated drawable only while the started
 * flag is set. Success, error and placeholder results all go through setDrawable, and A and t set
 * or clear the flag and then reapply it to the current drawable.
 */
package ui.image

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.image.Painter
import app.image.toDrawable
import view.ViewProvider

class ImageViewTarget(
    private val imageView: ImageView,
) : Target, ViewProvider, DefaultLifecycleObserver {

    /**
     * Stays false until A runs, so a drawable set before then is left stopped.
     */
    private var started = false

    override val view: View
        get() = imageView

    override val drawable: Drawable?
        get() = imageView.drawable

    override fun A(owner: LifecycleOwner) {
        started = true
        updateAnimation()
    }

    override fun t(owner: LifecycleOwner) {
        started = false
        updateAnimation()
    }

    override fun onSuccess(result: Painter) {
        setDrawable(result)
    }

    override fun onError(result: Painter?) {
        setDrawable(result)
    }

    override fun onPlaceholder(placeholder: Painter?) {
        setDrawable(placeholder)
    }

    /**
     * Equality and hash depend only on the wrapped ImageView, so two targets for the same view
     * compare equal.
     */
    override fun equals(other: Any?) = this === other || other is ImageViewTarget && imageView == other.imageView

    override fun hashCode() = imageView.hashCode()

    override fun toString() = "ImageViewTarget(view=$imageView)"

    protected fun updateAnimation() {
        val drawable = imageView.drawable
        // A null drawable or one that is not Animatable is left untouched.
        val animatable = drawable as? Animatable ?: return
        when {
            started -> animatable.start()
            else -> animatable.stop()
        }
    }

    protected fun setDrawable(painter: Painter?) {
        val drawable = painter?.toDrawable(imageView.resources)

        val animatable = imageView.drawable as? Animatable
        // The outgoing drawable is stopped before it is replaced so that it does not keep
        // animating after it leaves the view.
        animatable?.stop()

        imageView.setImageDrawable(drawable)

        updateAnimation()
    }
}
