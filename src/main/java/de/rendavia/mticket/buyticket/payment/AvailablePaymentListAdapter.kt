/*
 * Shows payment methods as EosUiListItemPayment rows and reports taps on usable ones through the
 * onClick lambda. The adapter diffs items with BasePaymentDiffCallback and hands each Payment to a
 * holder whose bind fills in the text, picks the logo source and sets whether the row is enabled.
 * Each logo starts as a placeholder. It is then loaded by key from a library resource stream, or
 * from the payment's URL through Coil when there is no key or no stream.
 */
package de.rendavia.mticket.buyticket.payment

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.imageLoader
import coil.request.ImageRequest
import de.rendavia.mticket.FeatureChecker
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.internal.RenteroLibraryInternal
import de.rendavia.mticket.model.payment.Payment
import de.rentero.mobile.android.R
import eos.uptrade.ui_components.EosUiListItemPayment
import java.io.IOException
import java.io.InputStream

class AvailablePaymentListAdapter(private val onClick: (Payment) -> Unit) :
    ListAdapter<Payment, RecyclerView.ViewHolder>(BasePaymentDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every view type gets the same holder, so the cast in onBindViewHolder always holds.
        return AvailablePaymentItemViewHolder.from(parent, onClick)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as AvailablePaymentItemViewHolder).bind(getItem(position))
    }

    private class AvailablePaymentItemViewHolder(
        private val view: EosUiListItemPayment,
        private val onClick: (Payment) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        /**
         * Set again on every bind, and read by the async logo callback when it falls back to
         * logoUrl.
         */
        private lateinit var payment: Payment

        fun bind(item: Payment) {
            payment = item
            val featureCheckerResult =
                FeatureChecker.isAvailable(itemView.context, payment.neededFeatures)

            view.headlineText = payment.name
            view.subtitleText = payment.hintText
            // A positive status replaces the hint with the feature checker's message, and a status
            // of zero keeps the hint.
            if (featureCheckerResult.status > 0)
                view.subtitleText = view.context.getString(featureCheckerResult.messageId)
            // The placeholder is set first so that a recycled row does not keep the previous
            // payment's logo while the new one loads or when none is found.
            view.setPaymentImageDrawable(
                ResourcesCompat.getDrawable(
                    view.context.resources,
                    R.drawable.eos_ms_payment_logo_unknown,
                    view.context.theme
                )
            )

            val logoResourceIdentifier = payment.logoResourceIdentifier
            if (logoResourceIdentifier != null) {
                // Opens the logo by key asynchronously. The callback gets a stream or null, and
                // null falls back to the URL.
                RenteroLibraryInternal.asyncOpenResourceByKey(
                    view.context,
                    this,
                    logoResourceIdentifier
                ) { ident: String?, stream: InputStream? ->
                    if (stream != null) {
                        LogCat.v(
                            TAG,
                            "loadImageFromStream ident=$ident stream=$stream"
                        )
                        val value = TypedValue()
                        value.density = TypedValue.DENSITY_DEFAULT
                        val drawable = Drawable.createFromResourceStream(
                            null,
                            value,
                            stream,
                            null
                        )!!
                        LogCat.v(
                            TAG,
                            "drawable.getIntrinsicHeight()=" + drawable.intrinsicHeight
                        )
                        view.setPaymentImageDrawable(drawable)
                        // The stream is closed only after decoding. A failure to close is logged
                        // and leaves the drawable that was already set.
                        try {
                            stream.close()
                        } catch (e: IOException) {
                            LogCat.e(TAG, "IOException: " + e.message)
                        }
                    } else {
                        loadImage(payment.logoUrl, view)
                    }
                }
            } else {
                loadImage(payment.logoUrl, view)
            }

            // Clicks are wired only when the feature check returns zero and the payment is
            // selectable. A negative status neither shows a message nor enables the row.
            if (featureCheckerResult.status == 0 && payment.isSelectable) {
                view.isEnabled = true
                view.setOnClickListener { onClick(item) }
            } else {
                view.isEnabled = false
            }
        }

        /**
         * Does nothing for a null URL, a URL with no visible characters (isGraphic is false) or a
         * view without an icon. Otherwise Coil loads the URL into the icon with a crossfade.
         */
        private fun loadImage(url: String?, view: EosUiListItemPayment) {
            url?.let {
                if (TextUtils.isGraphic(it)) {
                    view.paymentIcon?.let { imageView ->
                        imageView.context.imageLoader.enqueue(
                            ImageRequest.Builder(imageView.context)
                                .data(it)
                                .target(imageView)
                                .crossfade(true)
                                .build()
                        )
                    }
                }
            }
        }

        companion object {
            private const val TAG = "AvailablePaymentItemViewHolder"

            /**
             * Builds the row in code with the payment image style attribute, at full width and
             * content height.
             */
            fun from(
                parent: ViewGroup,
                onClick: (Payment) -> Unit
            ): AvailablePaymentItemViewHolder {
                val view = EosUiListItemPayment(
                    parent.context,
                    null,
                    R.attr.eosUiListItemPaymentImageStyle
                )
                view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                view.cardState = 2
                return AvailablePaymentItemViewHolder(view, onClick)
            }
        }
    }
}
