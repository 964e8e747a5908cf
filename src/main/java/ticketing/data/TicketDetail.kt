/*
 * Holds one ticket's details as a record that kotlinx.serialization encodes and decodes. Four
 * fields are var, so callers can change the price level, time validity, valid minutes and end of
 * validity after decoding.
 */
package ticketing.data

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import ticketing.api.JourneyInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys missing from the input decode to empty strings, zeros or
 * null. validFrom and validTo go through Iso8601DateTimeSerializer, and url is read from the key
 * URL.
 */
@Serializable
@SerialName("net.belteria.ticketing.data.TicketDetail")
data class TicketDetail constructor(
	val id: String? = "",
	val name: String? = "",
	val comment: String? = "",
	@SerialName("URL")
	val url: String? = "",
	val currency: String? = "",
	var priceLevel: String? = "",
	val priceBrutto: Double = 0.0,
	val priceNetto: Double = 0.0,
	val taxPercent: Double = 0.0,
	val fromLeg: Int? = 0,
	val toLeg: Int? = 0,
	val net: String? = "",
	val person: String? = "",
	val travellerClass: String? = "",
	var timeValidity: String? = "",
	var validMinutes: Int? = 0,
	val isShortHaul: String? = "",
	val returnsAllowed: String? = "",
	val validForOneJourneyOnly: String? = "",
	val validForOneOperatorOnly: String? = "",
	val nameValidityArea: String? = "",
	val numberOfChanges: Int? = 0,
	@Serializable(with = Iso8601DateTimeSerializer::class)
	val validFrom: Length? = null,
	@Serializable(with = Iso8601DateTimeSerializer::class)
	var validTo: Length? = null,
	val relationKeys: List<RelationKey>? = emptyList(),
	val properties: Properties = Properties(),
	val journeys: List<JourneyInfo>? = null
)
