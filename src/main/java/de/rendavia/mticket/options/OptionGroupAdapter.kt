/*
 * Builds the options screen by turning each OptionGroup into a vertical LinearLayout whose
 * children are created in code rather than from XML. The ListAdapter diffs submitted lists with
 * OptionGroupDiffCallback, and every position gets an OptionGroupViewHolder. On each bind the
 * holder clears its container and checks the group against the session's current auth type. If the
 * group is visible, it adds an optional headline and then one view per visible item, with the kind
 * of view chosen from the item's type string. Every click is passed to the item's onAction
 * together with the fragment, and toggle rows then read their checked state back from the item.
 */
package de.rendavia.mticket.options

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.helper.EosViewUtils
import de.rendavia.mticket.options.items.BaseOptionItem
import de.rendavia.mticket.session.MobileShopSession
import de.rentero.mobile.android.R

import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiDivider
import eos.uptrade.ui_components.EosUiListItem
import eos.uptrade.ui_components.EosUiUserCard

/**
 * The fragment is handed to every holder so that item actions can run against it; the adapter
 * keeps no other state.
 */
class OptionGroupAdapter(
    private val fragment: InfoOptionFragment
) : ListAdapter<OptionGroup, RecyclerView.ViewHolder>(OptionGroupDiffCallback()) {

    /**
     * viewType is ignored because every row is the same kind of container, and its content differs
     * only by what bind adds.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return OptionGroupViewHolder.from(parent, fragment)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast always succeeds, because onCreateViewHolder never creates any other holder
        // type.
        val viewHolder = holder as OptionGroupViewHolder
        val optionGroup = getItem(position)
        viewHolder.bind(optionGroup)
    }

    class OptionGroupDiffCallback : DiffUtil.ItemCallback<OptionGroup>() {

        override fun areItemsTheSame(oldItem: OptionGroup, newItem: OptionGroup): Boolean {
            // Groups match only when they are the same object, so an equal group rebuilt as a new
            // instance is handled as a removal plus an insertion rather than as a change.
            return oldItem === newItem
        }

        override fun areContentsTheSame(oldItem: OptionGroup, newItem: OptionGroup): Boolean {
            // Runs only for identical instances, so this equality check is reached only when the
            // same object appears in both lists.
            return oldItem == newItem
        }
    }

    /**
     * The holder keeps no view references across binds; each bind rebuilds all children, so the
     * views created for one group never carry over to the next.
     */
    private class OptionGroupViewHolder(private var view: LinearLayout,
                                private var fragment : InfoOptionFragment
    ) : RecyclerView.ViewHolder(view) {

        /**
         * The session is looked up once, when the holder is created, but the auth type is read
         * from it on every bind, so a rebind after a login change shows the new visibility.
         */
        val mobileShopSession : MobileShopSession =
            MainComponentLocator.getMainComponent(view.context).getSession()

        fun bind(group: OptionGroup) {
            // a recycled holder still contains the views of the group it showed before
            view.removeAllViews()
            // When the group is hidden, the container stays empty after the clear, so the row
            // still exists but shows nothing.
            if (group.isVisible(mobileShopSession.getAuthType())) {
                inflateHeadline(group)
                inflateOptionItems(group)
            }
        }

        private fun inflateHeadline(group: OptionGroup) {
            // A null or blank name gets no headline at all, and neither do the five group names
            // listed below.
            if (!group.name().isNullOrBlank()) {
                when(group.name()) {
                    OptionGroupName.SUBSCRIPTION -> {/* no headline */}
                    OptionGroupName.MANAGEMENT -> {/* no headline */}
                    OptionGroupName.ACCOUNT -> {/* no headline */}
                    OptionGroupName.BACKEND -> {/* no headline */}
                    OptionGroupName.MESSAGE -> {/* no headline */}
                    else -> {
                        // Example: a group named OptionGroupName.LEGAL matches none of the cases
                        // above, so it gets a headline.
                        addHeadline(group)
                    }
                }
            }
        }

        private fun inflateOptionItems(group: OptionGroup) {
            // Items are added in list order and stack vertically, and each item's visibility is
            // checked against the same auth type as the group's.
            for (it in group.items) {
                if(!it.isVisible(mobileShopSession.getAuthType())) {
                    continue
                }
                // There is no else branch, so an item whose type string matches none of these
                // constants adds no view and is silently skipped.
                when (it.type) {
                    OptionItemType.LOGIN -> addUserCard(it)
                    OptionItemType.DELETE_ACCOUNT -> addHyperlinkButton(it)
                    OptionItemType.BACKEND -> addListItemBorder(it)
                    OptionItemType.SUBSCRIPTION -> {
                        addListItem(it)
                    }
                    OptionItemType.SEASON_TICKET -> {
                        addListItem(it)
                    }
                    OptionItemType.XIXO_SETTINGS -> {
                        addListItem(it)
                    }
                    OptionItemType.XIXO_BILLING -> {
                        addListItem(it)
                    }
                    OptionItemType.CUSTOMER_DATA -> {
                        addListItem(it)
                    }
                    OptionItemType.CREDENTIALS -> {
                        addListItem(it)
                    }
                    OptionItemType.PAYMENT -> {
                        addListItem(it)
                    }
                    OptionItemType.EMAIL -> {
                        addListItem(it)
                    }
                    OptionItemType.CONNECT_PERMISSIONS -> {
                        addListItem(it)
                    }
                    OptionItemType.EXTERNAL, OptionItemType.BROWSER, OptionItemType.WEBVIEW, OptionItemType.PLAYSTORE -> {
                        addListItem(it)
                    }
                    OptionItemType.TEXT -> {
                        // A TEXT item with null or blank text adds nothing, so it leaves no empty
                        // gap.
                        if (!it.text.isNullOrBlank()) {
                            addText(it)
                        }
                    }
                    OptionItemType.CUSTOMER_DATA_PREFILL,
                    OptionItemType.BIOMETRIC,
                    OptionItemType.LOCATION -> {
                        // These three types are the only ones rendered as checkable rows; their
                        // checked state comes from getCheckboxState.
                        addListItemToggle(it)
                    }
                }
            }
        }

        private fun addHeadline(group: OptionGroup) {
            val textView = TextView(view.context, null, R.attr.eosUiTextHeadlineStyle)
            textView.text = group.name
            TextViewCompat.setTextAppearance(textView, R.style.EosUiTextAppearance_Title3)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // setMargins takes raw pixels, so these margins are not scaled by screen density.
            val paddingHorizontal = 42
            params.setMargins(paddingHorizontal, 80, paddingHorizontal, 0)
            textView.layoutParams = params

            view.addView(textView)
        }

        private fun addText(option: BaseOptionItem) {
            val textView = TextView(view.context, null, R.attr.eosUiTextBodyStyle)
            // Raises the line limit so that long message text is not cut to the style's default.
            textView.maxLines = 100
            textView.text = option.text
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            val paddingHorizontal = 42
            val paddingVertical = 20
            params.setMargins(
                paddingHorizontal,
                paddingVertical,
                paddingHorizontal,
                paddingVertical
            )
            textView.layoutParams = params

            view.addView(textView)
        }

        private fun addListItem(option: BaseOptionItem) {
            // The subtitle comes from option.info, and the click runs the item's action with no
            // extra UI update afterwards.
            val listItem = EosUiListItem(view.context, null, R.attr.eosUiListItemIconImageStyle)
            listItem.headlineText = option.text
            listItem.headlineStyle = 0
            listItem.subtitleText = option.info
            setListItemIcon(listItem, option)
            listItem.layoutParams = setLayoutParams()
            listItem.setOnClickListener { option.onAction(fragment) }

            view.addView(listItem)
        }

        private fun addListItemToggle(option: BaseOptionItem) {

            // Only the style differs between the two cases; whether it shows a switch or a
            // checkbox depends on a feature of the active backend.
            val listItemStyle: Int = if (BackendManager.getActiveBackend().hasFeatureDisplaySwitchesInsteadOfCheckboxes())
                R.attr.eosUiListItemIconToggleStyle
            else
                R.attr.eosUiListItemIconSelectionStyle

            val listItem = EosUiListItem(view.context, null, listItemStyle)

            listItem.headlineText = option.text
            listItem.description = option.info
            setListItemIcon(listItem, option)
            // The row does not flip its own state: after the action it takes the item's checkbox
            // state, so the action can refuse or change the toggle.
            listItem.setOnClickListener {
                option.onAction(fragment)
                listItem.setChecked(option.getCheckboxState())
            }
            // Sets the initial state before the row is attached, so the row first appears with the
            // item's current state.
            listItem.setChecked(option.getCheckboxState())
            listItem.layoutParams = setLayoutParams()

            view.addView(listItem)
        }

        private fun addListItemBorder(option: BaseOptionItem) {

            // A divider with an info icon is placed above the backend row, so this item adds two
            // children to the container.
            val divider = EosUiDivider(view.context, null, R.attr.eosUiDividerIcon)
            divider.iconDrawable = ContextCompat.getDrawable(view.context, R.drawable.eos_ui_ic_info_fill)
            val dividerParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            dividerParams.setMargins(0, 36, 0, 60)
            divider.layoutParams = dividerParams
            view.addView(divider)

            val listItem = EosUiListItem(view.context, null, R.attr.eosUiListItemIconStyle)
            listItem.headlineText = option.text
            listItem.headlineStyle = 0
            setListItemIcon(listItem, option)
            // The subtitle is the active backend's display name, not option.info, so it shows
            // whichever backend is active at bind time.
            listItem.subtitleText = BackendManager.getActiveBackend().displayName
            listItem.hasBorder = true
            listItem.layoutParams = setLayoutParams()
            val listItemParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            val paddingHorizontal = 42
            val paddingVertical = 20
            listItemParams.setMargins(
                paddingHorizontal,
                paddingVertical,
                paddingHorizontal,
                paddingVertical
            )
            view.layoutParams = listItemParams
            listItem.setOnClickListener {
                option.onAction(fragment)
                listItem.setChecked(option.getCheckboxState())
            }
            view.addView(listItem)
        }

        private fun addUserCard(option: BaseOptionItem) {

            // The user counts as logged in only when the current auth type is registered and the
            // session is authenticated; otherwise the card shows the sign-in prompt.
            val userLoggedIn = mobileShopSession.isCurrentAuthTypeRegistered() && mobileShopSession.isAuthenticated()
            val userCard = EosUiUserCard(view.context, null, R.attr.eosUiUserCardStyle)
            userCard.headlineText = view.context.getString(R.string.eos_ms_login_user)

            // When logged in, the card shows the item's info with a sign-out icon; otherwise it
            // shows a fixed description string with a sign-in icon.
            if (userLoggedIn) {
                userCard.subtitleText = option.info
                userCard.iconDrawable = ContextCompat.getDrawable(view.context, R.drawable.eos_ui_ic_sign_out)
            } else {
                userCard.subtitleText = view.context.getString(R.string.eos_ms_login_user_description)
                userCard.iconDrawable = ContextCompat.getDrawable(view.context, R.drawable.eos_ui_ic_sign_in)
            }
            userCard.setLayoutParams(setLayoutParams())

            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            val paddingHorizontal = 42
            val paddingVertical = 20
            params.setMargins(
                paddingHorizontal,
                paddingVertical,
                paddingHorizontal,
                paddingVertical
            )
            view.layoutParams = params

            userCard.setOnClickListener {
                option.onAction(fragment)
            }
            view.addView(userCard)
        }

        private fun addHyperlinkButton(option: BaseOptionItem) {
            val button = EosUiButton(view.context, null, R.attr.eosUiButtonTertiaryStyle)
            button.text = option.text
            // The button gets no explicit layout params, so the LinearLayout applies its defaults
            // when the button is added.
            button.setOnClickListener { option.onAction(fragment) }
            view.addView(button)
        }

        /**
         * Returns fresh params on each call, full width and wrapped height, so no two views share
         * one params object.
         */
        private fun setLayoutParams(): ViewGroup.LayoutParams {
            return ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

        private fun setListItemIcon(listItem: EosUiListItem, option: BaseOptionItem) {

            // If the row's style has no left icon view, or the item has no icon, the row is left
            // unchanged.
            var iconDrawable: Drawable?
            var backgroundTintList: ColorStateList?
            if (listItem.leftIconView != null && option.icon != null) {

                // A blank icon name falls back to the icon of the item type
                if (!option.getIcon().isBlank()) {
                    // Resolves the drawable by resource name at runtime; a name that matches no
                    // drawable in the app resources gives no icon.
                    val resId: Int = EosViewUtils.getResourceIdByDrawableName(view.context, option.icon)
                    iconDrawable = if (resId != 0) ResourcesCompat.getDrawable(view.context.getResources(), resId, view.context.getTheme()) else null
                } else {
                    val itemType = option.type
                    iconDrawable = fallbackIconFromItemType(itemType)
                }

                // Without a tint flag the tint is set to null, so the drawable keeps its own
                // colours.
                backgroundTintList = if (option.hasIconTint()) {
                    ColorStateList.valueOf(EosViewUtils.getThemeColor(view.context, R.attr.eosUiIconTint))
                } else {
                    null
                }

                // The null checks above make these assertions hold; a missing drawable is assigned
                // as null, which leaves the icon slot empty.
                listItem.leftIconView!!.iconDrawable = iconDrawable
                listItem.leftIconView!!.tintColorStateList = backgroundTintList
            }
        }

        /**
         * Maps an item type to a default drawable. Example: both "season_ticket" and
         * "customer_data" give the idcard icon, and an unlisted type such as "message" falls
         * through to the list icon.
         */
        private fun fallbackIconFromItemType(type: String): Drawable? {
            val drawableResId: Int
            when (type) {
                OptionItemType.SEASON_TICKET  -> drawableResId = R.drawable.eos_ui_ic_idcard;
                OptionItemType.SUBSCRIPTION   -> drawableResId = R.drawable.eos_ui_ic_subscriptions;
                OptionItemType.BACKEND        -> drawableResId = R.drawable.eos_ui_ic_cart;
                OptionItemType.CUSTOMER_DATA_PREFILL
                                              -> drawableResId = R.drawable.eos_ui_ic_address_book;
                OptionItemType.CUSTOMER_DATA  -> drawableResId = R.drawable.eos_ui_ic_idcard;
                OptionItemType.CREDENTIALS    -> drawableResId = R.drawable.eos_ui_ic_person_lock;
                OptionItemType.LOGIN          -> drawableResId = R.drawable.eos_ui_ic_sign_in;
                OptionItemType.PAYMENT        -> drawableResId = R.drawable.eos_ui_ic_wallet;
                OptionItemType.EMAIL          -> drawableResId = R.drawable.eos_ui_ic_email;
                OptionItemType.EXTERNAL       -> drawableResId = R.drawable.eos_ui_ic_external_link;
                OptionItemType.PLAYSTORE      -> drawableResId = R.drawable.eos_ui_ic_external_link;
                OptionItemType.BROWSER        -> drawableResId = R.drawable.eos_ui_ic_external_link;
                OptionItemType.WEBVIEW        -> drawableResId = R.drawable.eos_ui_ic_external_link;
                OptionItemType.CONNECT_PERMISSIONS
                                              -> drawableResId = R.drawable.eos_ui_ic_person_lock;
                OptionItemType.LOCATION       -> drawableResId = R.drawable.eos_ui_ic_location;
                OptionItemType.BIOMETRIC      -> drawableResId = R.drawable.eos_ui_ic_biometric_finger;
                else                          -> drawableResId = R.drawable.eos_ui_ic_list;
            }
            // Resolves through the holder's context, so the drawable picks up that context's
            // theme.
            return ContextCompat.getDrawable(view.context, drawableResId);
        }

        companion object {
            /**
             * The container is full width with wrapped height, so each row grows with whatever
             * bind adds.
             */
            fun from(parent: ViewGroup, fragment : InfoOptionFragment): OptionGroupViewHolder {
                val linearLayout = LinearLayout(parent.context)
                linearLayout.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Vertical orientation stacks the children in the order bind adds them: headline
                // first, then the items.
                linearLayout.orientation = LinearLayout.VERTICAL
                return OptionGroupViewHolder(linearLayout, fragment)
            }
        }
    }
}
