/*
 * Models a ticket-details JSON payload as nested serializable data classes: a ticket holds trips,
 * each trip holds price-percentage entries and passenger entries, and each passenger entry holds
 * its applied caps. Each property is bound to a capitalized JSON key through SerialName, so the
 * SerialName strings, not the Kotlin names, must match the payload. The common-options lists are
 * read and written through CommonOptionServerSerializer instead of the default serializer.
 */
package net.belteria.ticketing.http.model.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.data.shop.CommonOption
import net.belteria.ticketing.jsonTicketingParser

/**
 * No property here has a default, so input missing any of these keys fails to decode; trips may be
 * an empty list but must be present.
 */
@Serializable
data class CiBoTicketDetails(
    @SerialName("ID")
    val id: Long,
    @SerialName("Origin")
    val origin: String,
    @SerialName("Departure")
    val departure: String,
    @SerialName("Destination")
    val destination: String,
    @SerialName("Arrival")
    val arrival: String,
    @SerialName("Price")
    val price: Double,
    @SerialName("Refund")
    val refund: Double,
    @SerialName("Trips")
    val trips: List<Trip>,
) {
    /**
     * Encodes this ticket, trips included, with the shared jsonTicketingParser and the generated
     * serializer, so the output uses the SerialName keys.
     */
    fun toJson() = jsonTicketingParser.encodeToString(CiBoTicketDetails.serializer(), this)

    /**
     * Properties with defaults (commonOptions, discountCard, fixedRate, workingPrice, tripCapType)
     * may be absent from input; for example, a trip without FixedRate decodes with fixedRate 0.0.
     * The adults, children and bikes lists are all required.
     */
    @Serializable
    data class Trip(
        @SerialName("TimeOrigin")
        val timeOrigin: String,
        @SerialName("StopOrigin")
        val stopOrigin: String,
        @SerialName("StopNameOrigin")
        val stopNameOrigin: String,
        @SerialName("TimeDestination")
        val timeDestination: String,
        @SerialName("StopDestination")
        val stopDestination: String,
        @SerialName("StopNameDestination")
        val stopNameDestination: String,
        @SerialName("JourneyTariff")
        val journeyTariff: String,
        @SerialName("JourneyTariffOrigin")
        val journeyTariffOrigin: String,
        @SerialName("ServiceClass")
        val serviceClass: Int,
        @SerialName("CommonOptions")
        @Serializable(with = CommonOptionServerSerializer::class)
        val commonOptions: List<CommonOption>? = null,
        @SerialName("DiscountCard")
        val discountCard: String? = null,
        @SerialName("FixedRate")
        val fixedRate: Double = 0.0,
        @SerialName("BasePrice")
        val basePrice: Double,
        @SerialName("WorkingPrice")
        val workingPrice: Double = 0.0,
        @SerialName("PeriodOfValidity")
        val periodOfValidity: Long,
        @SerialName("LinearDistance")
        val linearDistance: Double,
        @SerialName("DurationOfTrip")
        val durationOfTrip: Long,
        @SerialName("TripPricePercentage")
        val tripPricePercentage: List<TripPricePercentage>,
        @SerialName("PriceWithoutTripCap")
        val priceWithoutTripCap: Double,
        @SerialName("TripCapType")
        val tripCapType: String? = null,
        @SerialName("TripCapPrice")
        val tripCapPrice: Double,
        @SerialName("PriceWithTripCap")
        val priceWithTripCap: Double,
        @SerialName("Adults")
        val adults: List<PassengerInfo>,
        @SerialName("Children")
        val children: List<PassengerInfo>,
        @SerialName("Bikes")
        val bikes: List<PassengerInfo>,
        @SerialName("PRReduction")
        val prReduction: Boolean,
    )

    /**
     * Element of a trip's tripPricePercentage list, pairing a tariff string with a per-kilometre
     * price and a percent; all three keys are required.
     */
    @Serializable
    data class TripPricePercentage(
        @SerialName("Tariff")
        val tariff: String,
        @SerialName("KmPrice")
        val kmPrice: Double,
        @SerialName("Percent")
        val percent: Double,
    )

    /**
     * partialTripProductNumber has no default, so its key must be present even when its value is
     * null; extraCosts, appliedCaps and commonOptions may be omitted and become 0.0, an empty list
     * and null.
     */
    @Serializable
    data class PassengerInfo(
        @SerialName("Number")
        val number: Int,
        @SerialName("ExtraCosts")
        val extraCosts: Double = 0.0,
        @SerialName("AppliedCaps")
        val appliedCaps: List<AppliedCap> = emptyList(),
        @SerialName("CommunityCap")
        val communityCap: Double,
        @SerialName("CommunitySumBefore")
        val communitySumBefore: Double,
        @SerialName("AuthorityCap")
        val authorityCap: Double,
        @SerialName("AuthoritySumBefore")
        val authoritySumBefore: Double,
        @SerialName("CountryCap")
        val countryCap: Double,
        @SerialName("CountrySumBefore")
        val countrySumBefore: Double,
        @SerialName("PartialTripPrice")
        val partialTripPrice: Double,
        @SerialName("Percent")
        val percent: Double,
        @SerialName("PartialTripProductNumber")
        val partialTripProductNumber: String?,
        @SerialName("PartialTripNRWCapUsed")
        val partialTripNRWCapUsed: Boolean,
        @SerialName("CommunitySumBeforeFirstClass")
        val communitySumBeforeFirstClass: Double,
        @SerialName("AuthoritySumBeforeFirstClass")
        val authoritySumBeforeFirstClass: Double,
        @SerialName("CountrySumBeforeFirstClass")
        val countrySumBeforeFirstClass: Double,
        @SerialName("CommonOptions")
        @Serializable(with = CommonOptionServerSerializer::class)
        val commonOptions: List<CommonOption>? = null,
    )

    /**
     * One cap listed in a passenger entry's appliedCaps; every key is required, since no property
     * has a default.
     */
    @Serializable
    data class AppliedCap(
        @SerialName("Name")
        val name: String,
        @SerialName("SumBefore")
        val sumBefore: Double,
        @SerialName("TimeType")
        val timeType: String,
        @SerialName("Limit")
        val limit: Double,
        @SerialName("LimitReached")
        val limitReached: Boolean,
    )
}
