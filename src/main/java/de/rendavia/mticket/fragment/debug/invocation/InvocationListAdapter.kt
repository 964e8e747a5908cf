/*
 * Shows invocation events as bordered list rows in a RecyclerView and reports taps on them. The
 * ListAdapter diffs each submitted list with BaseInvocationDiffCallback, onCreateViewHolder builds
 * a row through the view holder's factory, and onBindViewHolder fills it for the item at that
 * position. Each row shows the method as its headline and the formatted timestamp as its label,
 * with an icon and tint chosen by the result. A tap passes the bound event on to the callback
 * given to the adapter.
 */
package de.rendavia.mticket.fragment.debug.invocation

import android.content.res.Resources.Theme
import android.util.TypedValue
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewGroup.MarginLayoutParams

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import de.rendavia.mticket.helper.DateFormatter
import de.rendavia.mticket.peer.invocation.InvocationEvent
import de.rendavia.mticket.peer.invocation.InvocationEvent.Result.RESULT_EXCEPTION
import de.rendavia.mticket.peer.invocation.InvocationEvent.Result.RESULT_FAIL
import de.rendavia.mticket.peer.invocation.InvocationEvent.Result.RESULT_SUCCESS
import de.rentero.mobile.android.R

import eos.uptrade.ui_components.EosUiListItem

import java.util.Date

/**
 * The theme is handed to every view holder, which resolves the result colours from it each time a
 * row is bound.
 */
class InvocationListAdapter(
    private val theme: Theme,
    private val onClick: InvocationListItemCallback
) : ListAdapter<InvocationEvent, ViewHolder>(
    BaseInvocationDiffCallback()
) {

    /**
     * The adapter wraps this in a lambda when it creates each view holder, so the holders only see
     * a function type.
     */
    interface InvocationListItemCallback {
        fun onClick(event: InvocationEvent)
    }

    class BaseInvocationDiffCallback : DiffUtil.ItemCallback<InvocationEvent>() {
        /**
         * Rows count as the same item only when both lists hold the very same object, so an equal
         * event held in a new object counts as a different item.
         */
        override fun areItemsTheSame(oldItem: InvocationEvent, newItem: InvocationEvent): Boolean {
            return oldItem === newItem
        }

        /**
         * Contents are compared by timestamp alone, so a change to any other field of the same
         * item does not cause a rebind.
         */
        override fun areContentsTheSame(oldItem: InvocationEvent, newItem: InvocationEvent): Boolean {
            return oldItem.timestamp == newItem.timestamp
        }
    }

    /**
     * viewType is not used, because every row is built the same way.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return InvocationEventItemViewHolder.from(theme, parent) {
            onClick.onClick(it)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only ever returns an
        // InvocationEventItemViewHolder.
        val item = getItem(position)
        (holder as InvocationEventItemViewHolder).bind(item)
    }

    private class InvocationEventItemViewHolder(
        private val theme: Theme,
        private val view: EosUiListItem,
        private val onClick: (InvocationEvent) -> Unit
    ) : ViewHolder(view) {

        private val dateFormat = "%td.%tm.%tY, HH:mm:ss"

        fun bind(item: InvocationEvent) {
            view.hasBorder = true
            view.headlineText = item.method
            // Date reads the timestamp as epoch milliseconds, and the label formats it with
            // dateFormat in the first locale of the current configuration.
            view.label = DateFormatter.getReadableDateTime(
                Date(item.timestamp),
                dateFormat,
                view.context.resources.configuration.locales.get(0)
            )

            // The icon and tint are set only when the list item has a left icon view.
            view.leftIconView?.let {

                // Each branch for a known result sets the icon and also fills this value from the
                // theme, so the icon and its colour always change together.
                val resultColor = TypedValue()
                when (item.result) {
                    RESULT_SUCCESS -> {
                        it.setIconDrawableRes(R.drawable.eos_ui_ic_checkmark_border)
                        theme.resolveAttribute(R.attr.eosUiColorSuccess, resultColor, true)
                    }

                    RESULT_FAIL -> {
                        it.setIconDrawableRes(R.drawable.eos_ui_ic_error_border)
                        theme.resolveAttribute(R.attr.eosUiColorWarning, resultColor, true)
                    }

                    RESULT_EXCEPTION -> {
                        it.setIconDrawableRes(R.drawable.eos_ui_ic_error_fill)
                        theme.resolveAttribute(R.attr.eosUiColorError, resultColor, true)
                    }

                    else -> {}
                }

                it.setTintColor(resultColor.data)
            }

            // The listener is replaced on every bind, so a recycled row reports the item it
            // currently shows.
            view.setOnClickListener {
                onClick(item)
            }
        }

        companion object {
            /**
             * Builds the row in code as an EosUiListItem with the eosUiListItemIconLabelStyle
             * style. The row fills the width and wraps its height, with the horizontal margin on
             * both sides and the vertical margin only below.
             */
            fun from(
                theme: Theme,
                parent: ViewGroup,
                onClick: (InvocationEvent) -> Unit
            ): InvocationEventItemViewHolder {

                val view = EosUiListItem(parent.context, null, R.attr.eosUiListItemIconLabelStyle)
                view.hasBorder = true

                val layoutParams = MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                    // getDimension returns pixels as a float, and toInt truncates it, so 16.5
                    // becomes 16.
                    val horizontalMargin =
                        parent.context.resources
                            .getDimension(R.dimen.eos_ms_eos_default_list_item_margin_horizontal)
                            .toInt()
                    val verticalMargin =
                        parent.context.resources
                            .getDimension(R.dimen.eos_ms_eos_default_list_item_margin_vertical)
                            .toInt()
                    setMargins(horizontalMargin, 0, horizontalMargin, verticalMargin)
                }

                view.layoutParams = layoutParams

                return InvocationEventItemViewHolder(theme, view, onClick)
            }
        }
    }
}
