/*
 * Serializable response of four required Boolean flags plus a nullable redirectUrl.
 */
package payment.customer2

import kotlinx.serialization.Serializable

@Serializable
data class ReactivateResponse(val unknownPaymentProvider: Boolean, val redirectUrl: String?, val httpRedirect: Boolean, val requiresDob: Boolean, val success: Boolean){}
