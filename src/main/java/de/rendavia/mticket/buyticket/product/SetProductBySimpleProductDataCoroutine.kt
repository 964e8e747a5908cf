/*
 * Resolves a simple product passed in a Bundle through the preset matcher. When the preset is
 * valid, it prices a cart item and publishes the base product on the ProductViewModel. An absent
 * parcel or an invalid preset posts ProductNotFoundEvent, and any throwable posts ThrowableEvent.
 * The load counter goes up on entry and down in finally on every path.
 */
package de.rendavia.mticket.buyticket.product

import android.os.Bundle
import androidx.core.os.BundleCompat
import de.rendavia.mticket.PresetMatchingResult
import de.rendavia.mticket.RenteroLibrarySimpleProduct
import de.rendavia.mticket.model.cartprice.CartProduct
import resource.DataResult

class SetProductBySimpleProductDataCoroutine(val viewModel: ProductViewModel, val bundle: Bundle?) {

    suspend operator fun invoke() {
        viewModel.incrementLoadCounter()
        try {
            val simpleProductData =
                    bundle?.let { BundleCompat.getParcelable(it, "de.rendavia.mticket.RenteroLibrary.SIMPLE_PRODUCT", RenteroLibrarySimpleProduct::class.java) }
            if (simpleProductData == null) {
                viewModel.responseMutable.value = DataResult(ProductEvent.ProductNotFoundEvent)
            } else {
                val productPresetMatchingResult: PresetMatchingResult =
                        viewModel.renteroLibraryProductPresetMatcher
                                .getProductPresetByIdentifier(simpleProductData.identifier)
                // The sub-products come from the matched preset's cart product, not from the
                // parcel. If the preset or its cart product is null, null is passed on.
                if (productPresetMatchingResult.valid) {
                    val productItem: CartProduct = simpleProductData.getCartProduct(
                            productPresetMatchingResult.baseProduct?.productIdentifier,
                            productPresetMatchingResult.productPreset?.cartProduct?.subProducts
                    )
                    productItem.guid = viewModel.correlationIdMutable.value
                    // Here the price update is requested before productMutable is set, which is
                    // the reverse of the order used for full product data.
                    viewModel.updatePrice(productItem)
                    viewModel.productMutable.value = productPresetMatchingResult.baseProduct
                } else {
                    viewModel.responseMutable.value = DataResult(ProductEvent.ProductNotFoundEvent)
                }
            }
        } catch (throwable: Throwable) {
            viewModel.responseMutable.value = DataResult(ProductEvent.ThrowableEvent(throwable))
        } finally {
            viewModel.decrementLoadCounter()
        }
    }
}
