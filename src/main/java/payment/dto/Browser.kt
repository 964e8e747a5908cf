/*
 * Carries browser redirect data for a payment: three URLs, an optional ParametersDto and a type
 * string, all private and read-only. It serializes through kotlinx.serialization under the given
 * serial name, using the property names, underscores included, as keys. Equality, hashing and
 * toString all use the same five fields.
 */
package payment.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.payment.dto.BrowserDto")
class Browser(
    private val redirect_url: String,
    private val done_url: String,
    private val cancel_url: String,
    private val parameters: ParametersDto?,
    private val type: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Browser) return false
        if (redirect_url != other.redirect_url) return false
        if (done_url != other.done_url) return false
        if (cancel_url != other.cancel_url) return false
        if (parameters != other.parameters) return false
        if (type != other.type) return false
        return true
    }

    override fun hashCode(): Int {
        var result = redirect_url.hashCode()
        result = 31 * result + done_url.hashCode()
        result = 31 * result + cancel_url.hashCode()
        // A null parameters contributes 0, which keeps hashCode consistent with equals when both
        // sides have null parameters.
        result = 31 * result + (parameters?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        // The printed label is BrowserDto, not the class name, and every field is printed as
        // stored.
        return StringBuilder()
            .append("BrowserDto(redirect_url=")
            .append(redirect_url)
            .append(", done_url=")
            .append(done_url)
            .append(", cancel_url=")
            .append(cancel_url)
            .append(", parameters=")
            .append(parameters)
            .append(", type=")
            .append(type)
            .append(')')
            .toString()
    }
}
