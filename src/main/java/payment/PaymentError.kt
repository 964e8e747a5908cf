/*
 * Describes a payment failure as a numeric code, a message and a tag, and is serializable under a
 * fixed serial name. The two-argument constructor and the conversion from BelteriaError both fill
 * in the shared package tag. The companion holds ready-made errors numbered 1 to 4.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package payment

import net.belteria.common.error.BelteriaError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.payment.Error")
data class PaymentError(val code: Long, val message: String, val tag: String) {

    constructor(code: Long, message: String) : this(code, message, Companion.tag)

    /**
     * Returns a copy with the new message, or this same instance when message is null.
     */
    fun withMessage(message: String?) = message?.let { copy(message = it) } ?: this

    // Text form uses the serial type name.
    override fun toString() = "Error(code=$code, message=$message, tag=$tag)"

    companion object {
        internal const val tag = "net.belteria.payment"

        /**
         * Converts the code to Long and drops any tag, so the result always carries this package's
         * tag.
         */
        internal fun fromApiError(statusCode: BelteriaError) = PaymentError(statusCode.code.toLong(), statusCode.message)

        internal val internalError = PaymentError(code = 1, message = "Internal error", tag = tag)
        internal val serializationError = PaymentError(code = 2, message = "Serialization error", tag = tag)
        internal val noInternet = PaymentError(code = 3, message = "No internet", tag = tag)
        internal val requestTimedOut = PaymentError(code = 4, message = "Request timed out", tag = tag)
    }
}
