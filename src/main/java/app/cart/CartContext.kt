/*
 * Holds one cart's pricing state: the request body, the latest price response, the chosen payment
 * and two flags. setPayments re-matches the chosen payment to the response by id. copy copies the
 * request body with its own copy and passes the response and payment through
 * ParcelUtils.copyParcelable, using one shared Parcel.
 */
package app.cart

import android.os.Parcel
import de.rendavia.mticket.model.payment.Payment
import de.rendavia.mticket.common.ParcelUtils
import de.rendavia.mticket.model.cartprice.CartPriceRequestBody
import de.rendavia.mticket.model.cartprice.CartPriceResponse

class CartContext() {

    var cartPriceRequestBody: CartPriceRequestBody = CartPriceRequestBody()

    var cartPriceResponse: CartPriceResponse? = null
        /**
         * Only this class assigns the response, though setPayments changes its payment list in
         * place.
         */
        private set

    var payment: Payment? = null

    // replaces the selected payment by the entry with the same id in the current response, or null if there is none
    private fun resolvePayment() {
        payment?.let { payment ->
            val id = payment.id
            this.payment = cartPriceResponse?.paymentMethods?.find { it.id == id }
        }
    }

    var isLoginAccepted: Boolean = false

    var mHasOnlyCredits: Boolean = false

    fun reset() {
        cartPriceRequestBody = CartPriceRequestBody()
        cartPriceResponse = null
        // The response is already null here, so any chosen payment resolves to null.
        resolvePayment()
        payment = null
        isLoginAccepted = false
        mHasOnlyCredits = false
    }

    /**
     * False for a null response, a null payment list or an empty one.
     */
    fun hasResponseItems(): Boolean {
        return cartPriceResponse != null
            && cartPriceResponse?.paymentMethods != null
            && cartPriceResponse?.paymentMethods?.size ?: 0 > 0
    }

    /**
     * Both flags always come from this instance, whatever the arguments.
     */
    fun copy(
        cartPriceRequestBody: CartPriceRequestBody = this.cartPriceRequestBody,
        cartPriceResponse: CartPriceResponse? = this.cartPriceResponse,
        payment: Payment? = this.payment,
    ): CartContext {
        return CartContext().apply {
            Parcel.obtain().let { parcel ->
                this.cartPriceRequestBody = cartPriceRequestBody.copy()
                this.cartPriceResponse = ParcelUtils.copyParcelable(
                    parcel,
                    cartPriceResponse,
                    CartPriceResponse::class.java.classLoader
                )
                resolvePayment()
                this.payment = ParcelUtils.copyParcelable(parcel, payment, Payment::class.java.classLoader)
                this.isLoginAccepted = this@CartContext.isLoginAccepted
                this.mHasOnlyCredits = this@CartContext.mHasOnlyCredits
                // Recycled only after both copies are done, since they share this Parcel.
                parcel.recycle()
            }
        }
    }

    /**
     * Does nothing without a response. Otherwise a chosen payment with id 3 becomes null if the
     * new list has no entry with id 3.
     */
    fun setPayments(payments: List<Payment>) {
        cartPriceResponse?.apply {
            paymentMethods = payments
            resolvePayment()
        }
    }
}
