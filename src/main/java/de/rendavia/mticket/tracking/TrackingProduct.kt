/*
 * Turns cart products into tracking records that carry an identifier, origin, name, categories, a
 * fixed delivery method, a formatted price, the currency and an optional start location. The
 * companion builds each record in a suspend function and looks up every sub product in a product
 * repository to compose the identifier. A list variant does this work on the IO dispatcher and
 * hands the finished list to a callback on the main dispatcher.
 */
package de.rendavia.mticket.tracking

import android.content.Context
import de.rendavia.mticket.buyticket.product.ProductRepository
import de.rendavia.mticket.buyticket.product.ProductRepositoryWrapper
import de.rendavia.mticket.buyticket.product.ProductRepositoryWrapperImpl
import de.rendavia.mticket.common.FormatUtils
import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.model.product.ProductIdentifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The constructor is private, so records come only from the companion factories, which always pass
 * "mobile" as delivery method and an empty string when there is no start location.
 */
class TrackingProduct private constructor(
    val identifier: String,
    val origin: String,
    val name: String,
    val categories: List<String>,
    private val deliveryMethod: String,
    val price: String?,
    val currency: String?,
    private val startLocation: String
) {

    interface TrackingProductLoadedCallback {
        fun onTrackingProductLoaded(trackingProduct: TrackingProduct)
    }

    interface TrackingProductListLoadedCallback {
        fun onTrackingProductListLoaded(products: List<TrackingProduct>)
    }

    /**
     * The start location segment is left out when it is the empty string.
     */
    override fun toString(): String {
        return "TrackingProduct{" +
                "identifier='" + identifier + '\'' +
                ", orgin='" + origin + '\'' +
                ", name='" + name + '\'' +
                ", categories='" + categories + '\'' +
                ", delivery_method='" + deliveryMethod + '\'' +
                ", price=" + price +
                ", currency='" + currency + '\'' +
                (if ("" != startLocation) ", startLocation=' $startLocation'" else "") +
                '}'
    }

    companion object {
        @JvmStatic
        internal suspend fun getTrackingProduct(
            cartProduct: CartProduct,
            productRepositoryWrapper: ProductRepositoryWrapper
        ): TrackingProduct {
            // Only the wrapper's repository is used, so both overloads give the same result.
            return getTrackingProduct(cartProduct, productRepositoryWrapper.productRepository)
        }

        @JvmStatic
        internal suspend fun getTrackingProduct(
            cartProduct: CartProduct,
            productRepository: ProductRepository
        ): TrackingProduct {
            val identifier = buildTrackingProductIdentifier(cartProduct, productRepository)
            // A null cart price stays null; otherwise it goes to FormatUtils.formatPrice with '.'
            // and 2.
            val price = cartProduct.price?.let { price ->
                FormatUtils.formatPrice(
                    price,
                    '.',
                    2
                )
            }
            // A location named Central with id 42 gives "Central (42)".
            val startLocation =
                if (cartProduct.startLocation != null) "${cartProduct.startLocation?.completeName} (${cartProduct.startLocation?.id})" else ""

            return TrackingProduct(
                identifier,
                cartProduct.origin,
                cartProduct.ticketName,
                cartProduct.categories,
                "mobile",
                price,
                cartProduct.currency,
                startLocation
            )
        }

        // Identifier is the ticket matching name followed by "_<name>" for every sub product
        private suspend fun buildTrackingProductIdentifier(
            cartProduct: CartProduct,
            productRepository: ProductRepository
        ): String {
            val identifier = StringBuilder()
            identifier.append(cartProduct.ticketMatchingName)
            // With no sub product map, the identifier is just the ticket matching name.
            val subproducts = cartProduct.subProducts ?: return identifier.toString()
            for (entry in subproducts.entries) {
                // Null entries are skipped without adding a separator.
                val cartSubProduct = entry.value ?: continue
                val subproductIdentifier: ProductIdentifier = cartSubProduct.productIdentifier
                val subProduct: BaseProduct? = productRepository.getProductByIdentifier(
                    subproductIdentifier
                )
                // The separator comes before each resolved entry, so a ticket T with sub products
                // A and one not found gives "T_A_unknown_subproduct", in the map's iteration
                // order.
                identifier.append("_")
                if (subProduct != null) {
                    identifier.append(subProduct.ticketMatchingName)
                } else {
                    identifier.append("unknown_subproduct")
                }
            }
            return identifier.toString()
        }

        /**
         * Returns at once; results arrive only through the callback.
         */
        @JvmStatic
        fun getTrackingProductArray(
            productList: List<CartProduct>,
            context: Context,
            callback: TrackingProductListLoadedCallback
        ) {
            val trackingProductArrayList = ArrayList<TrackingProduct>()
            val productRepositoryWrapper: ProductRepositoryWrapper = ProductRepositoryWrapperImpl(context)
            // The scope is newly created and not tied to the caller, so this work is not cancelled
            // with it.
            CoroutineScope(Dispatchers.IO).launch {
                // Products are resolved one after another, keeping input order. If any lookup
                // throws, the coroutine ends and the callback is never called.
                for (cartProduct in productList) {
                    trackingProductArrayList.add(
                        getTrackingProduct(
                            cartProduct,
                            productRepositoryWrapper
                        )
                    )
                }
                // The callback runs on the main dispatcher after every product has been added.
                withContext(Dispatchers.Main) {
                    callback.onTrackingProductListLoaded(trackingProductArrayList)
                }
            }
        }
    }
}
