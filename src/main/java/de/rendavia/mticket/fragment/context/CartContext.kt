/*
 * Holds the cart state: the price request body, the price response, the chosen payment, a
 * login-accepted flag and a credits-only flag. Whenever the response or its payment methods
 * change, the chosen payment is looked up again by id in the new method list, and it becomes null
 * if that id is missing. copy builds an independent instance, copying the response and payment
 * through one shared Parcel that is recycled afterwards.
 */
package de.rendavia.mticket.fragment.context

import android.os.Parcel
import de.rendavia.mticket.common.ParcelUtils
import de.rendavia.mticket.model.cartprice.CartPriceRequestBody
import de.rendavia.mticket.model.cartprice.CartPriceResponse
import de.rendavia.mticket.model.payment.Payment

class CartContext {

    var cartPriceResponse: CartPriceResponse? = null
        set(value) {
            field = value
            // Running the check in the setter means that assigning null to the response also
            // clears the payment, because no payment methods are left to match.
            checkSelectedPayment()
        }

    var payment: Payment? = null

    var isLoginAccepted = false

    private var mHasOnlyCredits = false

    var cartPriceRequestBody: CartPriceRequestBody = CartPriceRequestBody()

    fun hasOnlyCredits(): Boolean = mHasOnlyCredits

    fun setHasOnlyCredits(hasOnlyCredits: Boolean) {
        mHasOnlyCredits = hasOnlyCredits
    }

    fun hasPaymentMethods(): Boolean {
        // Elvis binds tighter than the comparison, so a null response or method list counts as
        // size 0 and gives false.
        return cartPriceResponse?.paymentMethods?.size ?: 0 > 0
    }

    fun setPaymentMethods(paymentMethods: List<Payment>?) {
        // With no response there is nowhere to store the methods, so the call does nothing and the
        // payment is left unchanged.
        if (cartPriceResponse == null) return
        cartPriceResponse?.apply {
            this.paymentMethods = paymentMethods
        }
        checkSelectedPayment()
    }

    /**
     * Swaps the payment for the instance with the same id in the current method list. For example,
     * if payment id "A" is not in the new list, the payment becomes null.
     */
    private fun checkSelectedPayment() {
        payment?.let {
            payment = getPaymentById(it.id)
        }
    }

    private fun getPaymentById(paymentId: String): Payment? = cartPriceResponse?.paymentMethods?.firstOrNull { payment ->
        payment.id == paymentId
    }

    /**
     * Removes all stored data and initializes this as new object
     */
    fun clearData() {
        cartPriceRequestBody = CartPriceRequestBody()
        cartPriceResponse = null
        payment = null
        isLoginAccepted = false
        mHasOnlyCredits = false
    }

    /**
     * Each parameter defaults to this instance's value, so callers pass only the fields they want
     * to override.
     */
    fun copy(
            cartPriceRequestBody: CartPriceRequestBody = this.cartPriceRequestBody,
            cartPriceResponse: CartPriceResponse? = this.cartPriceResponse,
            payment: Payment? = this.payment,
            copyIsLoginAccepted: Boolean = isLoginAccepted,
            copyHasOnlyCredits: Boolean = mHasOnlyCredits
    ): CartContext {
        val cartContext = CartContext()
        // One Parcel serves both copies and is recycled at the end, so it must not be kept past
        // this method.
        val parcel = Parcel.obtain()

        cartContext.apply {
            this.cartPriceRequestBody = cartPriceRequestBody.copy()
            // The setter runs here while the new payment is still null, so the check does nothing;
            // the payment assigned next is not matched against this response.
            this.cartPriceResponse = ParcelUtils.copyParcelable(parcel, cartPriceResponse, CartPriceResponse::class.java.classLoader)
            this.payment = ParcelUtils.copyParcelable(parcel, payment, Payment::class.java.classLoader)
            isLoginAccepted = copyIsLoginAccepted
            mHasOnlyCredits = copyHasOnlyCredits
        }

        parcel.recycle()
        return cartContext
    }
}
