package de.rendavia.mobility.ticket.ui.elements

import androidx.annotation.ColorInt

/**
 * Configuration for rendering a [WalkingDotDrawable].
 */
internal data class WalkingDotConfig(
    /**
     * Number of dots that are shown.
     */
    val numberOfVisibleDots: Int,

    /**
     * Number of dots that have disappeared and are waiting to appear again.
     *
     * This is invisible, but is relevant for computing the animation.
     */
    val numberOfHiddenDots: Int,

    /**
     * The value of [SystemClock.elapsedRealtime] at the reference point of the animation.
     */
    val referenceElapsedRealtime: Long,

    /**
     * Number of milliseconds between fading the individual dots.
     */
    val stepIntervalMillis: Long,

    /**
     * Number of milliseconds it takes for a dot to complete a fading step.
     */
    val fadeMillis: Long,

    /**
     * The ratio between the width of the space between the dots and the width of the dots.
     */
    val spaceFactor: Float,

    /**
     * The non-highlighted dot color.
     */
    @ColorInt
    val normalColor: Int,

    /**
     * The highlight color the dots transition to.
     */
    @ColorInt
    val highlightColor: Int,
)
