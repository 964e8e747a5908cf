/*
 * Holds one product's ticket data as a serializable form that converts to and from JSON through
 * the shared jsonTicketingParserEncodingDefaults instance. Every property has a constructor
 * default, so a bare instance or sparse JSON still yields a complete form.
 */
package net.belteria.ticketing.data

import ticketing.data.TicketStop
import kotlinx.serialization.Serializable
import net.belteria.ticketing.api.JourneyInfo
import net.belteria.ticketing.jsonTicketingParserEncodingDefaults

/**
 * Do not overwrite the default values as these are the ones used to encode the data
 */
@Serializable
data class DefaultProductDataForm(
    override val priceLevel: String = "",
    override val relationKeys: List<RelationKey> = emptyList(),
    override val price: Double = -1.0,
    override val efaId: String = "",
    override val tariff: String = "",
    override val validFrom: String = "",
    override val validTo: String = "",
    override val originStop: TicketStop? = null,
    override val destinationStop: TicketStop? = null,
    override val areaNumber: String = "",
    override val useQuota: Int = 1,
    override val passengerCount: Int = 1,
    override val eavCode: String = "",
    override val productNumber: String = "",
    override val zones: List<String> = emptyList(),
    override val originZone: String? = "",
    override val targetZone: String? = "",
    override val ticketName: String? = "",
    override val areaRestriction: String? = null,
    override val journeys: List<JourneyInfo>? = null,
) : ProductDataForm() {

    /**
     * The result depends on the shared Json instance's settings.
     */
    override fun toJson(): String {
        return jsonTicketingParserEncodingDefaults.encodeToString(serializer(), this)
    }

    companion object {

        fun fromJson(json: String): DefaultProductDataForm? {
            return try {
                // Fields missing from the JSON take their constructor defaults. For example, an
                // absent price decodes as -1.0 and an absent passengerCount decodes as 1.
                jsonTicketingParserEncodingDefaults.decodeFromString(serializer(), json)
            } catch (e: Throwable) {
                null
            }
        }
    }
}
