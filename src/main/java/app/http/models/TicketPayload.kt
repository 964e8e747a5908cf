/*
 * Carries optional fields for serialization; each one is nullable with a null default, so callers
 * set only the ones they need.
 */
package app.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key "Id" holds orderWindowID, the same key OrderWindow uses for its own id.
 */
@Serializable
@SerialName("net.belteria.cibo.http.models.MyTickets.Payload")
data class TicketPayload(
    @SerialName("Id")
    val orderWindowID: Long? = null,
    @SerialName("From")
    val from: String? = null,
    @SerialName("To")
    val to: String? = null,
    @SerialName("MaxNumber")
    val maxNumber: Int? = null,
    @SerialName("Index")
    val index: Int? = null,
) {
    override fun toString(): String =
        "Payload(orderWindowID=$orderWindowID, from=$from, to=$to, maxNumber=$maxNumber, index=$index)"
}
