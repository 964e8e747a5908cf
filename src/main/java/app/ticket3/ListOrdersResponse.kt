/*
 * Carries an order-list reply, read from the serialized keys "Orders" and "Error".
 */
package app.ticket3

import app.backend2.ResponseError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ticketing.shop.OrderResult

/**
 * A missing "Orders" key decodes to null, not to an empty list.
 */
@Serializable
data class ListOrdersResponse(
    @SerialName("Orders") val listOrdersResults: List<OrderResult>? = null,
    @SerialName("Error") val error: ResponseError?
)
