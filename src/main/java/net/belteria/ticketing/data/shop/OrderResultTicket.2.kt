package net.belteria.ticketing.data.shop

import ticketing.shop.OrderResultTicketDetail
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire DTO for one ticket in an order result, keyed by capitalised JSON names via SerialName. Only
 * Id is required; a missing key takes its default, but an explicit JSON null still yields null, so
 * callers must handle both. Quotas default to -1 rather than 0, and the activation window, type
 * and validity model default to null rather than empty.
 */
@Serializable
data class OrderResultTicket(
    @SerialName("Id")
    val id: Long,
    @SerialName("TicketId")
    val ticketId: String? = "",
    @SerialName("TicketName")
    val ticketName: String? = "",
    @SerialName("Refunded")
    val refunded: Boolean? = false,
    @SerialName("Price")
    val price: Double? = 0.0,
    @SerialName("Refund")
    val refund: Double? = 0.0,
    @SerialName("ValidFrom")
    val validFrom: String? = "",
    @SerialName("ValidTo")
    val validTo: String? = "",
    @SerialName("AllowedQuota")
    val allowedQuota: Int? = -1,
    @SerialName("UsedQuota")
    val usedQuota: Int? = -1,
    @SerialName("PriceLevel")
    val priceLevel: String? = "",
    @SerialName("TicketType")
    val ticketType: TicketType? = null,
    @SerialName("AboSubType")
    val aboSubType: AboSubType? = null,
    @SerialName("TicketClass")
    val ticketClass: String? = "",
    @SerialName("EavCode")
    val eavCode: String? = "",
    @SerialName("Tariff")
    val tariff: String? = "",
    @SerialName("Details")
    val details: List<OrderResultTicketDetail>? = listOf(),
    @SerialName("ProductNumber")
    val productNumber: String? = "",
    @SerialName("Canceled")
    val canceled: Boolean? = false,
    @SerialName("AuthorizationNumber")
    val authorizationNumber: String? = "",
    @SerialName("ActivationFrom")
    val activationFrom: String? = null,
    @SerialName("ActivationUntil")
    val activationUntil: String? = null,
    @SerialName("ValidityModel")
    val validityModel: ValidityModel? = null,
)
