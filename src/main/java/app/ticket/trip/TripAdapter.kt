/*
 * Shows the display list from the trip loader in a RecyclerView as header text rows, a
 * resource-text row and ticket cards. getItemViewType maps each element class to a view-type
 * constant, and onCreateViewHolder builds the matching view. onBindViewHolder then casts the
 * holder and the item back to their concrete types, so item class and holder class must stay
 * paired. ListAdapter compares items through TripDiffCallback.
 */
package app.ticket.trip

import android.graphics.Typeface
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ticket.list.TicketMenuHelper
import eos.uptrade.ui_components.EosUiText
import eos.uptrade.ui_components.EosUiTicket

internal class TripAdapter(
    private val showFragment: (Fragment) -> Unit,
    private val claimTicketCallback: ClaimTicketCallback
) : ListAdapter<DisplayElement, RecyclerView.ViewHolder>(TripDiffCallback()) {

    override fun getItemViewType(position: Int): Int {
        // Unknown element types get -1, the same value as TicketViewHolder.viewType. They
        // therefore take the ticket branch in onCreateViewHolder.
        return when (getItem(position)) {
            is TextItem -> HeaderViewHolder.viewType
            is ResourceItem -> ResourceViewHolder.viewType
            is TicketItem -> TicketViewHolder.viewType
            else -> -1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any holder that is neither a header nor a resource holder is cast to TicketViewHolder.
        // Its bind casts the item to TicketItem.
        when {
            holder is HeaderViewHolder -> holder.bind(getItem(position))

            holder is ResourceViewHolder -> holder.bind(getItem(position))

            else -> (holder as TicketViewHolder).bind(getItem(position), claimTicketCallback)
        }
    }

    /**
     * Every branch gives its view full parent width with wrap-content height. Horizontal padding
     * comes from layout_content_start_end and vertical padding from layout_margin_vertical.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            HeaderViewHolder.viewType -> {
                val textView = EosUiText(parent.context)
                // Applied before the typeface line, so that line starts from the style's typeface.
                textView.setTextAppearance(R.style.eos_ui_homescreen_header)
                // Rebuilds the current typeface at weight 200, not italic.
                textView.typeface = Typeface.create(textView.typeface, 200, false)
                textView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                textView.setPadding(
                    parent.context.resources.getDimension(R.dimen.layout_content_start_end)
                        .toInt(),
                    parent.dimen(R.dimen.layout_margin_vertical).toInt(),
                    parent.dimen(R.dimen.layout_content_start_end).toInt(),
                    parent.dimen(R.dimen.layout_margin_vertical).toInt()
                )

                HeaderViewHolder(textView)
            }
            ResourceViewHolder.viewType -> {
                val textView = EosUiText(parent.context)
                textView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                textView.setPadding(
                    parent.context.resources.getDimension(R.dimen.layout_content_start_end)
                        .toInt(),
                    parent.dimen(R.dimen.layout_margin_vertical).toInt(),
                    parent.dimen(R.dimen.layout_content_start_end).toInt(),
                    parent.dimen(R.dimen.layout_margin_vertical).toInt()
                )

                ResourceViewHolder(textView)
            }
            else -> {
                TicketViewHolder(EosUiTicket(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    setPadding(
                        parent.context.resources.getDimension(R.dimen.layout_content_start_end)
                            .toInt(),
                        parent.dimen(R.dimen.layout_margin_vertical).toInt(),
                        parent.dimen(R.dimen.layout_content_start_end).toInt(),
                        parent.dimen(R.dimen.layout_margin_vertical).toInt()
                    )
                }, showFragment)
            }
        }
    }

    /**
     * Holder for TextItem rows, view type 0.
     */
    private class HeaderViewHolder(
        private val text: EosUiText
    ) : RecyclerView.ViewHolder(text) {

        fun bind(textItem: DisplayElement) {
            text.text = (textItem as TextItem).text
        }

        companion object {
            const val viewType = 0
        }
    }

    /**
     * Holder for the ResourceItem row, view type 1.
     */
    private class ResourceViewHolder(
        private val text: EosUiText
    ) : RecyclerView.ViewHolder(text) {

        fun bind(resourceItem: DisplayElement) {
            text.setText((resourceItem as ResourceItem).resourceId)
        }

        companion object {
            const val viewType = 1
        }
    }

    /**
     * Public, unlike the other two holders. It keeps showFragment, which is passed in at creation.
     */
    class TicketViewHolder(
        private val ticket: EosUiTicket,
        private val showFragment: (Fragment) -> Unit
    ) : RecyclerView.ViewHolder(ticket) {

        /**
         * The parameter shadows the ticket field, so this.ticket is the card view and the cast
         * parameter supplies the ticket data. claimTicketCallback is wrapped in PaymentEvent, and
         * the holder itself goes to CheckOutInfo.
         */
        fun bind(ticket: DisplayElement, claimTicketCallback: ClaimTicketCallback) {
            val context = this.ticket.context
            TicketMenuHelper.bindTicketView(
                context,
                this.ticket,
                (ticket as TicketItem).ticket,
                "TripElement",
                PaymentEvent(claimTicketCallback),
                CheckOutInfo(
                    this
                )
            )
        }

        companion object {
            const val viewType = -1
        }
    }
}
