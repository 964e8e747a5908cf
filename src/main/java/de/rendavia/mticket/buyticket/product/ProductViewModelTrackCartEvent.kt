/*
 * Resolves a cart product into tracking data through the view model's product repository, then
 * reports it to the shared tracker under the given identifier; the suspend lookup finishes before
 * reporting.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.tracking.Tracking
import de.rendavia.mticket.tracking.TrackingProduct

internal suspend fun ProductViewModel.trackCartEvent(
    cartProduct: CartProduct,
    trackingIdentifier: String
) {
    val trackingProduct = TrackingProduct.getTrackingProduct(cartProduct, productRepository)
    Tracking.getTracker().trackCartEvent(trackingIdentifier, trackingProduct)
}
