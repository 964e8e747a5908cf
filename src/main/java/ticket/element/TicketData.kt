/*
 * Represents a ticket with no state, so all instances compare equal and share one hash.
 */
package ticket.element

/**
 * Ticket without stored values; every field reports null.
 */
class TicketData : TicketContent {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any other TicketData is equal, because there is no field that could differ.
        return other is TicketData
    }

    // No hashable state is present.
    override fun hashCode(): Int {
        return 0
    }

    override fun toString(): String {
        // The text is constant: it prints every listed field as null and isBarcodeVisibilityTimed
        // as false, whatever the instance.
        return "Ticket(ticketId=null, orderId=null, logoLeft=null, logoRight=null, title=null, providerName=null, details=null, ticketHolder=null, conditionInfo=null, legalInfo=null, validityStart=null, validityEnd=null, validityShortInfo=null, timeOfPurchase=null, holdOffDuration=null, priceText=null, securityProviderKey=null, aztecCode=null, bandedRowText=null, inspection=null, securityImage=null, animatedLogo=null, topBar=null, isBarcodeVisibilityTimed=false)"
    }
}
