/*
 * Keeps the quick checkout default payment id in SharedPrefsWrapper under a single key, so saving,
 * reading and deleting all act on the same entry.
 */
package de.rendavia.mticket.buyticket.payment

import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper
import javax.inject.Inject

class QuickCheckoutPaymentRepositoryImpl @Inject constructor(
    private val sharedPrefs: SharedPrefsWrapper
) :
    QuickCheckoutPaymentRepository {
    /**
     * Returns an empty string both when nothing is stored and when the wrapper yields null, so
     * callers never see null.
     */
    override val localDefaultPaymentId: String
        get() = sharedPrefs.getStringPreference(
            MobileShopPrefKey.DEFAULT_QUICK_CHECKOUT_PAYMENT_KEY,
            ""
        ).orEmpty()

    override fun saveLocalDefaultPaymentId(quickCheckOutDefaultPaymentId: String) {
        sharedPrefs.putStringPreference(
            MobileShopPrefKey.DEFAULT_QUICK_CHECKOUT_PAYMENT_KEY,
            quickCheckOutDefaultPaymentId
        )
    }

    override fun deleteLocalDefaultPaymentId() {
        sharedPrefs.removePreference(MobileShopPrefKey.DEFAULT_QUICK_CHECKOUT_PAYMENT_KEY)
    }
}
