/*
 * Holds the data that confirms a guest order, with capitalized serial keys; the payer and the
 * ticket owner share the Payer type.
 */
package app.ticket3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ticketing.shop.CommonOption

@Serializable
@SerialName("net.belteria.ticketing.http.model.shop.ConfirmGuestOrderRequest.Payload")
data class ConfirmGuestOrderPayload(
	@SerialName("Id")
	val id: String,
	@SerialName("PayerData")
	val payerData: Payer,
	@SerialName("TicketOwner")
	val ticketOwner: Payer,
	@SerialName("CommonOptions")
	val commonOptions: List<CommonOption> = listOf()
) {
	/**
	 * An empty companion lets extension functions be called on the type name.
	 */
	companion object;
}
