package payment.customer2

import kotlinx.serialization.Serializable
import net.belteria.personalization.enums.PaymentMethod

/** Body of a confirm-provider call: the update payload's fields without address and paymethod. */
@Serializable
data class ConfirmPayload(
    val organization: String?,
    val organizationId: Long?,
    val client: String?,
    val clientId: Long?,
    val subjectId: String?,
    val paymentMethod: PaymentMethod?,
    val paymentProviderName: String?,
    val sendEmail: Boolean?,
    val isAuthenticated: Boolean?,
    val transactionType: Int?,
)
