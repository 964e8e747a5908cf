/*
 * Shows favorites in a RecyclerView as list items with the favorite's name, a summary subtitle and
 * a ticket icon. ListAdapter diffs each submitted list with BaseFavoriteDiffCallback, which treats
 * rows as the same when their favoriteId matches and redraws them only when the favorites are
 * unequal. from() builds each list item view in code, and bind() sets its texts and click
 * listeners for the item at that position. Taps go to the FavoriteListItemCallback, and long
 * presses go to the lambda together with the position.
 */
package de.rendavia.mticket.buyticket.favorite

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mticket.model.SummaryResult
import de.rendavia.mticket.model.product.BaseFavorite
import de.rentero.mobile.android.R
import eos.uptrade.ui_components.EosUiListItem

class FavoriteListAdapter(
    private val onClick: FavoriteListItemCallback,
    private val onLongClick: (baseFavorite: BaseFavorite, position: Int) -> Boolean
) : ListAdapter<BaseFavorite, RecyclerView.ViewHolder>(BaseFavoriteDiffCallback()) {

    /**
     * Favorites are the same row when their ids match.
     */
    class BaseFavoriteDiffCallback : DiffUtil.ItemCallback<BaseFavorite>() {
        override fun areItemsTheSame(oldItem: BaseFavorite, newItem: BaseFavorite): Boolean =
            oldItem.favoriteId == newItem.favoriteId

        /**
         * Uses BaseFavorite equality, so any changed field causes a rebind.
         */
        override fun areContentsTheSame(oldItem: BaseFavorite, newItem: BaseFavorite): Boolean =
            oldItem == newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // onClick::onClick turns the interface into a plain function, so the holder keeps no
        // interface reference.
        return FavoriteListItemViewHolder.from(parent, onClick::onClick, onLongClick)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as FavoriteListItemViewHolder).bind(getItem(position), position)
    }

    private class FavoriteListItemViewHolder(
        private val view: EosUiListItem,
        private val onClick: (BaseFavorite) -> Unit,
        private val onLongClick: (baseFavorite: BaseFavorite, position: Int) -> Boolean
    ) : RecyclerView.ViewHolder(view) {

        fun bind(favorite: BaseFavorite, position: Int) {
            with(view) {
                headlineText = favorite.favoriteName
                // The subtitle is null when fromBaseFavorite gives no result.
                subtitleText = SummaryResult.fromBaseFavorite(favorite)?.summaryString

                leftIconView?.iconDrawable = ContextCompat.getDrawable(view.context, R.drawable.eos_ui_ic_ticket)

                setOnClickListener { onClick(favorite) }
                // The position is the one captured at bind time, and the lambda's Boolean tells
                // the view whether the long press was consumed.
                setOnLongClickListener { onLongClick(favorite, position) }
            }
        }

        companion object {

            fun from(parent: ViewGroup, onClick: (BaseFavorite) -> Unit, onLongClick: (baseFavorite: BaseFavorite, position: Int) -> Boolean): FavoriteListItemViewHolder {
                val view = EosUiListItem(parent.context, null, R.attr.eosUiListItemIconLabelStyle).apply {
                    id
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT)
                }
                return FavoriteListItemViewHolder(view, onClick, onLongClick)
            }
        }
    }
}
