/*
 * Serializable error made of a code, a message and a tag, with predefined errors that are all
 * tagged "Rental".
 */
package telvonia

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.Error")
data class RentalError(
    val code: Long,
    val message: String,
    val tag: String
) {
    /**
     * Every predefined error below uses this constructor, so each one carries the "Rental" tag.
     */
    constructor(code: Long, message: String) : this(code, message, "Rental")

    /**
     * A null message returns this same instance, and otherwise the copy differs only in its
     * message.
     */
    fun withMessage(message: String?): RentalError {
        return if (message != null) copy(message = message) else this
    }

    companion object {
        val INTERNAL_ERROR = RentalError(1,"Internal error")
        val SERIALIZATION_ERROR = RentalError(2,"Serialization error")
        val NO_INTERNET = RentalError(3,"No internet")
        val REQUEST_TIMED_OUT = RentalError(4,"Request timed out")
        val UNAUTHORIZED = RentalError(5,"Unauthorized")
        val UID_CARD_NOT_SET = RentalError(6,"UidCard not set")
    }
}
