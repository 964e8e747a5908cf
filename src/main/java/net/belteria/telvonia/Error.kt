/*
 * Serializable error value with a code, message and tag; the companion holds preset errors with
 * codes 1 to 6.
 */
package net.belteria.telvonia

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Serializable
data class Error(
    val code: Long,
    val message: String,
    @Required val tag: String = "Rental"
) {
    internal companion object {
        val internal = Error(1, "Internal error")
        val serialization = Error(2, "Serialization error")

        val io = Error(3, "No internet")
        val timeout = Error(4, "Request timed out")
        val unauthorized = Error(5, "Unauthorized")
        val uidCardNotSet = Error(6, "UidCard not set")
    }

    /**
     * A null message returns the receiver unchanged; otherwise it returns a copy with only the
     * message replaced.
     */
    internal fun withMessage(message: String?): Error {
        return if (message != null) {
            copy(message = message)
        } else {
            this
        }
    }
}
