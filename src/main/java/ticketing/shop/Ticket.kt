package ticketing.shop

import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ticketing.TermsAndConditions

/**
 * The purchased ticket of an order. Sealed: the serializer picks CreditMyTicket, ExternalMyTicket,
 * MultiDetailMyTicket or PurchasedMyTicket by their serial names.
 */
@Serializable
@SerialName("net.belteria.ticketing.data.shop.MyTicket")
sealed class Ticket {

    abstract val code: String

    abstract val orderTicketDetailId: String

    abstract val id: String

    /**
     * name, attributes and positions are var in every subclass, so they can change on a decoded
     * ticket. The other properties stay fixed.
     */
    abstract var name: String

    abstract val type: String

    abstract val validFrom: Length

    abstract val validUntil: Length

    abstract var attributes: Map<String, String>?

    abstract var positions: List<TermsAndConditions>?
}
