package de.rendavia.mobility.ticket.api

import kotlin.time.Duration

/**
 * Defines how to process a text element for rendering in the ticket header.
 */
data class TextProperties(
    val color: Long,
    val size: Int,
    val bold: Boolean,
    val italic: Boolean,
    val alignment: Alignment,
    val fading: Fading,
    val border: Border,
) {

    /**
     * Chooses between ellipsizing and fading when text overflows the header width.
     */
    sealed class Fading {
        /**
         * Fading is turned off, text will be ellipsized when necessary.
         */
        object Off : Fading()

        /**
         * Fading is turned on, text will be faded on its right edge
         * using the provided animation duration.
         */
        data class On(val duration: Duration) : Fading()
    }

    sealed class Border {
        object None : Border()

        /**
         * Border drawn around the text, with its own color independent of the text color.
         */
        data class Spec(
            val width: Int,
            val color: Long,
        ) : Border()
    }

    /**
     * Horizontal placement of the text within the header.
     */
    enum class Alignment {
        LEFT,
        CENTER,
        RIGHT,
    }
}
