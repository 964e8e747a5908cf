/*
 * Shows ticket users as rows in a RecyclerView, each with a name, an avatar taken from a decoded
 * icon or from initials, and a checked state. The adapter creates rows through the holder's
 * factory, and bind fills each row from the item at its position. Clicks and long-press menu
 * choices go to the callback given to the adapter. Each holder keeps a reference to the adapter
 * and reads the shared mSelectedId on every bind, so rows show a new selection only when they are
 * bound again.
 */
package de.rendavia.mticket.fragment.ticketuser

import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mticket.model.ticketuser.TicketUser
import de.rentero.mobile.android.R
import eos.uptrade.ui_components.AvatarData
import eos.uptrade.ui_components.EosUiListItem

class TicketUserListAdapter(private val onClick: TicketUserListItemClickCallback) : ListAdapter<TicketUser, RecyclerView.ViewHolder>(BaseTicketUserDiffCallback()) {

    /**
     * Users are the same row when their ids match.
     */
    class BaseTicketUserDiffCallback : DiffUtil.ItemCallback<TicketUser>() {
        /**
         * Matching ids make DiffUtil treat a row as moved or changed rather than removed and
         * inserted.
         */
        override fun areItemsTheSame(oldItem: TicketUser, newItem: TicketUser): Boolean =
            oldItem.id == newItem.id

        /**
         * Uses TicketUser equality, and a row is rebound when this returns false.
         */
        override fun areContentsTheSame(oldItem: TicketUser, newItem: TicketUser): Boolean =
            oldItem == newItem
    }
    /**
     * Id of the checked row, where -1 means nothing is selected.
     */
    var mSelectedId: Long = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TicketUserListItemViewHolder.from(parent, onClick, this)
    }

    /**
     * The cast holds because onCreateViewHolder only creates TicketUserListItemViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TicketUserListItemViewHolder).bind(getItem(position))
    }

    private class TicketUserListItemViewHolder(
        private val view: EosUiListItem,
        private val resources: Resources,
        private val callback: TicketUserListItemClickCallback,
        private val adapter: TicketUserListAdapter,
    ) : RecyclerView.ViewHolder(view) {

        /**
         * Icon edge in dp, scaled by the display density: at density 2.0 the bounds become 100 by
         * 100 px.
         */
        private val iconSizeDip = 50

        fun bind(ticketUser: TicketUser) {
            view.headlineText = ticketUser.displayName

            val decodedIcon = ticketUser.decodedIcon
            if (decodedIcon != null) {
                val iconDrawable = BitmapDrawable(resources, decodedIcon).apply {
                    val displayMetrics = resources.displayMetrics
                    val displayDensity = displayMetrics.density
                    setBounds(
                        0, 0,
                        (iconSizeDip * displayDensity).toInt(),
                        (iconSizeDip * displayDensity).toInt()
                    )
                }
                (if (view.avatarView != null) view.avatarView else null)?.avatarData = AvatarData.Image(iconDrawable)
            } else {
                // Both names must be non-empty for substring(0, 1) to work. Otherwise avatarData
                // is not set, and the view keeps whatever it had.
                if (ticketUser.firstName.isNotEmpty() && ticketUser.lastName.isNotEmpty())
                    with(view.avatarView) {
                        // For example, "Anna" and "Berg" give "AB".
                        val initials = "${ticketUser.firstName.substring(0, 1)}${ticketUser.lastName.substring(0, 1)}"
                        this?.avatarData = AvatarData.Initials(initials)
                    }
            }

            // Listeners are set again on every bind, so each one captures this row's current
            // ticketUser.
            view.setOnClickListener { callback.onClick(ticketUser) }
            view.setOnLongClickListener {
                PopupMenu(itemView.context, view).apply {
                    setOnMenuItemClickListener {
                        with(callback) {
                            // Any menu item other than edit is passed on as a delete.
                            if (it.itemId == R.id.rentero_action_edit) {
                                onPopupEntryEdit(ticketUser)
                            } else {
                                onPopupEntryDelete(ticketUser)
                            }
                            // Returning true marks the menu click as handled.
                            true
                        }
                    }
                    menuInflater.inflate(R.menu.eos_ms_rentero_fragment_ticketuser_context, menu)
                    show()
                }
                // Returning true consumes the long press.
                true
            }

            // The -1 check keeps a row whose id happens to be -1 from being checked when nothing
            // is selected. A matching id sets checked to true and any other row is cleared, so
            // recycled views do not keep a stale check.
            if (adapter.mSelectedId != -1L && adapter.mSelectedId == ticketUser.id) {
                view.setChecked(true)
            } else {
                view.setChecked(false)
            }
        }

        companion object {
            fun from(parent: ViewGroup, callback: TicketUserListItemClickCallback, adapter: TicketUserListAdapter): TicketUserListItemViewHolder {
                // The row view is built in code with the avatar selection style, at full width and
                // wrapped height.
                val layoutView = EosUiListItem(parent.context, null, R.attr.eosUiListItemAvatarSelectionStyle).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
                return TicketUserListItemViewHolder(layoutView,  parent.context.resources, callback, adapter)
            }
        }
    }

}
