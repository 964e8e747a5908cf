/*
 * Looks up a favorite by id and stores the result in the favorite state, even when it is null. For
 * a found favorite, it loads the product and requests a price from the favorite's own price
 * parameters, stamped with the current correlation id. Errors become a ThrowableEvent.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.buyticket.product.ProductEvent.ThrowableEvent
import resource.DataResult

/**
 * Coroutine that sets the Product by the given id of the favorite
 */
internal suspend fun ProductViewModel.setProductByFavoriteIdCoroutine(productId: Long) {
    incrementLoadCounter()
    try {
        val favorite = favoriteRepository.getById(productId.toInt())
        favoriteMutable.value = favorite
        if (favorite != null) {
            val ticketIdentifier = favorite.productIdentifier
            loadProductByIdentifier(ticketIdentifier)
            val cartProductEntity = favorite.priceParameters.apply {
                guid = correlationIdMutable.value
            }
            updatePrice(cartProductEntity)
        }
    } catch (e: Throwable) {
        responseMutable.value = DataResult(ThrowableEvent(e))
    } finally {
        decrementLoadCounter()
    }
}
