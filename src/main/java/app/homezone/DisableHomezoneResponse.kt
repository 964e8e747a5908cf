/*
 * Carries the success flag, message and code returned for a disable-homezone request, serialized
 * under a fixed name.
 */
package app.homezone

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ticketing.TicketComponent

@TicketComponent
@Serializable
@SerialName("net.belteria.ticketing.http.model.shop.homezones.DisableHomezone.Response")
data class DisableHomezoneResponse(
        val success: Boolean,
        val message: String,
        val code: Int) {

    /**
     * Prints under the short name Response, the same as the add-homezone reply.
     */
    override fun toString(): String = "Response(success=$success, message=$message, code=$code)"
}
