/*
 * Shows favorites in a RecyclerView. ListAdapter diffs each submitted list with
 * ProductDiffCallback, onCreateViewHolder builds one EosUiListItem per row, and FavoriteViewHolder
 * fills that item and wires the taps. A click passes the favorite to
 * ProductSelectionRelay.onProductSelected, and a long click passes the favorite and its bound
 * position to the options dialog function.
 */
package app.favorite

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mticket.model.product.BaseFavorite
import eos.uptrade.ui_components.EosUiListItem
import payment.model.ProductSummary

internal class FavoriteAdapter(
    private val onClickListener: ProductSelectionRelay,
    private val onLongClickListener: ProductOptionsDialogFunction
) : ListAdapter<BaseFavorite, RecyclerView.ViewHolder>(ProductDiffCallback()) {

    /**
     * Only FavoriteViewHolder is ever created, which is why onBindViewHolder can cast every holder
     * to it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FavoriteViewHolder(
            // third argument is the list item's default style attribute
            EosUiListItem(parent.context, null, 2130969256).also {
                it.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                it.layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.MATCH_PARENT,
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT
                )
            },
            onClickListener::onProductSelected,
            onLongClickListener
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItem reads from the list most recently submitted to the ListAdapter.
        val product = getItem(position)
        (holder as FavoriteViewHolder).bind(product, position)
    }

    internal class FavoriteViewHolder(
        private val listItem: EosUiListItem,
        private val onClickCallback: (BaseFavorite) -> Unit,
        private val onLongClick: ProductOptionsDialogFunction
    ) : RecyclerView.ViewHolder(listItem) {

        /**
         * The same holder is rebound to different favorites as rows scroll, so every field and
         * listener is set again on each call.
         */
        fun bind(product: BaseFavorite, position: Int) {
            listItem.headlineText = product.favoriteName
            // When parse returns null, the subtitle is set to null.
            listItem.subtitleText = ProductSummary.parse(product)?.toSummaryText()
            listItem.leftIconView?.iconDrawable =
                ContextCompat.getDrawable(
                    listItem.context,
                    R.drawable.ic_star,
                )
            // The listener captures the favorite from this bind, so a recycled row acts on the
            // favorite it now shows.
            listItem.setOnClickListener { onClickCallback.invoke(product) }
            listItem.setOnLongClickListener {
                onLongClick.invoke(product, position)
                // Returning true consumes the long press, so the normal click listener does not
                // also fire.
                true
            }
        }

        companion object {
            const val VIEW_TYPE = 0
        }
    }
}
