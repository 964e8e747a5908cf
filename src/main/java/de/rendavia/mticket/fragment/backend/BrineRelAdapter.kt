/*
 * Shows backends in a RecyclerView, one row per Backend, and passes taps to the callback given at
 * construction. Each row is built in code as a vertical layout with a headline text above a
 * selectable list item. Each bind ticks the row whose backend is currently active in
 * BackendManager.
 */
package de.rendavia.mticket.fragment.backend

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.backend.structure.Backend
import de.rendavia.mticket.helper.Helper
import de.rentero.mobile.android.R

import eos.uptrade.ui_components.EosUiListItem

class BrineRelAdapter(
    private val onClick: BrineRelItemCallback,
) : ListAdapter<Backend, RecyclerView.ViewHolder>(BackendDiffCallback()) {

    /**
     * Backends are the same row when their identifiers match; only the shown name is compared for content.
     */
    class BackendDiffCallback : DiffUtil.ItemCallback<Backend>() {
        override fun areItemsTheSame(oldItem: Backend, newItem: Backend): Boolean =
            oldItem.key == newItem.key

        override fun areContentsTheSame(oldItem: Backend, newItem: Backend): Boolean =
            oldItem.displayName == newItem.displayName
    }

    /**
     * The bound reference turns the callback interface into the function type the holder stores;
     * this is the only holder type created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = BackendViewHolder.from(parent, onClick::onClick)

    /**
     * The cast holds because onCreateViewHolder creates only BackendViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BackendViewHolder).bind(getItem(position))
    }

    private class BackendViewHolder(
        private val view: LinearLayout,
        private val onClick: (Backend) -> Unit,
    ) : RecyclerView.ViewHolder(view) {

        companion object {
            /**
             * Children are added headline first and list item second, and the holder's fields read
             * them back by that index, so reordering the addView calls breaks those casts.
             */
            fun from(parent: ViewGroup, onClick: (Backend) -> Unit): BackendViewHolder {
                val layout = LinearLayout(parent.context)

                val topView = TextView(parent.context, null, R.attr.eosUiTextHeadlineStyle).apply {
                    TextViewCompat.setTextAppearance(this, R.style.EosUiTextAppearance_Title3)
                    this.setPadding(0, 32, 0, 32)
                }
                val bottomView = EosUiListItem(parent.context, null, R.attr.eosUiListItemIconSelectionStyle).apply {
                    this.hasBorder = true
                    this.leftIconView?.setIconDrawableRes(R.drawable.eos_ui_ic_cart)
                }
                val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    // getDimension returns float pixels and toInt drops the fraction, so 16.5
                    // becomes 16; the vertical margin goes only below the row.
                    val margin = parent.context.resources.getDimension(R.dimen.eos_ms_eos_default_list_item_margin_horizontal).toInt()
                    setMargins(
                        margin,
                        0,
                        margin,
                        parent.context.resources.getDimension(R.dimen.eos_ms_eos_default_list_item_margin_vertical).toInt(),
                    )
                }
                layout.apply {
                    this.layoutParams = params
                    this.orientation = LinearLayout.VERTICAL
                    addView(topView)
                    addView(bottomView)
                }
                return BackendViewHolder(layout, onClick)
            }
        }

        private val _view: TextView = view.getChildAt(0) as TextView
        private val _listItem: EosUiListItem = view.getChildAt(1) as EosUiListItem

        fun bind(item: Backend) {
            _view.text = item.displayName
            // The headline appears only for live-environment backends when several backends exist;
            // otherwise it is GONE and takes no space.
            if (item.isLiveEnvironment && Helper.isMultibackend()) {
                _view.visibility = View.VISIBLE
            } else {
                _view.visibility = View.GONE
            }
            _listItem.headlineText = item.displayName
            // The active backend is matched by displayName, not key.
            _listItem.setChecked(BackendManager.getActiveBackend().displayName == item.displayName)
            // The listener is replaced on every bind, so a recycled holder reports the item it now
            // shows.
            _listItem.setOnClickListener {
                onClick(item)
            }
        }
    }
}
