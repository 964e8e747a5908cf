/*
 * Holds three optional subscription timestamps read from and written to JSON under capitalized
 * keys, each through ISO8601DateTimeSerializer; a key missing on decode leaves its field null.
 */
package net.belteria.ticketing.data.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer
import net.belteria.ticketing.jsonTicketingParser

@Serializable
data class SubscriptionInfo(@Serializable(with = ISO8601DateTimeSerializer::class)@SerialName("TerminationDate") val terminationDate:DateTime? = null,
                            @Serializable(with = ISO8601DateTimeSerializer::class)@SerialName("BarcodeGenerateDate") val barcodeGenerateDate:DateTime? = null,
                            @Serializable(with = ISO8601DateTimeSerializer::class)@SerialName("BillingDate") val billingData:DateTime? = null){

    /**
     * Encodes with the shared jsonTicketingParser, so the output follows that parser's settings.
     */
    fun toJson(): String = jsonTicketingParser.encodeToString(serializer(), this)
}
