/*
 * Serializable annotation model whose JSON fields use capitalized names.
 */
package app.ticketing.personalization

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Ticket data goes through TicketDataSerializer, so incomplete or non-object ticket data decodes
 * to null instead of failing.
 */
@Serializable
@SerialName("net.belteria.ticketing.data.personalization.Annotation")
data class Annotation(
    @SerialName("Type")
    private val type: String,
    @SerialName("Text")
    val text: String? = null,
    @SerialName("TicketType")
    val ticketType: String? = null,
    @SerialName("TicketData")
    @Serializable(with = TicketDataSerializer::class)
    private val ticketData: AnnotationTicketData? = null
)
