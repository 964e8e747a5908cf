/*
 * Response to order creation, read from capitalized keys: optional order results, a redirect URL,
 * an error and a log message.
 */
package app.ticket3

import app.backend2.ResponseError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ticketing.shop.LogMessage
import ticketing.shop.OrderResult

/**
 * Under default Json settings, error and logMessage have no defaults, so their keys must be
 * present, even with null values.
 */
@Serializable
@SerialName("net.belteria.ticketing.http.model.shop.CreateOrderRequest.Response")
data class CreateOrderResponse(
	@SerialName("Orders")
	val orders: List<OrderResult>? = null,
	@SerialName("RedirectUrl")
	val redirectUrl: String? = null,
	@SerialName("Error")
	val error: ResponseError?,
	@SerialName("LogMessage")
	val logMessage: LogMessage?
) {
	companion object;
}
