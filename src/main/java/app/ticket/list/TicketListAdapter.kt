/*
 * Feeds ticket models into RecyclerView rows, with an optional header slot at position 0, and
 * every row uses the same EosUiTicket view. When a header is set, every item index shifts by one,
 * so getItemCount and onBindViewHolder both check headerTicket. setHeaderTicket sends the insert,
 * change or remove notification that matches position 0. Each bound item is handed to a binder
 * chosen by its runtime type: TicketBundle goes to ValidTicketBinder and Ticket2 goes to
 * TicketMenuHelper.
 */
package app.ticket.list

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.manifest.dialog.TicketHeader
import app.ui.dimension
import app.validity.TicketBundle
import de.rendavia.mticket.model.ticket.Ticket2
import de.rendavia.mticket.ticket.TicketCallback
import eos.uptrade.ui_components.EosUiTicket
import payment.model.JsonModel

/**
 * RecyclerView adapter that shows an optional header ticket followed by the tickets and trips.
 */
class TicketListAdapter(
    private val trackingIdent: String,
    private val actionListener: TicketActionCallback,
    private val ticketActions: TicketCallback,
    private val eventListener: TripFragmentCallback,
    private val onClick: Runnable
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<JsonModel> = emptyList()
    private var headerTicket: TicketHeader? = null

    fun setItems(items: List<JsonModel>) {
        this.items = items
        // The whole list is replaced at once, so every visible row is rebound rather than
        // animated.
        notifyDataSetChanged()
    }

    /**
     * Sets the header ticket. The header might be removed or added by calling this method or
     * or by setting it to [null].
     * @param header the header ticket or [null] to remove it
     */
    fun setHeaderTicket(header: TicketHeader?) {
        // Passing null while no header is set matches no branch and sends no notification; the
        // field itself is assigned only after the notification call.
        when {
            headerTicket == null && header != null -> {
                notifyItemInserted(0)
            }
            headerTicket != null && header != null -> {
                notifyItemChanged(0)
            }
            headerTicket != null && header == null -> {
                notifyItemRemoved(0)
            }
        }
        headerTicket = header
    }

    override fun getItemCount(): Int {
        return items.size + if (headerTicket != null) 1 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Example: with a header and three items, positions run 0..3; position 0 collapses the
        // row, and position 2 binds items[1].
        val realPosition = if (headerTicket != null) {
            when (position) {
                0 -> {
                    // The header slot returns here without reading items, so realPosition is never
                    // computed for it.
                    return (holder as TicketViewHolder).hideHeader(headerTicket!!)
                }
                else -> position - 1
            }
        } else position
        (holder as TicketViewHolder).bind(items[realPosition])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every row, including the header slot, uses this single view type, because viewType is
        // ignored and getItemViewType is not overridden.
        val ticket = EosUiTicket(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setPadding(
                parent.context.resources.getDimension(R.dimen.ticketItemPadding).toInt(),
                parent.dimension(R.dimen.ticketItemPaddingVertical).toInt(),
                parent.dimension(R.dimen.ticketItemPadding).toInt(),
                parent.dimension(R.dimen.ticketItemPaddingVertical).toInt()
            )
        }
        return TicketViewHolder(ticket)
    }

    inner class TicketViewHolder(
        private val ticketView: EosUiTicket
    ) : RecyclerView.ViewHolder(ticketView) {

        fun bind(model: JsonModel) {
            // This reset is required because holders are recycled, and a holder last used for the
            // header slot was left GONE.
            ticketView.visibility = View.VISIBLE
            // A JsonModel of any other type matches no branch, so nothing new is bound to the
            // view.
            when (model) {
                is TicketBundle -> ValidTicketBinder.bindValidTicket(
                    ticketView.context,
                    ticketView,
                    model,
                    trackingIdent,
                    eventListener
                )
                is Ticket2 -> TicketMenuHelper.bindTicketView(
                    ticketView.context,
                    ticketView,
                    model,
                    trackingIdent,
                    ticketActions,
                    actionListener
                )
            }
        }

        fun hideHeader(ticket: TicketHeader) {
            // The view is set to GONE here and set back to VISIBLE when the holder is later bound
            // to a ticket.
            ticketView.visibility = View.GONE
        }
    }
}
