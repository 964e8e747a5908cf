package de.rendavia.mticket.buyticket.product

import android.os.Bundle
import compat.BundleParcels
import de.rendavia.mticket.model.cartprice.CartProduct
import library.TickeosLibraryProductMatchingResult
import app.manifest.dialog.TicketProduct
import resource.DataResult

/**
 * Loads the product passed in the bundle, matches it and publishes it with its price. Every exit,
 * including errors, releases the load counter taken at the start.
 */
class SetProductByProductDataCoroutine(val viewModel: ProductViewModel, val bundle: Bundle?) {

    suspend operator fun invoke() {
        viewModel.incrementLoadCounter()
        try {
            val productData: TicketProduct? =
                    BundleParcels.getParcelable(bundle, "de.rendavia.mticket.RenteroLibrary.PRODUCT", TicketProduct::class.java)
            // A missing or unreadable parcel is reported like an unmatched product; the return
            // still runs the finally block.
            if (productData == null) {
                viewModel.responseMutable.value = DataResult(ProductEvent.ProductNotFoundEvent)
                return
            }
            val matchingResult: TickeosLibraryProductMatchingResult =
                    viewModel.getRenteroLibraryProductMatcher().matchProduct(productData)
            // A match that is not security compliant is reported as not found, and neither product
            // nor price is published.
            if (matchingResult.isSecurityCompliant) {
                val productItem: CartProduct =
                        productData.toProductItem(matchingResult.baseProduct?.productDetails,
                                matchingResult.buildPriceMap())
                // The item carries the current correlation id before pricing.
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
