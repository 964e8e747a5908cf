package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.model.product.ProductIdentifier
import kotlinx.coroutines.withContext

/**
 * Coroutine that loads the [BaseProduct] by the given [ProductIdentifier]
 */
suspend fun ExternalProductViewModel.loadProductByProductIdentifierCoroutine(productIdentifier: ProductIdentifier, callback: ExternalProductFragment) {
    val loadedProduct = productRepository.getProductByIdentifier(productIdentifier)
    // The callback runs on the main dispatcher rather than the caller's context.
    withContext(coDispatchers.main) {
        callback.onProductLoaded(loadedProduct)
    }
}
