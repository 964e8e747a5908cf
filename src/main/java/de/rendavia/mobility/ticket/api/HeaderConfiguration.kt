/*
 * Groups a ticket header for each validity state: global is the only required header, while valid,
 * warn, future and invalid are optional and default to null.
 */
package de.rendavia.mobility.ticket.api

sealed interface HeaderConfiguration {
    /**
     * Both variants narrow all five headers to a single header type, so One and Two never mix
     * TicketHeaderOne with TicketHeaderTwo.
     */
    data class One(
        override val global: TicketHeaderOne,
        override val valid: TicketHeaderOne? = null,
        override val warn: TicketHeaderOne? = null,
        override val future: TicketHeaderOne? = null,
        override val invalid: TicketHeaderOne? = null
    ) : HeaderConfiguration

    data class Two(
        override val global: TicketHeaderTwo,
        override val valid: TicketHeaderTwo? = null,
        override val warn: TicketHeaderTwo? = null,
        override val future: TicketHeaderTwo? = null,
        override val invalid: TicketHeaderTwo? = null
    ) : HeaderConfiguration

    val global: TicketHeader
    val valid: TicketHeader?
    val warn: TicketHeader?
    val future: TicketHeader?
    val invalid: TicketHeader?
}
