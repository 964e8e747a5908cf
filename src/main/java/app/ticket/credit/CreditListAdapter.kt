/*
 * Builds one bordered list row with a credit-card icon for each credit element, then binds the
 * promotion name, credit label and subtitle into it. Only rows whose promotion has an identifier
 * react to taps, and a tap passes the element to the fragment's onClick. CreditDiffCallback
 * compares rows, so submitted lists update item by item.
 */
package app.ticket.credit

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mticket.R
import eos.uptrade.ui_components.EosUiListItem
import util.dimensionAttribute

class CreditListAdapter(private val fragment: CreditListFragment) : ListAdapter<CreditListElement, RecyclerView.ViewHolder>(CreditDiffCallback()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val item = EosUiListItem(parent.context, null, 2130969256)
        item.hasBorder = true
        if (item.leftIconView != null) {
            item.leftIconView!!.iconDrawableRes = R.drawable.ic_baseline_credit_card_24
        }
        val itemLayoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The gutter size becomes both side margins and the small spacing becomes the bottom
        // margin only, so rows are spaced apart below each one.
        val horizontal = parent.dimensionAttribute(R.attr.eosGutterSize).toInt()
        itemLayoutParams.setMargins(
            horizontal,
            0,
            horizontal,
            parent.dimensionAttribute(R.attr.eosSpacingDistanceS).toInt()
        )
        item.layoutParams = itemLayoutParams
        return CreditViewHolder(item, fragment::onClick)
    }

    /**
     * Every holder is cast to CreditViewHolder, so another view type would fail here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        (holder as CreditViewHolder).bind(getItem(position))

    class CreditViewHolder(
        private val item: EosUiListItem,
        private val onClick: (CreditListElement) -> Unit
    ) : RecyclerView.ViewHolder(item) {
        fun bind(element: CreditListElement) {
            item.headlineText = element.creditInfo.name
            item.label = element.creditInfo.credit
            var subtitle: CharSequence = element.creditInfo.description
            // Without an identifier the row can't be clicked and keeps the plain description.
            if (element.creditInfo.identifier != null) {
                // Elements found in the category tree keep their description as subtitle
                if (element.baseProduct == null || !element.existsInCategoryTree) {
                    // The selection prompt uses the slot variant only when a base product exists
                    // and is purchasable via timetable. For example, a missing base product yields
                    // promotion_select.
                    subtitle = if (element.baseProduct != null && element.baseProduct.isPurchasableViaTimetable)
                        item.context.getText(R.string.promotion_select_with_slot)
                    else
                        item.context.getText(R.string.promotion_select)
                }
                item.setOnClickListener {
                    onClick(element)
                }
            } else {
                // Holders are recycled, so the listener and the clickable flag must be reset in
                // case a clickable element was bound here before.
                item.setOnClickListener(null)
                item.isClickable = false
            }
            item.subtitleText = subtitle
        }
        companion object {
            const val VIEW_TYPE = 0
        }
    }
}
