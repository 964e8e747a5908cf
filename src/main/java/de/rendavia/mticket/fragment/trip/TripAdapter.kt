/*
 * Renders a trip's flattened list in a RecyclerView with three row kinds: headline titles, titles
 * for invalid tickets, and ticket cards. getItemViewType maps each element's subtype to a
 * view-type id, onCreateViewHolder builds the matching holder view in code, and onBindViewHolder
 * dispatches on the holder's class, so the cast inside each holder's bind depends on that pairing.
 * Ticket rows pass their data to TicketRowHelper with two callbacks: one forwards claim progress
 * to the adapter's ClaimTicketCallback, the other routes receipt and product screens to
 * showFragment. List updates go through ListAdapter, which diffs them with
 * TripAdapterDiffCallback.
 */
package de.rendavia.mticket.fragment.trip

import android.graphics.Typeface
import android.os.Build
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams

import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import de.rendavia.mticket.buyticket.product.ExternalProductFragment
import de.rendavia.mticket.buyticket.product.ProductFragment
import de.rendavia.mticket.fragment.receipt.ReceiptFragment
import de.rendavia.mticket.fragment.ticketlist.TicketRowHelper
import de.rendavia.mticket.fragment.ticketlist.TicketViewHolderCallback
import de.rendavia.mticket.ticket.ClaimTicketCallback
import de.rentero.mobile.android.R

import eos.uptrade.ui_components.EosUiText
import eos.uptrade.ui_components.EosUiTicket

/**
 * Passed as the tracking identifier to TicketRowHelper for every ticket row bound in this adapter.
 */
const val TRIP_TRACKING_IDENTIFIER = "TripElement"

/**
 * Both arguments are kept for the adapter's lifetime: showFragment is handed to each ticket holder
 * when it is created, and claimTicketCallback is passed on each ticket bind.
 */
internal class TripAdapter(
    private val showFragment: (fragment: Fragment) -> Unit,
    private val claimTicketCallback: ClaimTicketCallback,
) : ListAdapter<TripTicketListElement, RecyclerView.ViewHolder>(TripAdapterDiffCallback()) {

    /**
     * The elements are data classes, so both checks compare their values.
     */
    class TripAdapterDiffCallback : DiffUtil.ItemCallback<TripTicketListElement>() {
        /**
         * Because item identity is full equality here, any changed field makes DiffUtil treat the
         * element as removed and re-inserted rather than changed in place.
         */
        override fun areItemsTheSame(oldItem: TripTicketListElement, newItem: TripTicketListElement): Boolean =
            oldItem == newItem

        override fun areContentsTheSame(oldItem: TripTicketListElement, newItem: TripTicketListElement): Boolean =
            oldItem == newItem
    }
    /**
     * Any view type other than ID_TITLE and ID_INVALID_TITLE, including ID_TICKET (-1), yields a
     * ticket holder. showFragment is fixed per holder at this point, not per bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ID_TITLE -> TripTitleViewHolder.from(parent)
            ID_INVALID_TITLE -> TripInvalidTitleViewHolder.from(parent)
            else -> TripTicketViewHolder.from(parent, showFragment)
        }
    }

    /**
     * The Title check runs first, then InvalidTitle; every other element, such as a Ticket, gets
     * ID_TICKET.
     */
    override fun getItemViewType(position: Int): Int {
        val current = getItem(position)
        if (current is TripTicketListElement.Title) {
            return ID_TITLE
        } else if (current is TripTicketListElement.InvalidTitle) {
            return ID_INVALID_TITLE
        } else {
            return ID_TICKET
        }
    }

    /**
     * RecyclerView binds a holder only to positions of the view type it was created for, so each
     * bind's cast to Title, InvalidTitle or Ticket matches the element at that position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TripTitleViewHolder) {
            val current = getItem(position)
            holder.bind(current)
        } else if (holder is TripInvalidTitleViewHolder) {
            val current = getItem(position)
            holder.bind(current)
        } else {
            val current = getItem(position)
            (holder as TripTicketViewHolder).bind(current, claimTicketCallback)
        }
    }

    /**
     * The three ids must stay distinct; only ID_TITLE and ID_INVALID_TITLE are matched in
     * onCreateViewHolder, while ID_TICKET reaches its else branch.
     */
    private companion object {
        private const val ID_TITLE: Int = 0
        private const val ID_INVALID_TITLE: Int = 1
        private const val ID_TICKET: Int = -1
    }

    private class TripTitleViewHolder(private val view: EosUiText) :
        RecyclerView.ViewHolder(view) {
        fun bind(element: TripTicketListElement) {
            // Throws ClassCastException for any element that is not a Title; onBindViewHolder
            // calls it only for title positions.
            val title = element as TripTicketListElement.Title
            view.setText(title.title)
        }

        companion object {
            fun from(parent: ViewGroup): TripTitleViewHolder {
                val text = EosUiText(parent.context)
                // The headline style is applied first, so the typeface read on the next line is
                // the style's typeface.
                TextViewCompat.setTextAppearance(text, R.style.EosUiTextAppearance_Headline1)
                // Typeface.create with a numeric weight exists only from Android P. It derives a
                // non-italic weight-200 face from the current typeface, and older versions keep
                // the style's weight.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    text.setTypeface(Typeface.create(text.typeface, 200, false))
                }
                text.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT)
                // getDimension returns pixels as a Float and toInt truncates, so 12.75 px becomes
                // 12 px. Horizontal values go left and right, vertical values go top and bottom.
                text.setPadding(
                    parent.context.resources.getDimension(R.dimen.eos_ms_eos_ticket_list_ticket_padding_horizontal)
                        .toInt(),
                    parent.context.resources.getDimension(R.dimen.eos_ms_eos_ticket_list_ticket_padding_vertical)
                        .toInt(),
                    parent.context.resources.getDimension(R.dimen.eos_ms_eos_ticket_list_ticket_padding_horizontal)
                        .toInt(),
                    parent.context.resources.getDimension(R.dimen.eos_ms_eos_ticket_list_ticket_padding_vertical)
                        .toInt()
                )

                return TripTitleViewHolder(text)
            }
        }
    }

    private class TripInvalidTitleViewHolder(private val view: EosUiText) :
        RecyclerView.ViewHolder(view) {
        fun bind(element: TripTicketListElement) {
            val title = element as TripTicketListElement.InvalidTitle
            // The text comes from a string resource id, not a literal string.
            view.setText(title.invalidStringRes)
        }

        companion object {
            /**
             * Built like the title holder but without the headline appearance or weight change, so
             * invalid-section headers keep EosUiText's default look.
             */
            fun from(parent: ViewGroup): TripInvalidTitleViewHolder {
                val text = EosUiText(parent.context)
                text.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT)
                text.setPadding(
                    parent.context.resources.getDimension(R.dimen.eos_ms_eos_ticket_list_ticket_padding_horizontal)
                        .toInt(),
                    parent.context.resources.getDimension(R.dimen.eos_ms_eos_ticket_list_ticket_padding_vertical)
                        .toInt(),
                    parent.context.resources.getDimension(R.dimen.eos_ms_eos_ticket_list_ticket_padding_horizontal)
                        .toInt(),
                    parent.context.resources.getDimension(R.dimen.eos_ms_eos_ticket_list_ticket_padding_vertical)
                        .toInt())

                return TripInvalidTitleViewHolder(text)
            }
        }
    }

    /**
     * Holds showFragment so that screens opened from a ticket can be shown without the holder
     * knowing the host fragment.
     */
    internal class TripTicketViewHolder(
        private val ticketElement: EosUiTicket,
        private val showFragment: (fragment: Fragment) -> Unit,
    ) :
        RecyclerView.ViewHolder(ticketElement) {

        fun bind(
            item: TripTicketListElement,
            claimTicketCallback: ClaimTicketCallback,
        ) {
            val ticket = item as TripTicketListElement.Ticket

            // TicketRowHelper fills the ticket view from baseTicketMeta. The anonymous callbacks,
            // created anew on each bind, only forward: claim progress goes to the adapter's
            // ClaimTicketCallback, and receipt, product and external product fragments all end in
            // the same showFragment call.
            TicketRowHelper.updateViewHolder(
                ticketElement.context,
                ticketElement,
                ticket.baseTicketMeta,
                TRIP_TRACKING_IDENTIFIER,
                object : ClaimTicketCallback {
                    override fun onClaiming() {
                        claimTicketCallback.onClaiming()
                    }

                    override fun onClaimed(successMessage: String?, errorMessage: String?) {
                        claimTicketCallback.onClaimed(successMessage, errorMessage)
                    }
                },
                object : TicketViewHolderCallback {
                    override fun showReceiptFragment(fragment: ReceiptFragment) {
                        showFragment.invoke(fragment)
                    }

                    override fun showProductFragment(fragment: ProductFragment) {
                        showFragment.invoke(fragment)
                    }

                    override fun showExternalProductFragment(fragment: ExternalProductFragment) {
                        showFragment.invoke(fragment)
                    }
                })
        }

        companion object {
            fun from(
                parent: ViewGroup,
                showFragment: (fragment: Fragment) -> Unit,
            ): TripTicketViewHolder {
                // Uses the same full-width layout and padding as the title rows, so ticket cards
                // line up with the headers.
                val ticket = EosUiTicket(parent.context)
                ticket.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT)
                ticket.setPadding(
                    parent.context.resources.getDimension(R.dimen.eos_ms_eos_ticket_list_ticket_padding_horizontal)
                        .toInt(),
                    parent.context.resources.getDimension(R.dimen.eos_ms_eos_ticket_list_ticket_padding_vertical)
                        .toInt(),
                    parent.context.resources.getDimension(R.dimen.eos_ms_eos_ticket_list_ticket_padding_horizontal)
                        .toInt(),
                    parent.context.resources.getDimension(R.dimen.eos_ms_eos_ticket_list_ticket_padding_vertical)
                        .toInt())

                return TripTicketViewHolder(ticket, showFragment)
            }
        }
    }
}
