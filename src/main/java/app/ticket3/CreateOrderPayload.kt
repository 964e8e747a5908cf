/*
 * Request payload for creating an order: the orders (sent under "Purchase"), the shared options
 * and a voucher code.
 */
package app.ticket3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ticketing.shop.CommonOption
import ticketing.shop.Order

/**
 * Every property has a default, so an empty object decodes to no orders, no options and an empty
 * voucher.
 */
@Serializable
@SerialName("net.belteria.ticketing.http.model.shop.CreateOrderRequest.Payload")
data class CreateOrderPayload(
	@SerialName("Purchase")
	val orders: List<Order> = listOf(),
	@SerialName("CommonOptions")
	val commonOptions: List<CommonOption> = listOf(),
	@SerialName("Voucher")
	val voucherCode: String = ""
) {
	companion object;
}
