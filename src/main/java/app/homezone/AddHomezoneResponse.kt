/*
 * Carries the success flag, message and code returned for an add-homezone request, serialized
 * under a fixed name.
 */
package app.homezone

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ticketing.TicketComponent

@TicketComponent
@Serializable
@SerialName("net.belteria.ticketing.http.model.shop.homezones.AddHomezone.Response")
data class AddHomezoneResponse(
        val success: Boolean,
        val message: String,
        val code: Int) {

    /**
     * Prints under the short name Response.
     */
    override fun toString(): String = "Response(success=$success, message=$message, code=$code)"
}
