package de.rendavia.mticket.fragment.ticketlist

/**
 * Tabs of the ticket list; the int form is passed under
 * "de.rendavia.mticket.RenteroLibrary.TICKETLIST_TAB" and stored as the last active tab.
 */
enum class TicketListTabId(private val value: Int) {
    VALID(0),
    CREDIT(1),
    EXPIRED(2);

    fun toInt(): Int = value

    companion object {
        /** Null for a value that names no tab (e.g. -1 when none was passed). */
        @JvmStatic
        fun fromInt(value: Int): TicketListTabId? = entries.firstOrNull { it.value == value }
    }
}
