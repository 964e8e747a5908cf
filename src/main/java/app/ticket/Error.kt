package app.ticket

import app.errors3.CheckAction
import app.errors3.ErrorMessages
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A structured error type.
 *
 * @property code Numeric code of the error.
 * @property message A descriptive message of the error.
 * @property inner Deeper description of the error encountered.
 */
@Serializable
@SerialName("net.belteria.cibo.Error")
data class Error(
    val code: Int,
    val message: String,
    val inner: Error? = null
) {
    /**
     * Builds an error from an [ErrorCode], with the message made from the code and [action].
     */
    constructor(code: ErrorCode, action: CheckAction? = null, inner: Error? = null) :
        this(code.code, ErrorMessages.messageFor(code, action), inner)
}
