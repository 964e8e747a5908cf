/*
 * Defines the serializable ticketing error, which can nest another error through inner. The two
 * factories differ only in tag: fromCode marks raw codes with the common tag, while fromError
 * keeps the default ticketing tag.
 */
package ticketing.error

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.error.TicketingError")
data class TicketingError(
    val code: Int,
    val message: String,
    // always serialized, even when it holds the default
    @Required val tag: String = "net.belteria.ticketing",
    val inner: TicketingError? = null,
) {
    companion object {
        fun fromCode(code: Int, message: String): TicketingError {
            return TicketingError(
                code = code,
                message = message,
                tag = "net.belteria.common"
            )
        }

        /**
         * A null message falls back to the ErrorCode's own message.
         */
        fun fromError(error: ErrorCode, message: String?): TicketingError {
            return TicketingError(
                code = error.code,
                message = message ?: error.message,
            )
        }
    }
}
