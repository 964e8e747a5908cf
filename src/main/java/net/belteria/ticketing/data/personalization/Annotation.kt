/*
 * Models a serializable annotation whose JSON keys are capitalized through SerialName; only Type
 * is required, and the other fields fall back to null when absent.
 */
package net.belteria.ticketing.data.personalization

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * TicketData is encoded through AnnotationTicketDataSerializer instead of a generated serializer.
 */
@Serializable
internal data class Annotation(
    @SerialName("Type") val type: String,
    @SerialName("Text") val text: String? = null,
    @SerialName("TicketType") val ticketType: String? = null,

    @Serializable(AnnotationTicketDataSerializer::class)
    @SerialName("TicketData") val ticketData: AnnotationTicketData? = null
)
