/*
 * Holds the single success flag decoded from a serialized response.
 */
package payment.customer2

import kotlinx.serialization.Serializable

@Serializable
data class DeletePaymethodIdResponse(val success: Boolean) {
}
