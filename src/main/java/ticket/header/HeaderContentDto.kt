/*
 * Describes the content a ticket header can show as a kotlinx.serialization polymorphic hierarchy,
 * where each concrete class is picked by its SerialName in the class discriminator. Layout fields
 * sit on the root class, styling fields on StyledTextContentDto, and schema fields on
 * SecurityMethodDto, so each level inherits all fields above it. Fields with defaults may be left
 * out of the input.
 */
package ticket.header

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class HeaderContentDto {
    /**
     * Body properties with initializers are optional when decoding: a missing key keeps the
     * default, so width stays -1 and each margin stays 0 unless the payload sets them.
     */
    @SerialName("width") val width: Int = -1
    @SerialName("margin_left") val marginLeft: Int = 0
    @SerialName("margin_top") val marginTop: Int = 0
    @SerialName("margin_right") val marginRight: Int = 0
    @SerialName("margin_bottom") val marginBottom: Int = 0

    @Serializable
    @SerialName("analog_clock")
    data class AnalogClockHeaderContentDto(
        @SerialName("color") val color: String,
    ) : HeaderContentDto()

    @Serializable
    @SerialName("animated_image")
    data class AnimatedImageHeaderContentDto(
        @SerialName("key") val key: String,
        @SerialName("animation") val animation: AnimationDto,
    ) : HeaderContentDto()

    @Serializable
    @SerialName("color")
    data class ColorHeaderContentDto(
        @SerialName("color") val color: String,
    ) : HeaderContentDto()

    @Serializable
    @SerialName("gradient_color")
    data class GradientColorHeaderContentDto(
        @SerialName("color") val color: List<String>,
        @SerialName("direction") val direction: String = "vertical",
    ) : HeaderContentDto()

    @Serializable
    @SerialName("gyroscope_image")
    data class GyroscopeImageHeaderContentDto(
        @SerialName("key") val key: String,
    ) : HeaderContentDto()

    @Serializable
    @SerialName("image")
    data class ImageHeaderContentDto(
        @SerialName("key") val key: String,
    ) : HeaderContentDto()

    @Serializable
    @SerialName("empty")
    object EmptyHeaderContentDto : HeaderContentDto()

    @Serializable
    @SerialName("security_dots")
    data class SecurityDotsHeaderContentDto(
        @SerialName("color_default") val colorDefault: String,
        @SerialName("color_active") val colorActive: String,
        @SerialName("size_default") val sizeDefault: Int,
        @SerialName("size_active") val sizeActive: Int,
        @SerialName("speed") val speed: Float,
        @SerialName("directionReversed") val directionReversed: Boolean = false,
        @SerialName("count") val count: Int,
        @SerialName("distance") val distance: Int,
    ) : HeaderContentDto()

    @Serializable
    sealed class StyledTextContentDto : HeaderContentDto() {
        @SerialName("color") val color: String = "FFFFFF"
        @SerialName("size") val size: Int = 18
        @SerialName("italic") val italic: Boolean = false
        @SerialName("bold") val bold: Boolean = false
        @SerialName("alignment") val alignment: String = "left"
        @SerialName("fading") val fading: Boolean = false
        @SerialName("fading_duration") val fadingDuration: Int = 1
        @SerialName("border_width") val borderWidth: Int = 0
        @SerialName("border_color") val borderColor: String = "FFFFFF"
    }

    @Serializable
    @SerialName("text")
    data class TextContentDto(
        @SerialName("text") val text: String,
    ) : StyledTextContentDto()

    @Serializable
    sealed class SecurityMethodDto : StyledTextContentDto() {
        /**
         * JSON object keys are strings, so each key must parse as an Int: {"3": "x"} becomes 3 to
         * "x".
         */
        @SerialName("schemata") val schemata: Map<Int, String> = emptyMap()
        @SerialName("schemata_default") val schemaDefault: String? = null
    }

    /**
     * Declares no fields of its own and differs from the count-up class only by its discriminator
     * name; as a plain class it compares by identity.
     */
    @Serializable
    @SerialName("countdown_security_method")
    class CountdownSecurityMethodDto : SecurityMethodDto()

    @Serializable
    @SerialName("countup_security_method")
    class CountupSecurityMethodDto : SecurityMethodDto()
}
