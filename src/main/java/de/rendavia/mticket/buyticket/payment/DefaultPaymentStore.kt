/*
 * Keeps one quick-checkout payment id in shared preferences. setDefaultPaymentId writes it, and
 * getPaymentUrl reads it back, returning an empty string when nothing is stored. onPaymentDone
 * removes it, so later reads stay empty until an id is set again.
 */
package de.rendavia.mticket.buyticket.payment

import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper

class DefaultPaymentStore(private val sharedPrefs: SharedPrefsWrapper) : PaymentListener {

    override fun onPaymentDone() {
        sharedPrefs.removePreference(MobileShopPrefKey.DEFAULT_QUICK_CHECKOUT_PAYMENT_KEY)
    }

    override fun getPaymentUrl(): String {
        return sharedPrefs.getStringPreference(MobileShopPrefKey.DEFAULT_QUICK_CHECKOUT_PAYMENT_KEY, "") ?: ""
    }

    fun setDefaultPaymentId(quickCheckOutDefaultPaymentId: String) {
        sharedPrefs.putStringPreference(MobileShopPrefKey.DEFAULT_QUICK_CHECKOUT_PAYMENT_KEY, quickCheckOutDefaultPaymentId)
    }
}
