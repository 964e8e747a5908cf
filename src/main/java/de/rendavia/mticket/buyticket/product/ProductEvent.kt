/*
 * Events the product screen emits: a thrown error or a missing product.
 */
package de.rendavia.mticket.buyticket.product

sealed class ProductEvent {
    data class ThrowableEvent(val throwable: Throwable) : ProductEvent()
    data object ProductNotFoundEvent : ProductEvent()
}
