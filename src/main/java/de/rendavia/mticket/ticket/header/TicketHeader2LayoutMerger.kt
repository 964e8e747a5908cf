package de.rendavia.mticket.ticket.header

import de.rendavia.mticket.model.ticket.TicketHeaderElement
import de.rendavia.mticket.model.ticket.TicketHeaderInheritContent
import de.rendavia.mticket.model.ticket.TicketHeaderLayout

/**
 * Merges the layout of a ticket state onto the global layout of the ticket header, area by area, as
 * [TicketHeaderCompilationMerger.mergeCompilation] does for compilations.
 */
object TicketHeader2LayoutMerger {

    fun mergeLayout(global: TicketHeaderLayout?, specific: TicketHeaderLayout?): TicketHeaderLayout {
        // With specific missing, the global instance itself is returned, not a copy. With global
        // missing, the result is an empty layout even when a specific one exists.
        if (global == null || specific == null) {
            return global ?: TicketHeaderLayout()
        }
        // An area marked "inherit" takes the global element; anything else, null included, keeps the specific one.
        return TicketHeaderLayout().apply {
            // Example: specific (background = inherit, left = null) over global (background = A,
            // left = B) gives background A and left null.
            background = pick(global.background, specific.background)
            left = pick(global.left, specific.left)
            top = pick(global.top, specific.top)
            bottom = pick(global.bottom, specific.bottom)
            right = pick(global.right, specific.right)
        }
    }

    private fun pick(global: TicketHeaderElement?, specific: TicketHeaderElement?): TicketHeaderElement? =
        if (specific is TicketHeaderInheritContent) global else specific
}
