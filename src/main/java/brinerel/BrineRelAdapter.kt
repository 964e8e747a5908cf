/*
 * Turns a list of Backend entries into selectable rows that are built in code instead of from a
 * layout file. Each row is a vertical LinearLayout whose child 0 is a header TextView and child 1
 * is the list item, and bind depends on that order. ListAdapter diffs each new list with
 * TicketDiffCallback. Each holder passes a tapped backend to the fragment's onClick.
 */
package brinerel

import android.view.ViewGroup
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mticket.R
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.backend.structure.Backend
import eos.uptrade.ui_components.EosUiListItem
import util.getDimension

class BrineRelAdapter(private val fragment: BackendSelectionFragment) :
    ListAdapter<Backend, RecyclerView.ViewHolder>(TicketDiffCallback()) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns a BackendViewHolder for every
        // viewType.
        val backendViewHolder = holder as BackendViewHolder
        backendViewHolder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = LinearLayout(parent.context)
        val separator = TextView(parent.context, null, R.attr.tlsSectionHeader)
        separator.setTextAppearance(R.style.tls_text_headline3)
        // setPadding takes raw pixels, so this is 32 px at every screen density.
        separator.setPadding(0, 32, 0, 32)

        val eosUiListItem = EosUiListItem(parent.context, null, R.attr.mtListWithIconStyle).apply {
            hasBorder = true
            leftIconView?.setIconDrawableRes(R.drawable.tls_ic_logo_placeholder)
        }

        val layoutParams = ViewGroup.MarginLayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        ).apply {
            // toInt truncates, so a 16.5 px dimension gives a 16 px margin on both sides. The
            // bottom margin spaces one row from the next.
            val defaultMargin = parent.getDimension(R.dimen.mt_default_margin).toInt()
            setMargins(
                defaultMargin,
                0,
                defaultMargin,
                parent.getDimension(R.dimen.mt_brand_row_text_margin).toInt()
            )
        }

        layout.apply {
            this.layoutParams = layoutParams
            orientation = LinearLayout.VERTICAL
            addView(separator)
            addView(eosUiListItem)
        }

        // The bound reference fragment::onClick has type (Backend) -> Unit, which Kotlin accepts
        // where Backend.() -> Unit is expected.
        return BackendViewHolder(layout, fragment::onClick)
    }

    private class BackendViewHolder(
        private val layout: LinearLayout,
        private val onClick: Backend.() -> Unit,
    ) :
        RecyclerView.ViewHolder(layout) {

        fun bind(config: Backend) {
            // The header receives the display name but is then hidden, so each row shows only the
            // list item.
            val separator = layout.getChildAt(0) as TextView
            separator.text = config.displayName
            config.isLiveBackend()
            separator.visibility = View.GONE

            val eosUiListItem = layout.getChildAt(1) as EosUiListItem
            eosUiListItem.headlineText = config.displayName
            // Rows are matched by display name, so two backends with the same name would both
            // appear checked.
            eosUiListItem.isChecked = BackendRegistry.requireActiveBackend().displayName == config.displayName

            // A new listener replaces the previous one, so a recycled holder never clicks with its
            // old backend.
            eosUiListItem.setOnClickListener(
                TicketClickListener(this, config)
            )
        }

        companion object {

            const val viewType = 0

            /**
             * Lets code outside the holder trigger its private onClick callback with a given
             * backend.
             */
            fun BackendViewHolder.dispatchClick(config: Backend) {
                this.onClick.invoke(config)
            }
        }
    }
}
