/*
 * Shows stored payment methods as bordered payment cards in a RecyclerView, with list diffing done
 * by BasePaymentDiffCallback. The adapter builds every row through
 * StoredPaymentItemViewHolder.from and binds it by casting the holder back to that type. Binding
 * fills the texts from the Payment and a feature availability check. It wires the default checkbox
 * to onSetAsDefault and the card tap to onClick. It then loads a logo, first by resource key and
 * otherwise by URL through Coil, starting from an unknown-logo placeholder.
 */
package de.rendavia.mticket.buyticket.payment

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import de.rendavia.mticket.FeatureChecker
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.internal.RenteroLibraryInternal
import de.rendavia.mticket.model.payment.Payment
import de.rentero.mobile.android.R
import eos.uptrade.ui_components.EosUiListItemPayment
import java.io.IOException

/**
 * Both callbacks are passed to each holder. onClick fires on a card tap only for available,
 * selectable items, and onSetAsDefault fires only when the checkbox turns checked.
 */
class StoredPaymentListAdapter(
    private val onClick: (Payment) -> Unit,
    private val onSetAsDefault: (Payment) -> Unit
) : ListAdapter<Payment, RecyclerView.ViewHolder>(BasePaymentDiffCallback()) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        itemViewType: Int
    ): RecyclerView.ViewHolder {
        // itemViewType is ignored, so all rows share one holder type, which is what the cast in
        // onBindViewHolder depends on.
        return StoredPaymentItemViewHolder.from(parent, onClick, onSetAsDefault)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        (holder as StoredPaymentItemViewHolder).bind(item)
    }

    private class StoredPaymentItemViewHolder(
        private val view: EosUiListItemPayment,
        private val onClick: (Payment) -> Unit,
        private val onSetAsDefault: (Payment) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        fun bind(item: Payment) {
            // Listeners from an earlier bind are cleared or overwritten here, so a recycled view
            // never keeps a previous item's click or checkbox listener.
            val context = itemView.context
            // The result's status is treated as available when 0 (see the click check below), and
            // any value above 0 shows its messageId text.
            val availabilityStatus = FeatureChecker.isAvailable(
                context,
                item.neededFeatures
            )
            view.setHeadlineText(item.name)
            view.setSubtitleText(item.hintText)
            // The fee hint is set first, so an unavailability message written afterwards replaces
            // it.
            if (item.fee != null) {
                view.setDescriptionText(item.fee?.hintText)
            }
            if (availabilityStatus.status > 0) {
                view.setDescriptionText(view.context.getString(availabilityStatus.messageId))
            }

            view.setHasFavorite(item.isDefaultSettable)
            // The old listener is removed before the checked state is restored, so showing the
            // stored default does not itself call onSetAsDefault.
            view.findViewById<CheckBox>(R.id.eos_ui_list_item_payment_card_checkbox)
                .setOnCheckedChangeListener(null)
            view.setChecked(item.isCustomerDefault)
            // Only a change to checked reports a new default; unchecking does nothing, and rows
            // that cannot be default keep no listener.
            if (item.isDefaultSettable) {
                view.findViewById<CheckBox>(R.id.eos_ui_list_item_payment_card_checkbox)
                    .setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked) {
                            onSetAsDefault.invoke(item)
                        }
                    }
            }

            //set default unknown image
            view.setPaymentImageDrawable(
                ResourcesCompat.getDrawable(
                    view.context.resources,
                    R.drawable.eos_ms_payment_logo_unknown,
                    view.context.theme
                )
            )

            // Because the placeholder was set just before, the row shows the unknown logo until a
            // loaded image replaces it. A resource key takes precedence over logoUrl.
            when {
                item.logoResourceIdentifier != null -> {
                    // The callback gets the key and a nullable stream, and a null stream falls
                    // back to the URL path.
                    RenteroLibraryInternal.asyncOpenResourceByKey(
                        view.context,
                        this,
                        item.logoResourceIdentifier!!
                    ) { ident, inputStream ->
                        if (inputStream != null) {
                            LogCat.v(
                                TAG, "loadImageFromStream ident=$ident" +
                                    " stream=$inputStream"
                            )
                            val value = TypedValue()
                            // Marks the decoded image as being at default density before the
                            // drawable is created from the stream.
                            value.density = TypedValue.DENSITY_DEFAULT
                            // The non-null assertion throws if the stream cannot be decoded into a
                            // drawable.
                            val drawable = Drawable.createFromResourceStream(
                                null, value,
                                inputStream, null
                            )!!
                            LogCat.v(
                                TAG, "drawable.getIntrinsicHeight()=" +
                                    drawable.intrinsicHeight
                            )
                            view.setPaymentImageDrawable(drawable)

                            // now, close the input stream
                            try {
                                // The stream is closed only after the drawable is set, and a
                                // failed close is just logged.
                                inputStream.close()
                            } catch (e: IOException) {
                                LogCat.e(TAG, "IOException: ${e.message}")
                            }
                        } else {
                            // stream is null
                            loadImage(item.logoUrl, view)
                        }
                    }
                }
                else -> {
                    // no resource identifier, use url
                    loadImage(item.logoUrl, view)
                }
            }

            // A click is handled only when the feature check reports status 0 and the item is
            // selectable, for example an available but unselectable payment gets no handler.
            if (availabilityStatus.status == 0 && item.isSelectable) {
                view.setOnClickListener {
                    onClick(item)
                }
            } else {
                view.setOnClickListener(null)
            }
        }

        /**
         * Does nothing unless the URL is non-null and has at least one non-whitespace character,
         * in which case the placeholder stays. Otherwise Coil loads it into paymentIcon with a
         * crossfade.
         */
        private fun loadImage(url: String?, view: EosUiListItemPayment) {
            // load web image
            if (url != null && TextUtils.isGraphic(url)) {
                (view.paymentIcon)?.let { imageView ->
                    Coil.imageLoader(imageView.context).enqueue(ImageRequest.Builder(imageView.context)
                        .data(url)
                        .target(imageView)
                        .crossfade(true)
                        .build())
                }
            }
        }

        companion object {

            private const val TAG = "StoredPaymentItemViewHolder"

            /**
             * Builds the card in code, sets its style attribute and border, and sizes it to full
             * width and wrap-content height.
             */
            fun from(
                parent: ViewGroup,
                onClick: (Payment) -> Unit,
                onSetAsDefault: (Payment) -> Unit
            ): StoredPaymentItemViewHolder {
                val view = EosUiListItemPayment(
                    parent.context, null,
                    R.attr.eosUiListItemPaymentCardStyle
                )
                view.setHasBorder(true)
                view.setCardState(5)
                view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val lpl = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // The start and end margins come from the same dimension, so the card is inset
                // equally on both sides.
                lpl.marginStart = parent.context.resources
                    .getDimension(R.dimen.eos_ms_rentero_payment_list_margin_horizontal_fix)
                    .toInt()
                lpl.marginEnd = parent.context.resources
                    .getDimension(R.dimen.eos_ms_rentero_payment_list_margin_horizontal_fix)
                    .toInt()
                // This replaces the layout params set above, so only the margin version with full
                // width and wrap-content height applies.
                view.layoutParams = lpl
                return StoredPaymentItemViewHolder(view, onClick, onSetAsDefault)
            }
        }
    }
}
