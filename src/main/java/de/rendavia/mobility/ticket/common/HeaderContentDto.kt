package de.rendavia.mobility.ticket.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class HeaderContentDto {
    /**
     * Defaults to -1 when absent, distinguishing "no width given" from any real width of zero or
     * more.
     */
    var width = -1

    /** Width of left margin in `dp` */
    @SerialName("margin_left")
    var marginLeft = 0

    /** Width of top margin in `dp` */
    @SerialName("margin_top")
    var marginTop = 0

    /** Width of right margin in `dp` */
    @SerialName("margin_right")
    var marginRight = 0

    /** Width of bottom margin in `dp` */
    @SerialName("margin_bottom")
    var marginBottom = 0


    /**
     * A singleton, so every decoded "inherit" entry yields the same instance and carries shared
     * mutable margins.
     */
    @Serializable
    @SerialName("inherit")
    object Inherit : HeaderContentDto()

    @Serializable
    @SerialName("color")
    data class ColorHeaderContentDto(val color: String) : HeaderContentDto()

    /**
     * Direction falls back to "vertical" when the payload omits it.
     */
    @Serializable
    @SerialName("gradient_color")
    data class GradientColorHeaderContentDto(
        val color: List<String>,
        val direction: String = "vertical"
    ) : HeaderContentDto()

    /**
     * Not registered under a type name; it only shares text styling defaults with its subclasses.
     */
    @Serializable
    sealed class TextDto : HeaderContentDto() {
        /** A color instruction in hexadecimal string representation (*RRGGBB*). */
        var color = "FFFFFF"

        /** Text size in `sp` */
        var size = 18

        /** `true` to render italic text, `false` to render non-italic text. */
        var italic = false

        /** `true` to render bold, `false` to render plain/non-bold text. */
        var bold = false

        /** The alignment for the text. Either `left`, `right` or `center` */
        var alignment = "left"

        /** `true` to visually "fade out" when the text exceeds the view's width, `false` to force a linebreak. */
        var fading = false

        /** A duration in seconds. Only applicable if `fading = true` */
        @SerialName("fading_duration")
        var fadingDuration = 1

        /** Width of border in `dp` */
        @SerialName("border_width")
        var borderWidth = 0

        /** A color instruction in hexadecimal string representation (*RRGGBB*). */
        @SerialName("border_color")
        var borderColor = "FFFFFF"
    }

    @Serializable
    @SerialName("text")
    data class TextContentDto(val text: String) : TextDto()

    @Serializable
    @SerialName("animated_image")
    data class AnimatedImageHeaderContentDto(
        val key: String,
        val animation: AnimationDto
    ) : HeaderContentDto()

    @Serializable
    @SerialName("image")
    data class ImageHeaderContentDto(val key: String) : HeaderContentDto()

    @Serializable
    @SerialName("gyroscope_image")
    data class GyroscopeImageHeaderContentDto(val key: String) : HeaderContentDto()

    /**
     * directionReversed is the only field here with a default, so a payload missing any other
     * field fails to decode.
     */
    @Serializable
    @SerialName("security_dots")
    data class SecurityDotsHeaderContentDto(
        @SerialName("color_default")
        val colorDefault: String,
        @SerialName("color_active")
        val colorActive: String,
        @SerialName("size_default")
        val sizeDefault: Int,
        @SerialName("size_active")
        val sizeActive: Int,
        /** Dots are moved by gyroscope or return to the initial position in __speed__ pixels. */
        val speed: Float,
        /** Opposite gyroscope delta is used for moving dots. */
        val directionReversed: Boolean = false,
        val count: Int,
        val distance: Int
    ) : HeaderContentDto()

    @Serializable
    @SerialName("analog_clock")
    data class AnalogClockHeaderContentDto(
        val color: String
    ) : HeaderContentDto()

    /**
     * Sealed under kotlinx polymorphism by subclass: only the two concrete subclasses below carry
     * a type name, so this abstract class is never decoded on its own. Map keys are Ints, so JSON
     * object keys must parse as integers, otherwise decoding fails.
     */
    @Serializable
    sealed class TicketHeaderCounterDto : HeaderContentDto.TextDto() {
        /** The schemata mapped to their time duration.
         *
         * Example:
         * ```
         * schemata: {
         *   "356000": 1B,
         *   "17520000": 2B,
         *   "43800000": 3B
         * }
         * ```
         */
        var schemata: Map<Int, String> = mapOf()
        /** The default schema defines which method value should be used by default.
         * It is possible to reference to a method defined in schemata.
         */
        @SerialName("schemata_default")
        var schemaDefault: String? = null
    }

    @Serializable
    @SerialName("countup_security_method")
    class TicketHeaderContentCountUpDto : TicketHeaderCounterDto()

    @Serializable
    @SerialName("countdown_security_method")
    class TicketHeaderContentCountDownDto : TicketHeaderCounterDto()
}
