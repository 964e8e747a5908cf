/*
 * Serializable wrapper around one paypal_token string, which is also the key it serializes under.
 * Equality and hash code depend on that token alone, and toString prints it in full.
 */
package payment.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.payment.dto.ParametersDto")
class ParametersDto(
    private val paypal_token: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ParametersDto) return false
        if (paypal_token != other.paypal_token) return false
        return true
    }

    override fun hashCode(): Int {
        return paypal_token.hashCode()
    }

    override fun toString(): String {
        return StringBuilder()
            .append("ParametersDto(paypal_token=")
            .append(paypal_token)
            .append(')')
            .toString()
    }
}
