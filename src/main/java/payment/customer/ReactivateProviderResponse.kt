/*
 * A serializable response that holds four boolean flags and an optional redirect URL. Its serial
 * name fixes the type name used on the wire.
 */
package payment.customer

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.payment.api.API.Customer.ReactivateProvider.Response")
data class ReactivateProviderResponse(
    val unknownPaymentProvider: Boolean,
    val redirectUrl: String?,
    val httpRedirect: Boolean,
    val requiresDob: Boolean,
    val success: Boolean
) {
    /**
     * Prints every constructor field under the short prefix Response.
     */
    override fun toString(): String =
        "Response(unknownPaymentProvider=$unknownPaymentProvider, redirectUrl=$redirectUrl, " +
            "httpRedirect=$httpRedirect, requiresDob=$requiresDob, success=$success)"

    companion object
}
