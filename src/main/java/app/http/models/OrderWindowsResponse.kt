/*
 * Wraps the "OrderWindows" JSON array as a list of OrderWindow values, decoded with
 * kotlinx.serialization.
 */
package app.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.cibo.http.models.OrderWindow.Response")
data class OrderWindowsResponse(
    @SerialName("OrderWindows")
    val orderWindows: List<OrderWindow>,
) {
    /**
     * Uses the same "Response" label as MyTicketsResponse's output.
     */
    override fun toString(): String = "Response(orderWindows=$orderWindows)"
}
