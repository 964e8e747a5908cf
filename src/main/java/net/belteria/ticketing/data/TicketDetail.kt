package net.belteria.ticketing.data

import ticketing.data.Properties
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.api.JourneyInfo

/**
 * This class contains the main ticket info about pricing, places and dates.
 *
 */
@Serializable
data class TicketDetail(

	var id: String? = "",
	var name: String? = "",
	var comment: String? = "",
	@SerialName("URL")
	var url: String? = "",
	val currency: String? = "",
	var priceLevel: String? = "",
	var priceBrutto: Double = 0.0,
	var priceNetto: Double = 0.0,
	var taxPercent: Double = 0.0,
	var fromLeg: Int? = 0,
	var toLeg: Int? = 0,
	var net: String? = "",
	var person: String? = "",
	var travellerClass: String? = "",
	var timeValidity: String? = "",
	var validMinutes: Int? = 0,
	var isShortHaul: String? = "",
	var returnsAllowed: String? = "",
	var validForOneJourneyOnly: String? = "",
	var validForOneOperatorOnly: String? = "",
	var nameValidityArea: String? = "",
	var numberOfChanges: Int? = 0,
	val validFrom: String? = "",
	var validTo: String? = "",
	val relationKeys : List<RelationKey>? = emptyList(),
	@Serializable(with = Properties.Companion::class)
	val properties: Properties = Properties(),
	val journeys : List<JourneyInfo>? = null
	)
