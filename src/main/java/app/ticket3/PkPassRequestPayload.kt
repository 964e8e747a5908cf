/*
 * Serializable payload asking for a pass by ticket detail id, with an optional list of common
 * options that is null when the field is absent.
 */
package app.ticket3

import ticketing.shop.CommonOption
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.http.model.shop.GetPKPassRequest.Payload")
data class PkPassRequestPayload(
    @SerialName("TicketDetailId")
    val ticketDetailId: Long,
    @SerialName("CommonOptions")
    val commonOptions: List<CommonOption>? = null
) {

    override fun toString(): String =
        "Payload(ticketDetailId=$ticketDetailId, commonOptions=$commonOptions)"

}
