package de.rendavia.mobility.ticket.api

/**
 * Represents an element that displays an animated image in the ticket header.
 *
 * @property image The [ImageData] of the animated image.
 * @property animationType The type of animation (LINEAR or CIRCULAR).
 * @property repeatMode The mode for repeating the animation (RESTART or REVERSE).
 * @property isReversed Whether the animation is reversed.
 */
data class AnimatedImageElement(
    val image: ImageData,
    val animationType: AnimationType,
    val repeatMode: RepeatMode,
    val isReversed: Boolean,
) : TicketHeaderElement {

    /**
     * Paired with repeatMode and isReversed; the three together describe the animation, and each
     * constant must be handled by every renderer.
     */
    enum class AnimationType {
        LINEAR,
        CIRCULAR,
    }

    enum class RepeatMode {
        RESTART,
        REVERSE,
    }
}
