/*
 * Carries a cart price response, a payment and a credits-only flag through a Parcel, writing and
 * reading the three fields in one fixed order.
 */
package de.rendavia.mticket.fragment.login

import android.os.Parcel
import android.os.Parcelable

import de.rendavia.mticket.model.cartprice.CartPriceResponse
import de.rendavia.mticket.model.payment.Payment

/**
 * Data class to store payment, cartPriceResponse and if the cart contains only credits.
 */
internal data class PurchaseConfirmationData(
    val cartPriceResponse: CartPriceResponse,
    val payment: Payment,
    val hasOnlyCredits: Boolean
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(cartPriceResponse, flags)
        // Payment writes its own fields inline rather than as a nested Parcelable, so
        // createFromParcel must read it back with Payment.CREATOR at exactly this position.
        payment.writeToParcel(parcel, flags)
        // Stored as 1 or 0; read back as true for any nonzero value.
        parcel.writeInt(if (hasOnlyCredits) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PurchaseConfirmationData> {
            override fun createFromParcel(parcel: Parcel) = PurchaseConfirmationData(
                parcel.readParcelable(PurchaseConfirmationData::class.java.classLoader),
                Payment.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<PurchaseConfirmationData?> = arrayOfNulls(size)
        }
    }
}
