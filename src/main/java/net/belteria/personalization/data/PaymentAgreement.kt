package net.belteria.personalization.data

import kotlinx.serialization.Serializable
import net.belteria.personalization.util.jsonPersonalizationParser

/**
 * The payment agreement of a pairing (payer, confirmation and validity, credit limit and use).
 */
@Serializable
data class PaymentAgreement(
    val pairingId: String? = null,
    val payerEmail: String? = null,
    val confirmedOn: String? = null,
    val validUntil: String? = null,
    val creditLimit: Double? = null,
    val creditUsed: Double? = null,
    val creditPeriod: Int? = null,
    val active: Boolean? = null,
) {
    /**
     * Encoded with the same parser the personalization classes use in fromJson.
     */
    fun toJson(): String = jsonPersonalizationParser.encodeToString(serializer(), this)
}
