/*
 * Loads a product by its identifier while the load counter is raised, and publishes any failure as
 * a ThrowableEvent instead of letting it escape.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.buyticket.product.ProductEvent.ThrowableEvent
import de.rendavia.mticket.model.product.ProductIdentifier
import resource.DataResult

/**
 * Coroutine that loads the product with the given [ProductIdentifier]
 */
internal suspend fun ProductViewModel.loadProductByIdentifierCoroutine(productIdentifier: ProductIdentifier) {
    incrementLoadCounter()
    try {
        loadProductByIdentifier(productIdentifier)
    } catch (e: Throwable) {
        responseMutable.value = DataResult(ThrowableEvent(e))
    } finally {
        decrementLoadCounter()
    }
}
