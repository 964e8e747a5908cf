/*
 * Shows the customer's stored payment methods as RecyclerView rows that can be picked and, where
 * allowed, marked as default. Each bind fills in the row's texts and wires the row's checkbox to
 * onSetAsDefault. It also loads the logo from a resource key or by URL, and sets or clears the row
 * click that reports the Payment to onClick. The type filter given to the adapter decides which
 * rows are enabled.
 */
package de.rendavia.mticket.buyticket.payment

import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.CheckBox
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mticket.R
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.FeatureChecker
import eos.uptrade.ui_components.EosUiListItemPayment
import java.io.IOException
import de.rendavia.mticket.internal.RenteroLibraryInternal
import de.rendavia.mticket.model.payment.Payment

/**
 * Binds the stored payment items.
 */
class StoredPaymentAdapter(
    private val onClick: (Payment) -> Unit,
    private val onSetAsDefault: (Payment) -> Unit,
    private val typeFilter: List<String>
) : ListAdapter<Payment, RecyclerView.ViewHolder>(PaymentDiffCallback()) {

    /**
     * The field named payment is the row view. Inside bind, this.payment is that view, and plain
     * payment is the model.
     */
    private class StoredPaymentViewHolder(
        private val payment: EosUiListItemPayment,
        private val onClick: (Payment) -> Unit,
        private val onSetAsDefault: (Payment) -> Unit
    ) : RecyclerView.ViewHolder(payment) {

        fun bind(payment: Payment, typeFilter: List<String>) {

            // An empty filter enables every row; otherwise only payments whose type is listed stay
            // enabled.
            val enabled = typeFilter.isEmpty() || typeFilter.contains(payment.type)

            this.payment.isEnabled = enabled

            // Status 0 is required for the click listener below. A positive status also changes
            // the description text.
            val title = FeatureChecker.isAvailable(itemView.context, payment.neededFeatures)

            this.payment.headlineText = payment.name
            this.payment.subtitleText = payment.hintText

            // The fee hint goes into the description, but a positive feature status in the next
            // step overwrites it with the status message.
            if (payment.fee != null) {
                this.payment.descriptionText = payment.fee?.hintText
            }
            if (title.status > 0) {
                this.payment.descriptionText = this.payment.context.getString(title.messageId)
            }

            this.payment.hasFavorite = payment.isDefaultSettable

            (this.payment.findViewById<View>(R.id.eos_ui_list_item_payment_checkbox) as CheckBox).setOnCheckedChangeListener(null)
            // The old checkbox listener was removed just before this call, so setting the checked
            // state of a recycled row cannot call onSetAsDefault for this payment or an earlier
            // one.
            this.payment.setChecked(payment.isCustomerDefault)

            // Handle payment checkbox "set as default": the list item's own checkbox, which setChecked drives
            if (payment.isDefaultSettable && enabled) {
                (this.payment.findViewById<View>(R.id.eos_ui_list_item_payment_checkbox) as CheckBox).setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) onSetAsDefault(payment)
                }
            }

            // Default icon
            this.payment.paymentImageDrawable = this.payment.context.resources
                .getDrawable(R.drawable.default_payment, this.payment.context.theme)

            // Payment logo
            val resourceIdentifier = payment.logoResourceIdentifier
            if (resourceIdentifier != null) {
                // The callback decodes the stream at default density and keeps the default icon
                // when decoding gives null. It then closes the stream. With no stream, it loads
                // logoUrl into paymentIcon instead.
                RenteroLibraryInternal.asyncOpenResourceByKey(this.payment.context, this, resourceIdentifier) { _, inputStream ->
                    if (inputStream != null) {
                        val value = TypedValue()
                        value.density = TypedValue.DENSITY_DEFAULT
                        val logoPdfDrawable = Drawable.createFromResourceStream(null, value, inputStream, null)
                        logoPdfDrawable?.let { this.payment.paymentImageDrawable = it }
                        try {
                            inputStream.close()
                        } catch (e: IOException) {
                            Logger.logError("StoredPaymentItemViewHolder", "IOException: " + e.message)
                        }
                    } else LogoLoader.load(payment.logoUrl, this.payment.paymentIcon)
                }
            } else {
                // Without a resource key, the logo comes straight from logoUrl.
                LogoLoader.load(payment.logoUrl, this.payment.paymentIcon)
            }

            // Rows that need a feature, are not selectable or are filtered out get no click
            // listener. Any earlier one on a recycled row is cleared.
            if (title.status == 0 && payment.isSelectable && enabled) {
                this.payment.setOnClickListener {
                    onClick(payment)
                }
            } else {
                this.payment.setOnClickListener(null)
            }
        }
        companion object {
            @JvmField
            val viewType = 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only StoredPaymentViewHolder is ever created, so the cast holds.
        holder as StoredPaymentViewHolder
        val payment: Payment = getItem(position)
        holder.bind(payment, typeFilter)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        StoredPaymentViewHolder(
            EosUiListItemPayment(parent.context, null, R.attr.eosUiListItemPaymentStyleActionSmall).apply {
                hasBorder = true
                cardState = 5
                layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

                // These MarginLayoutParams replace the plain params set just above. They give the
                // row the margin_default dimension at start and end, truncated to whole pixels.
                val params = ViewGroup.MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT)
                params.marginStart = parent.context.resources.getDimension(R.dimen.margin_default).toInt()
                params.marginEnd = parent.context.resources.getDimension(R.dimen.margin_default).toInt()
                layoutParams = params
            },
            onClick,
            onSetAsDefault
        )
}
