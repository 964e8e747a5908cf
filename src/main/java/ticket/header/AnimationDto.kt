/*
 * Models a header animation as a closed polymorphic type: kotlinx.serialization picks
 * CircularAnimation or LinearAnimation from the "circular" or "linear" discriminator. Both
 * subclasses inherit the switched flag and the speed, which default to false and 100.
 */
package ticket.header

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class AnimationDto {

    val switched: Boolean = false

    private val speed: Int = 100

    @Serializable
    @SerialName("circular")
    class CircularAnimation : AnimationDto()

    @Serializable
    @SerialName("linear")
    class LinearAnimation(
        val direction: String,
        val mode: String = "repeat"
    ) : AnimationDto() {

        // Equality and hash cover only the subclass's own properties.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LinearAnimation) return false

            if (direction != other.direction) return false
            if (mode != other.mode) return false

            return true
        }

        override fun hashCode(): Int {
            var result = direction.hashCode()
            // Folds mode into the direction hash with the usual 31 multiplier, so objects that
            // equals treats as equal always hash equal.
            result = 31 * result + mode.hashCode()
            return result
        }

        override fun toString(): String {
            return "LinearAnimation(direction=$direction, mode=$mode)"
        }
    }
}
