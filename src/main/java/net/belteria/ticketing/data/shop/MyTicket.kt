/*
 * Defines the properties every concrete ticket type must expose, covering order, validity,
 * pricing, barcode and status, plus its own JSON encoding. Five members (description, price,
 * barcode, termsAndConditions, rawDescriptionMap) are mutable, so code holding a ticket can
 * reassign them after construction; the rest are read-only.
 */
package net.belteria.ticketing.data.shop

import kotlinx.serialization.Serializable
import net.belteria.common.util.DateTime
import ticketing.TermsAndConditions

/**
 * Because the class is sealed, its subclasses must be declared in this module and package, and
 * kotlinx serialization can encode them polymorphically with a type discriminator.
 */
@Serializable abstract sealed class MyTicket {

    /**
     * Unlike the string-typed validFrom and validTo, the activation bounds are nullable DateTime
     * values.
     */
    abstract val activationFrom: DateTime?
    abstract val activationUntil: DateTime?
    abstract val bookingDate: String
    abstract val orderId: String
    abstract val currency: String
    abstract val priceLevel: String
    abstract val ticketName: String
    abstract val productType: String
    abstract val validFrom: String
    abstract val validTo: String
    abstract val productNumber: String
    abstract val ticketId: String
    abstract val ticketType: String

    abstract var description: String
    abstract val tariff: String
    abstract var price: Double
    abstract val validityShort: String?
    abstract val validityLong: String?
    abstract val ticketClass: String

    abstract var barcode: String
    abstract val orderTicketId: String
    abstract val orderTicketDetailId: String
    abstract var termsAndConditions: List<TermsAndConditions>?
    abstract var rawDescriptionMap: Map<String, String>?
    abstract val authorizationNumber: String

    abstract val orderStatus: Int
    abstract val aboSubType: Int
    abstract val paymentMethod: Int
    abstract val canceled: Boolean
    abstract val refunded: Boolean

    abstract fun toJson(): String

}
