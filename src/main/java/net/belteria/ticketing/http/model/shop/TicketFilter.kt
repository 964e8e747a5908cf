/*
 * Ticket kinds as distinct single-bit flags that can be OR-ed into one Int mask, which
 * valuesInMask splits back out in declaration order.
 */
package net.belteria.ticketing.http.model.shop

enum class TicketFilter(override val value: Int) : BitmaskValue {
    Quota(1 shl 0),

    Abo(1 shl 1),

    Classic(1 shl 2),

    CiBo(1 shl 3),
    ;

    /**
     * Mask 5 has bits 0 and 2 set, so it matches Quota and Classic.
     */
    fun isInMask(mask: Int): Boolean = (mask and value) != 0

    companion object {
        val all: List<TicketFilter>
            get() = values().toList()

        fun valuesInMask(mask: Int): List<TicketFilter> = values().filter { it.isInMask(mask) }
    }
}
