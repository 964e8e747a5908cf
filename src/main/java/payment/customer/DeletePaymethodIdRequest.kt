/*
 * Serializable data holder for nullable provider, organization, client and paymethod identifiers
 * plus a transaction type that defaults to TransactionType.Unknown when not given. withToken
 * builds a copy carrying a token, and equals, hashCode and toString all ignore that token, so a
 * copy equals its source.
 */
package payment.customer

import payment.data.TransactionType

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("net.belteria.payment.api.API.Customer.DeletePaymethodId.Request")
public class DeletePaymethodIdRequest(
    public val providerName: String?,
    public val organization: String?,
    public val organizationId: Long?,
    public val client: String?,
    public val clientId: Long?,
    public val paymethodId: String?,
    public val transactionType: TransactionType = TransactionType.Unknown,
) {

    // Not part of the serialized form; only set through withToken.
    @Transient
    public var token: String = ""
        /**
         * The private setter means a token only gets in through withToken, which sets it on the
         * new copy right after construction; the receiver keeps its own token.
         */
        private set

    /**
     * Returns a new object of [DeletePaymethodIdRequest] with the
     * provided token.
     */
    public fun withToken(token: String): DeletePaymethodIdRequest = DeletePaymethodIdRequest(
        providerName,
        organization,
        organizationId,
        client,
        clientId,
        paymethodId,
        transactionType,
    ).also { it.token = token }

    /**
     * Compares the seven constructor properties with ==, where a null only matches a null; token
     * is ignored, which keeps equals consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeletePaymethodIdRequest) return false
        return providerName == other.providerName &&
            organization == other.organization &&
            organizationId == other.organizationId &&
            client == other.client &&
            clientId == other.clientId &&
            paymethodId == other.paymethodId &&
            transactionType == other.transactionType
    }

    /**
     * Each null field adds 0 before the next multiply by 31, so with every nullable field null the
     * result is just transactionType.hashCode().
     */
    override fun hashCode(): Int = (((((
        (providerName?.hashCode() ?: 0) * 31 +
            (organization?.hashCode() ?: 0)) * 31 +
            (organizationId?.hashCode() ?: 0)) * 31 +
            (client?.hashCode() ?: 0)) * 31 +
            (clientId?.hashCode() ?: 0)) * 31 +
            (paymethodId?.hashCode() ?: 0)) * 31 +
        transactionType.hashCode()

    /**
     * Omits token, and the label reads Request rather than the class name.
     */
    override fun toString(): String =
        "Request(providerName=$providerName, organization=$organization, organizationId=$organizationId, " +
            "client=$client, clientId=$clientId, paymethodId=$paymethodId, transactionType=$transactionType)"
}
