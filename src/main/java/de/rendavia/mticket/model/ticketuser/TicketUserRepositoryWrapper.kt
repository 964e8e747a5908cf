package de.rendavia.mticket.model.ticketuser

import de.rendavia.mticket.fragment.ticketuser.TicketUserLoadedCallback

/**
 * Callback based access to [TicketUser]s.
 */
interface TicketUserRepositoryWrapper {

    /**
     * Returns [TicketUser] in [TicketUserLoadedCallback]
     * @param id id of the [TicketUser]
     * @param callback returns the ticket user
     */
    fun get(id: Long, callback: TicketUserLoadedCallback)

    /**
     * Returns [TicketUser] in [TicketUserLoadedCallback]
     * @param data content to compare with the stored [TicketUser] data
     * @param callback returns the ticket user
     */
    fun getTicketUserByData(data: HashMap<String, String>, callback: TicketUserLoadedCallback)
}
