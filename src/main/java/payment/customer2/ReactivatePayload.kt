/*
 * Serializable request payload in which every field is nullable.
 */
package payment.customer2

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable
import net.belteria.personalization.enums.PaymentMethod

@Serializable
data class ReactivatePayload(
        val organization: String?,
        val organizationId: Long?,
        val client: String?,
        val clientId: Long?,
        val paymentMethod: PaymentMethod?,
        val transactionType: Int?,
        @Required val operatingSystem: String? = "Android"
) {}
