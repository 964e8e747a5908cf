/*
 * Carries the reply to a customer tokenize request. No field is nullable or has a default, so
 * decoding fails when any one is absent or null.
 */
package payment.customer2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.payment.http.CustomerTokenize.Response")
data class CustomerTokenizeResponse(
    val unknownPaymentProvider: Boolean,
    val redirectUrl: String,
    val requiresDob: Boolean,
    val success: Boolean,
)
