/*
 * Defines the fields every ticket product form must expose, such as validity, tariff, price,
 * passengers, zones, stops and journeys. Subclasses supply the values and their own JSON encoding.
 */
package net.belteria.ticketing.data

import ticketing.data.TicketStop
import kotlinx.serialization.Serializable
import net.belteria.ticketing.api.JourneyInfo

@Serializable
abstract class ProductDataForm {
	abstract val productNumber: String
	abstract val ticketName: String?
	abstract val validFrom: String
	abstract val validTo: String
	abstract val tariff: String
	abstract val eavCode: String
	abstract val useQuota: Int
	abstract val passengerCount: Int
	abstract val price: Double
	abstract val priceLevel: String
	abstract val areaRestriction: String?
	abstract val efaId: String
	abstract val originZone: String?
	abstract val targetZone: String?
	abstract val originStop: TicketStop?
	abstract val destinationStop: TicketStop?
	abstract val areaNumber: String
	/**
	 * zones and relationKeys cannot be null, so implementers pass an empty list when there is
	 * nothing; journeys may be null.
	 */
	abstract val zones: List<String>
	abstract val journeys: List<JourneyInfo>?
	abstract val relationKeys: List<RelationKey>
	
	abstract fun toJson(): String
}
