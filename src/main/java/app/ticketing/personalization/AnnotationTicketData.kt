/*
 * Ticket key, name and tariff carried inside an annotation, all required; TicketDataSerializer
 * builds it only when all three are present.
 */
package app.ticketing.personalization

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.data.personalization.AnnotationTicketData")
data class AnnotationTicketData(
    @SerialName("Key")
    val key: String,
    @SerialName("Name")
    val name: String,
    @SerialName("Tariff")
    val tariff: String
)
