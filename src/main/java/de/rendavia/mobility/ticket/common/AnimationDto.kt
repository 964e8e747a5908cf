package de.rendavia.mobility.ticket.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents a serializable data transfer object used to define animation properties in a structured format.
 */
@Serializable
sealed class AnimationDto {

    /**
     * Represents a serializable data transfer object used to define circular animation properties in a structured format.
     */
    @Serializable
    @SerialName("circular")
    class CircularAnimationDto : AnimationDto()

    /**
     * Defines a linear animation with configurable properties such as direction and mode.
     * This data class is used in conjunction with the `AnimationDto` type.
     * It provides a structured way to represent a linear animation, including animation-specific parameters.
     *
     * @property direction the direction of the animation
     * @property mode the animation mode, "repeat" by default
     */
    @SerialName("linear")
    @Serializable
    data class LinearAnimationDto(
        val direction: String,
        val mode: String = "repeat",
    ) : AnimationDto()

    /**
     * Property switched for the animation.
     */
    var switched: Boolean = false

    /**
     * Property speed for the animation, 100 by default.
     */
    var speed: Int = 100
}
