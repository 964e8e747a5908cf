/*
 * Renders a list of option groups as rows: the ListAdapter diffs each submitted OptionGroup list,
 * each row is an empty vertical LinearLayout, and OptionViewHolder.bind rebuilds that row's
 * children from the group's header and items on every bind. Each item's type string picks the
 * widget built for it (list item, divider plus bordered item, toggle, user card, button or message
 * text) and the click listener attached to it. The companion helpers pass taps on to the item's
 * onAction with the fragment given to the adapter, and the toggle variants read the checkbox state
 * back afterwards.
 */
package app.options

import Db.g_2
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mticket.helper.EosViewUtils
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.options.items.BaseOptionItem
import de.rendavia.mticket.session.MobileShopSession
import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiDivider
import eos.uptrade.ui_components.EosUiListItem
import eos.uptrade.ui_components.EosUiUserCard

/**
 * The fragment is only handed on to each view holder so that item actions can run against it.
 */
class OptionsAdapter(private val fragment: InfoOptionFragment) : ListAdapter<OptionGroup, RecyclerView.ViewHolder>(OptionDiffCallback()) {
    /**
     * The cast holds because onCreateViewHolder only creates OptionViewHolder and no view type
     * override exists, so every row shares one view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as OptionViewHolder).bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return OptionViewHolder(
            LinearLayout(parent.context).apply {
                // The row starts with no children; bind fills it, and the WRAP_CONTENT height lets
                // the row grow with the number of options in its group.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                orientation = LinearLayout.VERTICAL
            }, fragment
        )
    }

    class OptionViewHolder(private val layout: LinearLayout, private val fragment: InfoOptionFragment) : RecyclerView.ViewHolder(layout) {
        private val session: MobileShopSession = g_2.g(layout.context).p()

        /**
         * Sets the left icon only when the list item has a left icon view and the option's icon is
         * non-null; otherwise the view keeps whatever icon its style gave it. A non-blank icon is
         * looked up as a drawable by name, and a blank one falls back to a drawable chosen by
         * option type.
         */
        private fun setLeftIcon(item: EosUiListItem, optionItem: BaseOptionItem) {
            if (item.leftIconView != null) {
                if (optionItem.icon != null) {
                    val icon = optionItem.icon
                    val iconDrawable: Drawable?
                    if (!icon.isBlank()) {
                        val context = layout.context
                        // The package of the settings_entryvalues_connection array is used for the
                        // name lookup, so icon names must be drawables in that same package.
                        // getIdentifier returns 0 for an unknown name, which leaves iconDrawable
                        // null and clears the icon.
                        val id = context.resources.getIdentifier(
                            optionItem.icon, "drawable", layout.context.resources.getResourcePackageName(R.array.settings_entryvalues_connection)
                        )
                        iconDrawable = if (id != 0) context.resources.getDrawable(id, layout.context.theme) else null
                    } else {
                        // Fall back to a built-in icon matching the option type
                        iconDrawable = ContextCompat.getDrawable(
                            layout.context,
                            when (optionItem.type) {
                                "external", "playstore", "browser", "webview" -> R.drawable.ic_eos_launch
                                "email" -> R.drawable.ic_eos_mail
                                "login" -> R.drawable.ic_eos_person
                                "payment" -> R.drawable.ic_eos_payment
                                "backend" -> R.drawable.ic_eos_info
                                "biometric" -> R.drawable.ic_eos_fingerprint
                                "location" -> R.drawable.ic_eos_map
                                "customer_data_prefill" -> R.drawable.ic_eos_contact
                                "change_credentials", "tconnect_permissions" -> R.drawable.ic_eos_security
                                "subscription" -> R.drawable.ic_eos_ticket_pass
                                else -> R.drawable.ic_eos_settings
                            },
                        )
                    }
                    // Without hasIconTint the tint is set to null, so any tint from the style is
                    // removed rather than kept.
                    var iconTint: ColorStateList? = null
                    if (optionItem.hasIconTint()) {
                        iconTint = ColorStateList.valueOf(EosViewUtils.getThemeColor(layout.context, R.attr.eosUiSurface0))
                    }
                    item.leftIconView!!.iconDrawable = iconDrawable
                    item.leftIconView!!.setTintColorStateList(iconTint)
                }
            }
        }

        /**
         * Rows are recycled, so all children are removed first; otherwise views from the group
         * bound earlier would stay above the new ones.
         */
        fun bind(group: OptionGroup) {
            layout.removeAllViews()
            val header = group.header
            if (header != null && !header.isBlank()) {
                val itemString = group.header
                // A non-blank header is shown unless it is one of these five keys, in which case
                // no header text is added. The visible text comes from displayText, not from the
                // header key.
                if (itemString != "eos_ms_rentero_option_group_title_subscription" &&
                    itemString != "eos_ms_rentero_option_group_title_management" &&
                    itemString != "eos_ms_rentero_option_group_title_account" &&
                    itemString != "eos_ms_rentero_option_group_title_backend" &&
                    itemString != "eos_ms_rentero_option_group_title_message"
                ) {
                    val headerText = TextView(layout.context, null, R.attr.eosUiTextHeadline4)
                    headerText.text = group.displayText
                    headerText.setTextAppearance(R.style.EosUiTypographyOverline)
                    val headerParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // setMargins takes pixels, so these margins do not scale with screen density.
                    headerParams.setMargins(42, 80, 42, 0)
                    headerText.layoutParams = headerParams
                    layout.addView(headerText)
                }
            }
            val optionItems = group.items.iterator()
            while (optionItems.hasNext()) {
                val optionItem = optionItems.next()
                // Each type string selects one widget and listener; a type not listed here adds
                // nothing to the row.
                when (optionItem.type) {
                    "customer_data",
                    "xixo_billing",
                    "external",
                    "playstore",
                    "browser",
                    "webview",
                    "payment",
                    "change_credentials",
                    "xixo_settings",
                    "email",
                    "subscription",
                    "tconnect_permissions",
                    -> {
                        val listItem = EosUiListItem(layout.context, null, R.attr.eosUiInfoOption)
                        listItem.headlineText = optionItem.text
                        listItem.headlineStyle = 0
                        listItem.subtitleText = optionItem.info
                        setLeftIcon(listItem, optionItem)
                        listItem.layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        // Tapping opens the option through ItemEditListener; only this branch sets
                        // a subtitle from info instead of a description.
                        listItem.setOnClickListener(ItemEditListener(optionItem, this))
                        layout.addView(listItem)
                    }

                    "backend" -> {
                        val divider = EosUiDivider(layout.context, null, R.attr.eosUiBackendDivider)
                        // Each backend option is preceded by its own divider, so a group with two
                        // backend items shows two dividers.
                        divider.iconDrawable = ContextCompat.getDrawable(layout.context, R.drawable.ic_eos_arrow_drawer_open)
                        val dividerParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        dividerParams.setMargins(0, 36, 0, 60)
                        divider.layoutParams = dividerParams
                        layout.addView(divider)
                        val item = EosUiListItem(layout.context, null, R.attr.eosUiBrineRelItem)
                        item.headlineText = optionItem.text
                        item.headlineStyle = 0
                        setLeftIcon(item, optionItem)
                        // The subtitle is read from the active backend on every bind, so it shows
                        // whichever backend is active at bind time.
                        item.subtitleText = BackendRegistry.requireActiveBackend().name
                        item.hasBorder = true
                        item.layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        val itemParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        itemParams.setMargins(42, 20, 42, 20)
                        // These params go on the row layout, not on item, so the 42/20 pixel
                        // margins surround the whole row while item keeps the plain params set
                        // above.
                        layout.layoutParams = itemParams
                        // The list item itself is passed to the listener along with the option.
                        item.setOnClickListener(ItemSecondaryClickListener(optionItem, this, item))
                        layout.addView(item)
                    }

                    "customer_data_prefill",
                    "biometric",
                    "location",
                    -> {
                        // Single-line is the default; a backend with isCompactLayout switches to
                        // the multiline style.
                        var styleAttr = R.attr.eosUiInfoOptionSingleline
                        if (BackendRegistry.requireActiveBackend().isCompactLayout) {
                            styleAttr = R.attr.eosUiInfoOptionMultiline
                        }
                        val listItem = EosUiListItem(layout.context, null, styleAttr)
                        listItem.headlineText = optionItem.text
                        listItem.description = optionItem.info
                        setLeftIcon(listItem, optionItem)
                        listItem.setOnClickListener(ItemClickListener(optionItem, this, listItem))
                        // The checked state is read from the option on each bind, so a recycled
                        // toggle shows this option's current state rather than the previous row's.
                        listItem.isChecked = optionItem.getCheckboxState()
                        listItem.layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        layout.addView(listItem)
                    }

                    "login" -> {
                        // Both checks must pass: an account login without valid credentials, for
                        // example, still shows the logged-out subtitle and plain person icon.
                        val hasCredentials = session.isAccountLogin() && session.hasValidCredentials()
                        val item = EosUiUserCard(layout.context, null, R.attr.eosUiListItemUser)
                        item.headlineText = layout.context.getString(R.string.eos_ms_rentero_tff_customer_title)
                        if (hasCredentials) {
                            // The option's info is shown as the subtitle only when logged in;
                            // otherwise a fixed logged-out string is used.
                            item.subtitleText = optionItem.info
                            item.iconDrawable = ContextCompat.getDrawable(layout.context, R.drawable.ic_eos_person_logged_in)
                        } else {
                            item.subtitleText = layout.context.getString(R.string.eos_ms_rentero_tff_customer_subtitle_logout)
                            item.iconDrawable = ContextCompat.getDrawable(layout.context, R.drawable.ic_eos_person)
                        }
                        item.layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        val itemParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        itemParams.setMargins(42, 20, 42, 20)
                        // As in the backend branch, the margins are applied to the row layout
                        // rather than to the card.
                        layout.layoutParams = itemParams
                        item.setOnClickListener(ItemDeleteListener(optionItem, this))
                        layout.addView(item)
                    }

                    "delete_account" -> {
                        val itemDeleteButton = EosUiButton(layout.context, null, R.attr.eosUiDeleteAccount)
                        itemDeleteButton.text = optionItem.text
                        itemDeleteButton.setOnClickListener(ItemActionListener(optionItem, this))
                        layout.addView(itemDeleteButton)
                    }

                    "message" -> if (optionItem.text != null && !optionItem.text.isBlank()) {
                        val text = TextView(layout.context, null, R.attr.eosUiOptionMessage)
                        // A limit of 100 lines lets long messages wrap over many lines instead of
                        // being cut short.
                        text.maxLines = 100
                        text.text = optionItem.text
                        val textParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        textParams.setMargins(42, 20, 42, 20)
                        text.layoutParams = textParams
                        layout.addView(text)
                    }
                }
            }
        }

        companion object {
            const val arrow_drawer_open: Int = 0
            /**
             * Each helper here hands the adapter's fragment to the item's onAction; they differ
             * only in whether the toggle is refreshed afterwards.
             */
            fun notifyFragmentOnTap(optionItem: BaseOptionItem, viewHolder: OptionViewHolder) {
                optionItem.onAction(viewHolder.fragment)
            }

            fun notifyFragmentOnLongClick(optionItem: BaseOptionItem, viewHolder: OptionViewHolder) {
                optionItem.onAction(viewHolder.fragment)
            }

            /**
             * Performs the action and then reads getCheckboxState back, so the toggle reflects whatever
             * state perform left.
             */
            fun notifyFragmentAndCheck(optionItem: BaseOptionItem, viewHolder: OptionViewHolder, listItem: EosUiListItem) {
                optionItem.onAction(viewHolder.fragment)
                listItem.isChecked = optionItem.getCheckboxState()
            }

            /**
             * Same steps as notifyFragmentAndCheck: run the action, then copy getCheckboxState
             * back to the toggle.
             */
            fun notifyFragmentAndCheckAlt(optionItem: BaseOptionItem, viewHolder: OptionViewHolder, listItem: EosUiListItem) {
                optionItem.onAction(viewHolder.fragment)
                listItem.isChecked = optionItem.getCheckboxState()
            }

            fun notifyFragment(optionItem: BaseOptionItem, viewHolder: OptionViewHolder) {
                optionItem.onAction(viewHolder.fragment)
            }
        }
    }

    /**
     * Groups count as the same item only when they are the same instance. Submitting a list of
     * equal but newly built groups therefore makes DiffUtil remove and reinsert every row,
     * rebinding all of them.
     */
    class OptionDiffCallback : DiffUtil.ItemCallback<OptionGroup>() {
        override fun areItemsTheSame(oldItem: OptionGroup, newItem: OptionGroup): Boolean {
            return oldItem === newItem
        }

        /**
         * This runs only for pairs that are already the same instance, so changes made in place to
         * a group's items are not detected and its row is not rebound.
         */
        override fun areContentsTheSame(oldItem: OptionGroup, newItem: OptionGroup): Boolean {
            return oldItem.equals(newItem)
        }
    }
}
