/*
 * Shows ticket users as a RecyclerView list of EosUiListItem rows and passes row actions back to
 * the owning TicketUserListFragment. The ListAdapter diffs each submitted list with
 * TicketUserDiffCallback. Each ViewHolder binds a row's name, avatar and check state. The
 * adapter-wide selectedId, set by the fragment, decides which row is checked. A tap reports the
 * user for selection, and a long press opens a popup whose edit item calls editUser and whose
 * other items call deleteUser.
 */
package de.rendavia.mticket.fragment.ticketuser

import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mticket.R
import de.rendavia.mticket.model.ticketuser.TicketUser
import eos.uptrade.ui_components.AvatarData
import eos.uptrade.ui_components.EosUiListItem

/**
 * Holds the fragment as the callback; every row action goes straight to its public methods.
 */
class TicketUserAdapter(
    private val callback: TicketUserListFragment,
) : ListAdapter<TicketUser, RecyclerView.ViewHolder>(TicketUserDiffCallback()) {

    /**
     * Users are the same row when their ids match.
     */
    class TicketUserDiffCallback : DiffUtil.ItemCallback<TicketUser>() {
        override fun areItemsTheSame(oldItem: TicketUser, newItem: TicketUser): Boolean =
            oldItem.id == newItem.id

        /**
         * Content equality relies on TicketUser.equals, so a row is rebound only when that reports
         * the old and new user as unequal.
         */
        override fun areContentsTheSame(oldItem: TicketUser, newItem: TicketUser): Boolean =
            oldItem == newItem
    }

    /**
     * The value -1 means no user row is checked. bind compares each row's id against this value,
     * so a change shows only on rows that are bound again.
     */
    var selectedId: Long = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Rows are built in code rather than inflated, using the library's list item style
        // attribute.
        val listItem = EosUiListItem(
            parent.context, null,
            R.attr.eosUiListItemStyle
        )
        listItem.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        return ViewHolder(
            listItem, parent.context.resources, callback,
            this
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val ticketUser = getItem(position)
        (holder as ViewHolder).bind(ticketUser)
    }

    internal class ViewHolder(
        private val listItem: EosUiListItem,
        private val resources: Resources,
        private val callback: TicketUserListFragment,
        private val adapter: TicketUserAdapter,
    ) : RecyclerView.ViewHolder(listItem) {
        /**
         * Avatar edge in dp. bind multiplies it by the screen density, so at density 2.0 the
         * drawable bounds are 100 by 100 pixels.
         */
        private val avatarSize = 50

        fun bind(ticketUser: TicketUser) {
            listItem.headlineText = ticketUser.getDisplayName()
            // A decoded icon wins over initials. If there is no icon and either name is empty, the
            // avatar is left as it was.
            if (ticketUser.decodedIcon != null) {
                val bitmapDrawable =
                    BitmapDrawable(resources, ticketUser.decodedIcon)
                val density = resources.displayMetrics.density
                bitmapDrawable.setBounds(
                    0, 0, (avatarSize * density).toInt(),
                    (avatarSize * density).toInt()
                )
                if (listItem.avatarView != null) {
                    listItem.avatarView!!.avatarData = AvatarData.Image(bitmapDrawable)
                }
            } else if (ticketUser.firstName.length > 0 && ticketUser.lastName.length > 0) {
                // Takes the first letter of each name; for example, Anna and Berg give AB.
                val initial = (ticketUser.firstName.substring(0, 1)
                        + ticketUser.lastName.substring(0, 1))
                listItem.avatarView?.avatarData = AvatarData.Initials(initial)
            }
            listItem.setOnClickListener { selectUser(ticketUser) }
            listItem.setOnLongClickListener {
                showMenu(ticketUser)
                // Returning true consumes the long press, so it does not also fire as a click.
                true
            }
            // Sets or clears the check on every bind; a recycled item that was checked for another
            // user is unchecked here.
            listItem.setChecked(adapter.selectedId != -1L && adapter.selectedId == ticketUser.id)
        }

        fun selectUser(ticketUser: TicketUser) {
            callback.onUserSelected(ticketUser)
        }

        fun showMenu(ticketUser: TicketUser) {
            val popupMenu = PopupMenu(itemView.context, listItem)
            popupMenu.setOnMenuItemClickListener {
                onMenuItemClick(ticketUser, it)
                true
            }
            popupMenu.menuInflater.inflate(R.menu.popup_menu, popupMenu.menu)
            popupMenu.show()
        }

        fun onMenuItemClick(ticketUser: TicketUser, item: MenuItem) {
            // Any menu item other than edit deletes the user.
            if (item.itemId == R.id.menu_edit) {
                callback.editUser(ticketUser)
            } else {
                callback.deleteUser(ticketUser)
            }
        }
    }
}
