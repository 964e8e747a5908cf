/*
 * Holds one purchased ticket as a serializable record: route, zone and holder details, plus the
 * MyTicket fields it overrides. It converts to and from JSON through the shared
 * jsonTicketingParser. fromJson turns any decoding failure into null, and toJson encodes the whole
 * record. validityState compares validFrom and validTo against the current time to classify the
 * ticket as FUTURE, ACTIVE or HISTORIC.
 */
package net.belteria.ticketing.data.shop

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer
import net.belteria.common.util.ISO8601Formatter
import ticketing.TermsAndConditions
import net.belteria.ticketing.data.RelationArea
import net.belteria.ticketing.jsonTicketingParser

/**
 * Every property has a default, so kotlinx.serialization can decode JSON that leaves out any key.
 * The DateTime properties are read and written as ISO 8601 text through ISO8601DateTimeSerializer.
 * Several numeric fields default to -1, and currency defaults to EUR.
 */
@kotlinx.serialization.Serializable
data class PurchasedMyTicket(
    var origin: String = "",
    var originName: String = "",
    var destination: String? = null,
    var destinationName: String? = null,
    var areaNumber: String = "",
    var areaName: String = "",
    var zoneName: String = "",
    var zoneId: String = "",
    var targetZoneName: String = "",
    var targetZoneId: String = "",
    var ticketHolderFullName: String = "",
    var ticketHolderDateOfBirth: String = "",
    var ticketHolderGender: String = "",
    var vatRate: Double = .0,
    val tariffAreas: List<String> = listOf(),
    val routeAreas: List<RelationArea> = listOf(),
    val eavCode: String = "",
    val ciBoId: Long = -1,
    val tracking: OrderResultTracking? = null,
    val usedQuota: Int = -1,
    val orderNumber: String? = null,
    @Serializable(with = ISO8601DateTimeSerializer::class)
    val redeemedOn: DateTime? = null,
    val validityModel: ValidityModel? = null,
    override val ticketName: String = "",
    override val ticketId: String = "",
    override val orderTicketId: String = "",
    override val orderId: String = "",
    override val bookingDate: String = "",
    override val validFrom: String = "",
    override val validTo: String = "",
    override val priceLevel: String = "",
    override val ticketClass: String = "",
    override val currency: String = "EUR",
    override var price: Double = .0,
    override var barcode: String = "",
    override val productType: String = "",
    override val orderTicketDetailId: String = "",
    override val tariff: String = "",
    override val productNumber: String = "",
    override val canceled: Boolean = false,
    override val refunded: Boolean = false,
    override val ticketType: String = "",
    override val aboSubType: Int = 0,
    override val authorizationNumber: String = "",
    override var description: String = "",
    override var rawDescriptionMap: Map<String, String>? = null,
    override val orderStatus: Int = -1,
    override val paymentMethod: Int = -1,
    override var termsAndConditions: List<TermsAndConditions>? = null,
    @Serializable(with = ISO8601DateTimeSerializer::class)
    override val activationFrom: DateTime? = null,
    @Serializable(with = ISO8601DateTimeSerializer::class)
    override val activationUntil: DateTime? = null,
    override val validityShort: String? = null,
    override val validityLong: String? = null,
    /** Set while an activation made offline waits to be confirmed by the shop (1), else 0. */
    val isActivationPending: Int = 0,
    @Serializable(with = ISO8601DateTimeSerializer::class)
    val activationDate: DateTime? = null,
    val timeValidityRequestedFrom: String? = null,
    val timeValidityRequestedTo: String? = null,

    ): MyTicket() {

    companion object {
        /**
         * Decodes with the same parser toJson uses, so a string produced by toJson can be read
         * back here. Callers must handle a null result, because any exception during decoding is
         * swallowed.
         */
        fun fromJson(json: String): PurchasedMyTicket? {
            return try {
                // The target type PurchasedMyTicket is inferred from the function's return type,
                // which is why decodeFromString needs no explicit type argument.
                jsonTicketingParser.decodeFromString(json)
            } catch (e: Throwable) {
                null
            }
        }
    }

    override fun toJson(): String {
        // Serializes every property, including the overridden MyTicket ones, into a string that
        // fromJson accepts.
        return jsonTicketingParser.encodeToString(this)
    }

    val validityState: MyTicketValidityState
        get() {
            // Takes the current time once, so every comparison below is made against the same
            // instant.
            val now = DateTime()
            // Throws if validFrom is empty or not parsable by ISO8601Formatter; the constructor
            // default of "" therefore makes validityState throw on a default instance. An empty
            // or unparsable validTo sets no end.
            val validFrom = ISO8601Formatter.parse(this.validFrom)!!
            val validTo = ISO8601Formatter.parse(this.validTo)

            // A start still ahead of now wins over any end date. For example, a ticket valid from
            // tomorrow is FUTURE even if validTo is missing.
            return if (validFrom > now) {
                MyTicketValidityState.FUTURE
            } else if (validFrom < now && (validTo == null || validTo > now)) {
                // Reached when the start is already past and the end is either absent or still
                // ahead. For example, validFrom yesterday with an empty validTo gives ACTIVE.
                MyTicketValidityState.ACTIVE
            } else {
                // Covers the remaining cases, such as a validTo at or before now. For example,
                // validFrom last week and validTo yesterday gives HISTORIC.
                MyTicketValidityState.HISTORIC
            }
        }
}
