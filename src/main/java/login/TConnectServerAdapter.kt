package login

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.util.view.dimensionPixelSize
import eos.uptrade.ui_components.EosUiListItem

/**
 * The adapter for known TConnect-Servers.
 *
 * @property fragment The [LoginFragment] that handles clicks on the items.
 * @constructor Creates a new [TConnectServerAdapter].
 */
class TConnectServerAdapter(private val fragment: LoginFragment) :
    ListAdapter<TConnectDisplayItem, RecyclerView.ViewHolder>(RelationKey()) {

    /**
     * The inner [RecyclerView.ViewHolder] for this adapter.
     *
     * @property listItem The component which holds the server info.
     * @constructor Creates a new [TConnectViewHolder].
     */
    private class TConnectViewHolder(
        private val listItem: EosUiListItem,
        private val onClick: (TConnectDisplayItem) -> Unit
    ) : RecyclerView.ViewHolder(listItem) {

        companion object {
            /**
             * The adapter has one view type, so onBindViewHolder can cast any holder to this
             * class.
             */
            const val viewType: Int = 0
        }

        /**
         * Changes the data in [listItem] to display
         * information from the given [item].
         *
         * @param item The [TConnectDisplayItem] to  get information from.
         */
        public fun bind(item: TConnectDisplayItem) {
            var drawable = item.drawable

            // A missing item icon falls back to the placeholder, so a recycled view never keeps a
            // previous icon.
            if (drawable == null)
                drawable = ContextCompat.getDrawable(listItem.context, R.drawable.com_eos_uptrade_ui_icon_placeholder)

            // The left icon view may be absent; then no icon is shown.
            if (listItem.leftIconView != null) {
                listItem.leftIconView!!.iconDrawable = drawable
            }

            listItem.headlineText = item.tConnectServer.label

            // A new listener replaces the old one on every bind, so recycled views call back with
            // their current item.
            listItem.setOnClickListener { onClick(item) }
        }
    }

    /**
     * Binds the View with the data of the item at [position].
     *
     * @param holder The [RecyclerView.ViewHolder] to bind with the position's data.
     * @param position The position of the data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Safe only while onCreateViewHolder returns this holder type alone.
        val viewHolder = holder as TConnectViewHolder
        val item = getItem(position)
        viewHolder.bind(item)
    }

    /**
     * Creates the View for the data in the [RecyclerView.ViewHolder].
     *
     * @param parent The parent for the newly created View.
     * @param viewType The view type of the new View.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context

        // the third argument is the default style attribute of the list item
        val listItem = EosUiListItem(context, null, 2130969256)
        // Default icon set at creation; bind overwrites it with the item's icon or the
        // placeholder.
        listItem.hasBorder = true
        if (listItem.leftIconView != null)
            listItem.leftIconView!!.iconDrawableRes = 2131231242

        // Full width with equal side margins and bottom spacing between items; there is no top
        // margin.
        val params = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val side =
            parent.dimensionPixelSize(R.dimen.padding_to_compose_recreation_for_com_eos_uptrade_ui_bottom_sheet_dialog_content_compose).toInt()
        params.setMargins(
            side,
            0,
            side,
            parent.dimensionPixelSize(R.dimen.com_eos_uptrade_lightGrey_separator_vertical_padding_set).toInt()
        )
        listItem.layoutParams = params

        // Clicks go to the fragment, which the adapter holds for its whole lifetime.
        return TConnectViewHolder(
            listItem,
            fragment::onServerChosen
        )
    }
}
