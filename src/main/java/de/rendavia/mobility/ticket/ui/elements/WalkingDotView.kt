/*
 * Shows a WalkingDotDrawable as its image, scaled with FIT_CENTER, and passes config through to
 * it, requesting a new layout only when the change can alter the drawable's intrinsic size.
 */
package de.rendavia.mobility.ticket.ui.elements

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

/**
 * View that hosts a [WalkingDotDrawable].
 *
 * @see WalkingDotDrawable
 */
internal class WalkingDotView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val walkingDotDrawable = WalkingDotDrawable()

    var config: WalkingDotConfig?
        get() = walkingDotDrawable.config

        set(value) {
            // This is computed before the assignment, because afterwards the drawable already
            // holds the new value; only numberOfVisibleDots is compared, with null counting as 0.
            val dotEqual = value.areBoundsEqual(walkingDotDrawable.config)
            walkingDotDrawable.config = value
            if (!dotEqual) {
                requestLayout()
            }
        }

    init {
        setImageDrawable(walkingDotDrawable)
        scaleType = ScaleType.FIT_CENTER
    }
}
