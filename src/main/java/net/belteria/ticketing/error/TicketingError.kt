/*
 * Represents a ticketing failure as a BelteriaError with a numeric code, a message and an optional
 * wrapped error, and encodes it as JSON. toJson copies the fields into the nested
 * SerializableError shape before encoding with jsonTicketingParser.
 */
package net.belteria.ticketing.error

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable
import net.belteria.common.error.BelteriaError
import net.belteria.ticketing.jsonTicketingParser

@Serializable
class TicketingError(
    override val code: Int,
    override val message: String,
    val inner: BelteriaError? = null,
) : BelteriaError() {
    @Required
    override val tag: String = TicketingError.tag

    companion object {
        const val tag = "net.belteria.ticketing"
        fun fromErrorCode(error: TicketingErrorCodes) = TicketingError(error.code, error.msg)
    }

    @Serializable
    internal data class SerializableError(
        val code: Int,
        val tag: String,
        val message: String,
        val inner: SerializableError? = null,
    )
    override fun toJson(): String {
        val inner =
            inner?.let {
                // The wrapped error's own inner error is passed as null, so the JSON nests at most
                // one level.
                SerializableError(it.code, it.tag, it.message, null)
            }
        val e = SerializableError(code, tag, message, inner)
        return jsonTicketingParser.encodeToString(SerializableError.serializer(), e)
    }

    /**
     * Returns (null, this), the error half of a result-or-error pair whose value type the caller
     * chooses.
     */
    internal fun <T> toPair() = Pair<T?, TicketingError>(null, this)
}
