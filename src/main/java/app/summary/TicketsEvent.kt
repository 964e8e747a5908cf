/*
 * Closed set of ticket events: a throwable, an error message, or an Int change for the cart.
 */
package app.summary

sealed class TicketsEvent {
    data class ThrowableEvent(val throwable: Throwable) : TicketsEvent()
    data class TicketsErrorEvent(val errorMessage: String) : TicketsEvent()
    data class TicketsInCartChangedEvent(val changed: Int) : TicketsEvent()
}
