/*
 * Shows the payment methods that can be newly chosen as rows in a RecyclerView list. The adapter
 * creates one EosUiListItemPayment per row and, on each bind, passes its type filter to the
 * holder. The holder fills in the title and hint, loads a logo from a resource key or by URL, and
 * decides whether the row is enabled and clickable. A click reports the bound Payment through the
 * onClick callback given to the adapter.
 */
package de.rendavia.mticket.buyticket.payment

import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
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
 * Binds the available payment items.
 */
class AvailablePaymentAdapter(
    private val onClick: (Payment) -> Unit,
    private val typeFilter: List<String>
) : ListAdapter<Payment, RecyclerView.ViewHolder>(PaymentDiffCallback()) {

    private class AvailablePaymentViewHolder(
        private val listItem: EosUiListItemPayment,
        private val onClick: (Payment) -> Unit
    ) : RecyclerView.ViewHolder(listItem) {

        /**
         * Assigned at the start of every bind, before any other code in bind reads it.
         */
        private lateinit var payment: Payment

        fun bind(payment: Payment, typeFilter: List<String>) {

            // An empty filter allows every type. With the filter ["CARD"], a payment of type
            // "INVOICE" ends up disabled.
            val enabled = typeFilter.isEmpty() || typeFilter.contains(payment.type)

            this.payment = payment

            // Holds the feature availability result. Status 0 means the row may become clickable
            // below. A positive status replaces the hint with the message resource it carries.
            val title = FeatureChecker.isAvailable(itemView.context, this.payment.neededFeatures)

            listItem.headlineText = this.payment.name
            listItem.subtitleText = this.payment.hintText

            if (title.status > 0) {
                listItem.subtitleText = listItem.context.getString(title.messageId)
            }

            // Default icon
            listItem.paymentImageDrawable = listItem.context.resources
                .getDrawable(R.drawable.default_payment, listItem.context.theme)

            // Payment logo
            val resourceIdentifier = this.payment.logoResourceIdentifier
            if (resourceIdentifier != null) {
                // The holder is passed as the owner of the request. The callback decodes a
                // delivered stream and keeps the default icon when decoding yields null. The
                // callback closes the stream itself. With no stream, it falls back to loading
                // logoUrl into paymentIcon.
                RenteroLibraryInternal.asyncOpenResourceByKey(listItem.context, this, resourceIdentifier) { _, inputStream ->
                    if (inputStream != null) {
                        val value = TypedValue()
                        // With DENSITY_DEFAULT, the decoded bitmap is treated as baseline density
                        // and scaled to the screen density.
                        value.density = TypedValue.DENSITY_DEFAULT
                        val logoPdfDrawable = Drawable.createFromResourceStream(null, value, inputStream, null)
                        logoPdfDrawable?.let { listItem.paymentImageDrawable = it }
                        try {
                            inputStream.close()
                        } catch (e: IOException) {
                            Logger.logError("AvailablePaymentItemViewHolder", "IOException: " + e.message)
                        }
                    } else LogoLoader.load(this.payment.logoUrl, listItem.paymentIcon)
                }
            } else {
                LogoLoader.load(this.payment.logoUrl, listItem.paymentIcon)
            }

            // Usable rows are enabled, get a listener and return early. All others are disabled.
            if (title.status == 0 && this.payment.isSelectable && enabled) {
                listItem.isEnabled = true
                listItem.setOnClickListener {
                    onClick(payment)
                }
                return
            }
            listItem.isEnabled = false
        }
        companion object {
            @JvmField
            val viewType = 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The adapter only ever creates this holder type, so the cast holds; any other holder
        // would throw ClassCastException.
        holder as AvailablePaymentViewHolder
        val payment: Payment = getItem(position)
        holder.bind(payment, typeFilter)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        AvailablePaymentViewHolder(
            // list item style attribute
            EosUiListItemPayment(parent.context, null, 2130969277).apply {
                // Rows span the parent's width and size their height to their content.
                layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                cardState = 2
            },
            onClick
        )
}
