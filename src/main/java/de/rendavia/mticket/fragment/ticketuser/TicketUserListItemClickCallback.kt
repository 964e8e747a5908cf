package de.rendavia.mticket.fragment.ticketuser

import de.rendavia.mticket.model.ticketuser.TicketUser

/**
 * Click callback for the item select list
 */
interface TicketUserListItemClickCallback {
    /**
     * Called when item is selected
     */
    fun onClick(user: TicketUser)

    /**
     * Called when option "Edit" is selected
     */
    fun onPopupEntryEdit(user: TicketUser)

    /**
     * Called when option "Delete" is selected
     */
    fun onPopupEntryDelete(user: TicketUser)
}
