package de.rendavia.mticket.buyticket.payment

import android.graphics.drawable.Drawable
import android.util.TypedValue
import de.rendavia.mticket.internal.RenteroLibraryInternal
import java.io.InputStream

class PaymentLogoLoadCallback internal constructor(
    private val owner: PaymentParameterFragment,
    private val logoView: PaymentLogoView
) : RenteroLibraryInternal.ResourceOpenListener {

    /**
     * A null stream falls back to the payment's logo URL. A non-null stream is decoded and the
     * result is shown on the logo view, and the stream is not closed here.
     */
    override fun onOpen(key: String, inputStream: InputStream?) {
        if (inputStream != null) {
            val value = TypedValue()
            value.density = TypedValue.DENSITY_DEFAULT
            // The decoded logo is applied to the view.
            val drawable = Drawable.createFromResourceStream(null, value, inputStream, null)
            if (drawable != null) {
                logoView.logoImage.setImageDrawable(drawable)
            } else {
                LogoLoader.load(owner.mPayment.logoUrl, logoView.logoImage)
            }
        } else {
            // show existing payment image
            LogoLoader.load(owner.mPayment.logoUrl, logoView.logoImage)
        }
    }
}
