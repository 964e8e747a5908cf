/*
 * Holds a decoded body whose "MyTickets" JSON key lists Ticket values.
 */
package app.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.cibo.http.models.MyTickets.Response")
data class MyTicketsResponse(
    @SerialName("MyTickets")
    val myTickets: List<Ticket>,
) {
    /**
     * Labels the output "Response" rather than using the class name.
     */
    override fun toString(): String = "Response(myTickets=$myTickets)"
}
