/*
 * Models an order result for kotlinx.serialization, mapping capitalized wire keys onto Kotlin
 * properties and supplying defaults for keys that may be missing.
 */
package ticketing.shop

import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import net.belteria.personalization.enums.PaymentMethod
import net.belteria.ticketing.data.shop.OrderResultTracking

/**
 * Decoding fails unless Id, BookingDate and Tickets are present, since only those have no
 * defaults; for nullable fields such as Price or CiBoId the default (0.0, -1) applies only when
 * the key is absent, while an explicit null in the input stays null.
 */
@Serializable
@SerialName("net.belteria.ticketing.data.shop.OrderResult")
data class OrderResult(
    @SerialName("Id") val id: Long,
    @SerialName("Price") val price: Double? = 0.0,
    @SerialName("Currency") val currency: String = "EUR",
    @SerialName("Refund") val refund: Double? = 0.0,
    @SerialName("VatRate") val vatRate: Double? = 0.0,
    @SerialName("BookingDate") val bookingDate: Length,
    @SerialName("Product") val productType: String? = "",
    @SerialName("CiBoId") val ciBoId: Long? = -1,
    @SerialName("CiBoOrderWindow") val ciboOrderWindow: CiBoOrderWindow? = null,
    @SerialName("Tracking") val tracking: OrderResultTracking? = null,
    @SerialName("OrderStatus") val orderStatus: OrderStatus = OrderStatus.Unknown,
    @SerialName("PaymentMethod") val paymentMethod: PaymentMethod = PaymentMethod.Unspecified,
    @SerialName("OrderNumber") val orderNumber: String? = null,
    @SerialName("Tickets") val tickets: List<OrderResultTicket>,
    // Local flag only; never read from or written to the serialized form.
    @Transient val isGuestPurchase: Boolean = false
)
