/*
 * Resolves a product passed in a Bundle into its base product and a priced cart item on a
 * ProductViewModel. The parcel is matched against the known base products. A match publishes the
 * product and requests a price, while a missing parcel, no match or any throwable ends in an event
 * on responseMutable. The load counter goes up on entry and down in finally, so every exit path,
 * the early return included, leaves it balanced.
 */
package de.rendavia.mticket.buyticket.product

import android.os.Bundle
import androidx.core.os.BundleCompat
import de.rendavia.mticket.MatchingResult
import de.rendavia.mticket.RenteroLibraryProduct
import de.rendavia.mticket.model.cartprice.CartProduct
import resource.DataResult

class SetProductByProductDataCoroutine(val viewModel: ProductViewModel, val bundle: Bundle?) {

    suspend operator fun invoke() {
        viewModel.incrementLoadCounter()
        try {
            val productData: RenteroLibraryProduct? =
                    bundle?.let { BundleCompat.getParcelable(it, "de.rendavia.mticket.RenteroLibrary.PRODUCT", RenteroLibraryProduct::class.java) }
            if (productData == null) {
                viewModel.responseMutable.value = DataResult(ProductEvent.ProductNotFoundEvent)
                return
            }
            val matchingResult: MatchingResult =
                    viewModel.renteroLibraryProductMatcher.getBaseProductForMatchingProduct(productData)
            // The cart item takes the matched base product's identifier, which may be null, and
            // its sub-product map. It gets the current correlation id before the price is
            // requested.
            if (matchingResult.isExistingProduct) {
                val productItem: CartProduct =
                        productData.getCartProduct(matchingResult.baseProduct?.productIdentifier,
                                matchingResult.getSubProductHashMap())
                productItem.guid = viewModel.correlationIdMutable.value
                viewModel.productMutable.value = matchingResult.baseProduct
                viewModel.updatePrice(productItem)
            } else {
                viewModel.responseMutable.value = DataResult(ProductEvent.ProductNotFoundEvent)
            }
        } catch (throwable: Throwable) {
            viewModel.responseMutable.value = DataResult(ProductEvent.ThrowableEvent(throwable))
        } finally {
            viewModel.decrementLoadCounter()
        }
    }
}
