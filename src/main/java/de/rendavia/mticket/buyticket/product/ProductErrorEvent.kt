package de.rendavia.mticket.buyticket.product

/**
 * Sealed, so a `when` over these events must handle every subtype listed here.
 */
sealed class ProductErrorEvent {
    /** An error occurred, carrying the causing throwable */
    data class ThrowableEvent(val throwable: Throwable) : ProductErrorEvent()

    /**
     * The product was not found.
     */
    data object ProductNotFoundEvent : ProductErrorEvent()
}
