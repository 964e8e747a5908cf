/*
 * Sends one cart tracking event: the cart item becomes a TrackingProduct via the product
 * repository and goes to the tracker, uncaught on failure.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.tracking.Tracking
import de.rendavia.mticket.tracking.TrackingProduct

class TrackCartEventCoroutine(
        val cartPrice: CartProduct,
        val viewModel: ProductViewModel,
        val event: String) {

    suspend operator fun invoke() {
        val product = TrackingProduct.getTrackingProduct(cartPrice, viewModel.productRepository)
        Tracking.getTracker().trackCartEvent(event, product)
    }
}
