/*
 * Builds an analytics cart record from a quick-checkout request and passes it to the analytics
 * singleton. trackCart derives the currency and formatted credit amount on the calling thread. It
 * then resolves every cart item into a TrackingProduct on an IO coroutine, and hops back to the
 * main thread to call sendCart. sendCart adds the voucher flag and payment method id from the
 * request, wraps everything in a TrackingCart and sends it under the fragment holder's tag. The
 * product list is only filled inside the coroutine and is read after the loop ends.
 */
package tracking

import android.content.Context
import app.buyresponse.QuickCheckoutRequest
import app.fragment.FragmentManagerHolder
import app.profile.CurrencyFormatter
import de.rendavia.mticket.buyticket.product.ProductRepositoryWrapperImpl
import de.rendavia.mticket.model.cartprice.CartProduct
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrackingCart(
    private val price: String?,
    private val currency: String?,
    private val containsVoucher: Boolean,
    private val paymentMethod: String?,
    private val items: ArrayList<TrackingProduct>,
) {

    /**
     * Price is printed without quotes, while currency and payment method are quoted, so a null
     * price appears as null and a null currency as 'null'.
     */
    override fun toString(): String {
        return "TrackingCart{" +
            "price=" + price +
            ", currency='" + currency + '\'' +
            ", contains_voucher=" + containsVoucher +
            ", payment_method='" + paymentMethod + '\'' +
            ", items=" + items.toString() +
            '}'
    }


    companion object {
        /**
         * Can be called directly when the products are already resolved; it does no threading of
         * its own.
         */
        fun sendCart(
            fragmentManagerHolder: FragmentManagerHolder,
            price: String?,
            currency: String?,
            cart: QuickCheckoutRequest,
            items: ArrayList<TrackingProduct>,
        ) {
            val containsVoucher = cart.containsVoucher
            // Takes the "id" entry of the payment method map; a missing key gives null, and a
            // non-String value makes the cast throw.
            val paymentMethod = cart.paymentMethodData["id"] as String?
            val trackingCart = TrackingCart(
                price,
                currency,
                containsVoucher,
                paymentMethod,
                items
            )

            Analytics.getInstance().sendTrackingCart(fragmentManagerHolder.tag, trackingCart)
        }

        fun trackCart(
            cart: QuickCheckoutRequest,
            context: Context,
            fragmentManagerHolder: FragmentManagerHolder,
        ) {
            val cartItems = cart.items
            // An empty cart falls back to "EUR"; otherwise the first item's currency is used for
            // the whole cart, even if other items differ.
            val currency = if (cartItems.isNotEmpty()) cartItems[0].currency else "EUR"
            // A null credit amount leaves price null instead of formatting zero.
            val price = cart.creditAmount?.let { CurrencyFormatter.formatDecimal(it) }
            val cartProducts: List<CartProduct> = cart.items
            val args = CartSendArgs(fragmentManagerHolder, price, currency, cart)
            val trackingProducts = ArrayList<TrackingProduct>()
            val productRepositoryWrapper = ProductRepositoryWrapperImpl(context)

            // The scope is created per call and not kept, so the work cannot be cancelled from
            // outside.
            CoroutineScope(Dispatchers.IO)
                .launch {
                    // Products are resolved one after another, so trackingProducts keeps the
                    // cart's item order.
                    for (product in cartProducts) {
                        val trackingProduct = TrackingProduct.getTrackingProduct(
                            product,
                            productRepositoryWrapper.productRepository,
                        )
                        trackingProducts.add(trackingProduct)
                    }
                    // Sending happens on the main thread, after all products are resolved; a
                    // failure in any lookup stops the send.
                    withContext(Dispatchers.Main) {
                        sendCart(
                            args.fragmentManagerHolder,
                            args.price,
                            args.currency,
                            args.cart,
                            trackingProducts,
                        )
                    }
                }
        }
    }
}
