/*
 * Shows CreditListElement items as bordered list rows with a ticket icon, each showing the
 * credit's name, credit text and description. A row is clickable only when its credit has a
 * product identifier, and a click goes to the CreditListItemCallback. If the product is missing or
 * not in the category tree, the description is replaced by a "not purchasable" hint.
 */
package de.rendavia.mticket.fragment.credit

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.rentero.mobile.android.R
import eos.uptrade.ui_components.EosUiListItem

class CreditListAdapter(private val onClick: CreditListItemCallback) : ListAdapter<CreditListElement, RecyclerView.ViewHolder>(BaseCreditDiffCallback()) {

    /**
     * Both checks compare the element values.
     */
    class BaseCreditDiffCallback : DiffUtil.ItemCallback<CreditListElement>() {
        /**
         * Both checks use data-class equality, so an element with any changed field counts as a
         * different item, and DiffUtil removes and inserts it instead of rebinding it.
         */
        override fun areItemsTheSame(oldItem: CreditListElement, newItem: CreditListElement): Boolean =
            oldItem == newItem

        override fun areContentsTheSame(oldItem: CreditListElement, newItem: CreditListElement): Boolean =
            oldItem == newItem
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): RecyclerView.ViewHolder {
        // There is only one view type, so viewType is ignored.
        return CreditListItemViewHolder.from(parent, onClick::onClick)
    }

    override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
    ) {
        // The cast holds because onCreateViewHolder creates only this holder type.
        val itemHolder = holder as CreditListItemViewHolder
        val item = getItem(position)
        itemHolder.bind(item)
    }

    private class CreditListItemViewHolder(
            private val view: EosUiListItem,
            private val onClick: (CreditListElement) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        fun bind(item: CreditListElement) {
            var description: CharSequence = item.creditInfo.description
            view.headlineText = item.creditInfo.name
            view.label = item.creditInfo.creditText

            // Worked case: with a product identifier, a base product that is purchasable via
            // timetable, and existsInCategoryTree false, the timetable hint is shown. With no base
            // product, the generic hint is shown. With a product present in the tree, the credit
            // description is kept.
            if (item.creditInfo.productIdentifier != null) {
                if (item.baseProduct == null || !item.existsInCategoryTree) {
                    description = if (item.baseProduct != null && item.baseProduct.isPurchasableViaTimetable) {
                        view.context.getText(R.string.eos_ms_rentero_credit_notpurchasable_timetable_hint)
                    } else {
                        view.context.getText(R.string.eos_ms_rentero_credit_notpurchasable_hint)
                    }
                }
                // The row stays clickable even when a hint replaces the description.
                view.setOnClickListener { onClick(item) }
            } else {
                // Recycled holders may still carry an earlier row's listener, so the listener and
                // clickability must be cleared explicitly here.
                view.setOnClickListener(null)
                view.isClickable = false
            }

            // Set last, so that a hint chosen above replaces the credit description.
            view.subtitleText = description
        }

        companion object {
            fun from(
                    parent: ViewGroup,
                    onClick: (CreditListElement) -> Unit
            ): CreditListItemViewHolder {
                // The row is built in code with a style attribute instead of being inflated, so
                // its layout parameters must be set by hand.
                val view =
                        EosUiListItem(parent.context, null, R.attr.eosUiListItemIconLabelStyle).apply {
                            hasBorder = true

                            leftIconView?.setIconDrawableRes(R.drawable.eos_ui_ic_ticket)

                            val params = ViewGroup.MarginLayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            // Horizontal margin on the left and right, no top margin, and vertical
                            // margin at the bottom; dimensions are truncated to whole pixels.
                            params.setMargins(
                                    parent.context.resources.getDimension(R.dimen.eos_ms_eos_default_list_item_margin_horizontal).toInt(),
                                    0,
                                    parent.context.resources.getDimension(R.dimen.eos_ms_eos_default_list_item_margin_horizontal).toInt(),
                                    parent.context.resources.getDimension(R.dimen.eos_ms_eos_default_list_item_margin_vertical).toInt()
                            )
                            layoutParams = params
                        }

                return CreditListItemViewHolder(view, onClick)
            }
        }
    }
}
