package de.rendavia.mticket.buyticket.payment

import android.graphics.drawable.Drawable
import android.util.TypedValue
import java.io.InputStream
import loader.ResourceLoader
import logo.LogoLoader

class PaymentLogoLoadCallback internal constructor(
    private val owner: PaymentParameterFragment,
    private val logoView: PaymentLogoView
) : ResourceLoader.StreamConsumer {

    /**
     * A null stream falls back to the payment's logo URL. A non-null stream is decoded but the
     * result is discarded, and the stream is not closed here.
     */
    override fun consume(inputStream: InputStream?, key: String) {
        if (inputStream != null) {
            val value = TypedValue()
            value.density = TypedValue.DENSITY_DEFAULT
            // The decoded logo is not applied to the view.
            Drawable.createFromResourceStream(null, value, inputStream, null)!!
        } else {
            // show existing payment image
            LogoLoader.load(owner.mPayment.logoUrl, logoView.logoImage)
        }
    }
}
