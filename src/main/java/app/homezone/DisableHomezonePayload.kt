/*
 * Carries the homezone identifier sent to disable a homezone, serialized under a fixed name.
 */
package app.homezone

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ticketing.TicketComponent

@TicketComponent
@Serializable
@SerialName("net.belteria.ticketing.http.model.shop.homezones.DisableHomezone.Payload")
data class DisableHomezonePayload(
        val homezoneIdentifier: String
) {
    /**
     * Prints under the short name Payload.
     */
    override fun toString(): String = "Payload(homezoneIdentifier=$homezoneIdentifier)"
}
