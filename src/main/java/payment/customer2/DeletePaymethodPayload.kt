package payment.customer2

import kotlinx.serialization.Serializable

/** Body of a delete-paymethod call; the transaction type is sent as its ordinal. */
@Serializable
data class DeletePaymethodPayload(
    val organization: String?,
    val organizationId: Long?,
    val client: String?,
    val clientId: Long?,
    val paymethodId: String?,
    val providerName: String?,
    val transactionType: Int,
)
