/*
 * A serializable request that names a provider, with optional organization and client names and
 * ids, payment method and transaction type. A token is carried outside the serialized form.
 */
package payment.customer

import payment.data.TransactionType

import net.belteria.personalization.enums.PaymentMethod
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("net.belteria.payment.api.API.Customer.ReactivateProvider.Request")
data class ReactivateProviderRequest(
    val providerName: String,
    val organization: String?,
    val organizationId: Long?,
    val client: String?,
    val clientId: Long?,
    val paymentMethod: PaymentMethod?,
    val transactionType: TransactionType?
) {
    // Not part of the serialized form; only set through copy(token).
    @Transient
    var token: String = ""
        private set

    /**
     * The data-class copy() returns a new instance with the empty default token, and apply fills
     * it in. The receiver keeps its own token, and decoding never sets one.
     */
    fun copy(token: String): ReactivateProviderRequest = copy().apply { this.token = token }

    /**
     * Prints the seven constructor fields and omits token.
     */
    override fun toString(): String =
        "Request(providerName=$providerName, organization=$organization, organizationId=$organizationId, " +
            "client=$client, clientId=$clientId, paymentMethod=$paymentMethod, transactionType=$transactionType)"

    companion object
}
