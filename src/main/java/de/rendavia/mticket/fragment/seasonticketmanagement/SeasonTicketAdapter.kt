/*
 * Shows SeasonTicket items in a RecyclerView, each row an EosUiListItem with the ticket name as
 * headline, its description as subtitle and an ID-card icon. onCreateViewHolder builds a
 * SeasonTicketViewHolder per row and gives it the listener's two methods as function references.
 * onBindViewHolder hands the item at a position to bind, which wires both clicks to that item.
 * ListAdapter applies list updates using SeasonTicketDiffCallback.
 */
package de.rendavia.mticket.fragment.seasonticketmanagement

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mticket.model.seasonticket.SeasonTicket
import de.rentero.mobile.android.R
import eos.uptrade.ui_components.EosUiListItem

class SeasonTicketAdapter(private val clickListener: SeasonTicketClickListener) :
    ListAdapter<SeasonTicket, RecyclerView.ViewHolder>(SeasonTicketDiffCallback()) {

    interface SeasonTicketClickListener {
        fun onSeasonTicketClicked(seasonTicket: SeasonTicket)
        fun onSeasonTicketLongClicked(seasonTicket: SeasonTicket)
    }

    private class SeasonTicketViewHolder(
        private val view: EosUiListItem,
        private val onClick: (SeasonTicket) -> Unit,
        private val onLongClick: (SeasonTicket) -> Unit
    ) :
        RecyclerView.ViewHolder(view) {

        private val maxSubtitleLines = 5

        fun bind(item: SeasonTicket) {
            view.headlineText = item.config.seasonTicketName
            view.subtitleText = item.description
            view.subtitleMaxLines = maxSubtitleLines
            view.leftIconView?.iconDrawable = ContextCompat.getDrawable(
                view.context,
                R.drawable.eos_ui_ic_idcard
            )
            view.leftIconView?.type = 2

            // Listeners are set again on every bind, replacing those of the row's previous item,
            // so a recycled view reports the ticket it now shows.
            view.setOnClickListener {
                onClick(item)
            }
            view.setOnLongClickListener {
                onLongClick(item)
                // Returning true consumes the long press, so onClick does not also run after
                // onLongClick.
                true
            }
        }
    }

    private class SeasonTicketDiffCallback : DiffUtil.ItemCallback<SeasonTicket>() {
        override fun areContentsTheSame(oldItem: SeasonTicket, newItem: SeasonTicket): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: SeasonTicket, newItem: SeasonTicket): Boolean {
            // Identity, not equality, decides sameness: a list rebuilt with equal but new objects
            // is diffed as removals plus insertions, not as unchanged rows.
            return oldItem === newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = EosUiListItem(
            parent.context,
            null,
            R.attr.eosUiListItemIconImageStyle
        )
        // WRAP_CONTENT height lets each row grow with its subtitle, up to maxSubtitleLines lines.
        itemView.setLayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        return SeasonTicketViewHolder(
            itemView,
            clickListener::onSeasonTicketClicked,
            clickListener::onSeasonTicketLongClicked
        )
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns SeasonTicketViewHolder, whatever
     * the viewType.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SeasonTicketViewHolder).bind(getItem(position))
    }
}
