/*
 * Shows server items as bordered icon-and-headline rows and forwards row clicks to the supplied
 * callback. Submitted lists are diffed by DiffUtil: rows match by server id, and their contents
 * match by data-class equality of the whole item, drawable included. Each view holder builds its
 * row view in code, with margins taken from dimension resources. Bind replaces the icon with the
 * item's drawable, or with a person icon when the item has none.
 */
package de.rendavia.mticket.fragment.login

import android.graphics.drawable.Drawable
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import de.rentero.mobile.android.R

import eos.uptrade.ui_components.EosUiListItem

/**
 * The adapter for displaying [TConnectServerViewHolder]. Item click is handled through
 * a [TConnectListItemCallback].
 */
internal class TConnectServerListAdapter(
    private val onClick: TConnectListItemCallback
) : ListAdapter<TConnectDisplayItem, RecyclerView.ViewHolder>(TConnectServerDiffCallback()) {

    /**
     * Servers are the same row when their ids match.
     */
    class TConnectServerDiffCallback : DiffUtil.ItemCallback<TConnectDisplayItem>() {
        override fun areItemsTheSame(oldItem: TConnectDisplayItem, newItem: TConnectDisplayItem): Boolean =
            oldItem.tConnectServer.id == newItem.tConnectServer.id

        /**
         * Compares every field of the item, so a changed label or a different drawable instance
         * counts as a content change and triggers a rebind.
         */
        override fun areContentsTheSame(oldItem: TConnectDisplayItem, newItem: TConnectDisplayItem): Boolean =
            oldItem == newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TConnectServerViewHolder.from(parent) { onClick.onClick(it) }
    }

    /**
     * The cast holds because onCreateViewHolder only creates TConnectServerViewHolder instances.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TConnectServerViewHolder).bind(getItem(position))
    }

    private class TConnectServerViewHolder(
        private val view: EosUiListItem,
        private val onClick: (TConnectDisplayItem) -> Unit
    ) : RecyclerView.ViewHolder(view) {
        fun bind(item: TConnectDisplayItem) {
            val drawable: Drawable? = if (item.drawable != null) item.drawable else ContextCompat
                .getDrawable(view.context, R.drawable.eos_ui_ic_person)
            if (view.leftIconView != null) {
                view.leftIconView!!.iconDrawable = drawable
            }
            view.headlineText = item.tConnectServer.label
            // The listener is replaced on every bind, so a recycled row reports the item it
            // currently shows.
            view.setOnClickListener { onClick(item) }
        }

        companion object {
            fun from(
                parent: ViewGroup,
                onClick: (TConnectDisplayItem) -> Unit
            ): TConnectServerViewHolder {
                val view = EosUiListItem(
                    parent.context, null,
                    R.attr.eosUiListItemIconLabelStyle
                )
                view.hasBorder = true
                if (view.leftIconView != null) {
                    // This ticket icon is only shown until bind, which overwrites it whenever the
                    // icon view exists.
                    view.leftIconView!!.setIconDrawableRes(R.drawable.eos_ui_ic_ticket)
                }
                val layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val marginHorizontal = parent.context.resources.getDimension(
                    R.dimen.eos_ms_eos_default_list_item_margin_horizontal
                ).toInt()
                val marginVertical = parent.context.resources.getDimension(
                    R.dimen.eos_ms_eos_default_list_item_margin_vertical
                ).toInt()
                // Margins go on both sides and on the bottom only, so each pair of stacked rows is
                // separated by a single vertical margin.
                layoutParams.setMargins(
                    marginHorizontal, 0, marginHorizontal, marginVertical
                )
                view.layoutParams = layoutParams
                return TConnectServerViewHolder(view, onClick)
            }
        }
    }
}
