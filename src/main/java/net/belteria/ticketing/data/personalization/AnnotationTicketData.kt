package net.belteria.ticketing.data.personalization

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A grouping of information dedicated for use in ticket annotations. Instances constructed from this class can be used to generate textual information
 * for a ticket.
 */
@Serializable
public data class AnnotationTicketData(
    /**
     * Key indicating the type of ticket.
     */
    @SerialName("Key")
    public val key: String,
    /**
     * Printable name of ticket.
     */
    @SerialName("Name")
    public val name: String,
    /**
     * The tariff of the ticket.
     */
    @SerialName("Tariff")
    public val tariff: String
)
