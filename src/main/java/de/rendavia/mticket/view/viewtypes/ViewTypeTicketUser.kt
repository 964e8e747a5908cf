/*
 * Backs a form field where the user picks who a ticket is for: "me" (id -1) or a stored ticket
 * user. The chosen id sits in a MutableStateFlow, is mapped through the repository and shared with
 * a replay of one. onViewCreated starts collecting it into onTicketUserLoaded on the main
 * dispatcher. A loaded user fills and hides the sibling default-level fields whose role has a
 * value, builds the headline text and refreshes the avatar item, while "me" hides and empties
 * every sibling. setValue, onActivityResult and the unknown-user dialog all change the selection
 * through forceSetTicketUser, and onDestroy cancels the scope.
 */
package de.rendavia.mticket.view.viewtypes

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.fragment.ticketuser.TicketUserEditFragment
import de.rendavia.mticket.fragment.ticketuser.TicketUserListFragment
import de.rendavia.mticket.fragment.ticketuser.TicketUserLoadedCallback
import de.rendavia.mticket.helper.SpanUtils
import de.rendavia.mticket.helper.StringUtils
import de.rendavia.mticket.model.product.BaseLayoutField
import de.rendavia.mticket.model.ticketuser.TicketUser
import de.rendavia.mticket.model.ticketuser.TicketUserRepository
import de.rendavia.mticket.modelutils.FieldRoleMapper
import de.rendavia.mticket.utils.CoDispatchers
import de.rendavia.mticket.view.LayoutFieldManager
import de.rendavia.mticket.view.UnhandledError
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolderListItem
import de.rendavia.mticket.view.fieldtype.FieldTypeDefault
import de.rentero.mobile.android.R

import eos.uptrade.ui_components.AvatarData
import eos.uptrade.ui_components.EosUiListItem

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

/**
 * As a personalization switch, it reports personalized for any selected id other than -1.
 */
class ViewTypeTicketUser(fieldView: LayoutFieldManager) : ViewType(fieldView),
    IViewTypePersonalizationSwitch, TicketUserLoadedCallback {

    @Inject
    lateinit var ticketUserRepository: TicketUserRepository

    @Inject
    lateinit var coDispatchers: CoDispatchers

    /**
     * No dispatcher is given, so shareIn runs the repository lookup on Dispatchers.Default; only
     * the collector in onViewCreated switches to coDispatchers.main.
     */
    private val scope = CoroutineScope(Job())

    private var ticketUserJob: Job? = null

    /**
     * -1 is both the start value and the marker for "me". Being a StateFlow, assigning the id it
     * already holds emits nothing, so reselecting the same user does not reload it.
     */
    private val ticketUserId = MutableStateFlow(-1L)

    /**
     * With a replay of one, replayCache keeps the last mapped user, which updateView (state 1) and
     * getSummaryValue read without suspending; it is empty until the first emission.
     */
    private val ticketUser: SharedFlow<TicketUser?>

    /**
     * Filled lazily by findFields on first use in updateFields or hasLocalErrors;
     * getFieldByPersonalizationRole expects it to be set already.
     */
    private var mFields: List<LayoutFieldManager>? = null
    private lateinit var mHolder: EosUiViewHolderListItem
    /**
     * One buffer reused for every user: updateFields clears and rebuilds it, and getDisplayText
     * hands out a copy.
     */
    private val mUserText: SpannableStringBuilder

    init {
        mUserText = SpannableStringBuilder()
        // The map is cold and only runs once a collector subscribes, which is after the injection
        // below. That is why the lateinit repository can be used here. An id of -1 skips the
        // repository and yields a placeholder; any other id may come back null, which triggers the
        // unknown-user dialog.
        ticketUser = ticketUserId.map {
            if (it == -1L) {
                TicketUser(-1L, emptyMap(), null)
            } else {
                ticketUserRepository.get(it)
            }
        }.shareIn(scope, SharingStarted.WhileSubscribed(), 1)
        setViewEnabled(true)
        // Must complete before onViewCreated, which reads coDispatchers and starts the flow that
        // uses the repository.
        MainComponentLocator.getMainComponent(context.applicationContext).inject(this)
    }

    override fun onViewCreated() {
        // Shows the "me" state at once instead of waiting for the first emission, and locates the
        // sibling fields.
        updateFields(TicketUser(-1L, emptyMap(), null))
        ticketUserJob = scope.launch(coDispatchers.main) { ticketUser.collect(::onTicketUserLoaded) }
    }

    /**
     * Creates the avatar list item that shows the selected ticket user.
     *
     * @param inflater [LayoutInflater] instance, not used here.
     * @param field    [BaseLayoutField] of the current field.
     * @return [EosUiViewHolder] wrapping the created list item.
     */
    override fun onCreateView(inflater: LayoutInflater, field: BaseLayoutField): EosUiViewHolder {
        // The avatar list style supplies the avatarView that updateView fills with initials.
        val uiListItem = EosUiListItem(context, null, R.attr.eosUiListItemAvatarStyle)
        mHolder = EosUiViewHolderListItem(uiListItem)
        return mHolder
    }

    /**
     * Method invoked when view was clicked
     *
     * @param v Clicked [EosUiViewHolder]
     */
    override fun onViewClick(v: EosUiViewHolder) {
        showTicketUserListFragment()
    }

    /**
     * A null user means the stored id was not found in the repository. The dialog offers creating
     * a new user; the negative button resets the selection to "me".
     */
    override fun onTicketUserLoaded(user: TicketUser?) {
        if (user != null) {
            updateFields(user)
        } else {
            buildUnknownTicketUserDialog().show()
        }
    }

    /**
     * Returned unshown so the caller calls show(). Reset goes through forceSetTicketUser(-1), so
     * the flow emits the placeholder. Create opens the edit fragment with a blank placeholder
     * user, and its result comes back under REQUEST_USER_CREATE.
     */
    private fun buildUnknownTicketUserDialog(): AlertDialog.Builder {
        val builder = AlertDialog.Builder(context)

        builder.setMessage(R.string.eos_ms_rentero_msg_unknownuser)
        builder.setNegativeButton(R.string.eos_ms_rentero_btn_unknownuser_reset) { _, _ -> forceSetTicketUser(-1L) }
        builder.setPositiveButton(R.string.eos_ms_rentero_btn_unknownuser_create) { _, _ -> showTicketUserEditFragment(TicketUser(-1L, emptyMap(), null)) }

        return builder
    }

    private val valueTicketUserId: Long
        get() = ticketUserId.value

    /**
     * Parses the stored value: null, "true" and "abc" all give -1, while "42" gives 42; the result
     * is written back and pushed into the flow.
     */
    override fun setValue(value: String?) {
        var ticketUserId = -1L
        if (value != null && value != "true") {
            // if value is "true", we keep -1
            try {
                ticketUserId = value.toLong()
            } catch (e: NumberFormatException) {
                // -1 also if value is not parseable
            }
        }
        // Save the new value
        forceSetTicketUser(ticketUserId)
    }

    /**
     * State 1 redraws from the cached user and leaves the view untouched if nothing has loaded
     * yet; every other state goes to the base class.
     */
    override fun updateView(holder: EosUiViewHolder, value: String?, updateState: Int) {
        if (updateState == 1) {
            val user = ticketUser.replayCache.lastOrNull()
            if (user != null) {
                updateView(user)
            }
        } else {
            super.updateView(holder, value, updateState)
        }
    }

    override fun putJsonValue(json: JsonObject, ignoreLocalErrors: Boolean, forFavourites: Boolean) {
        // Sends the raw id, so "me" goes out as -1.
        addJsonElementToRequestBlock(json, JsonPrimitive(ticketUserId.value))
    }

    /**
     * Both fragments are started with setTargetFragment and these request codes. A missing extra
     * defaults to -1 ("me"), and a result other than RESULT_OK keeps the current selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        when (requestCode) {
            REQUEST_USER_LIST -> {
                if (resultCode == Activity.RESULT_OK) {
                    forceSetTicketUser(data.getLongExtra(TicketUserListFragment.RES_USER, -1))
                }
            }
            REQUEST_USER_CREATE -> {
                if (resultCode == Activity.RESULT_OK) {
                    forceSetTicketUser(data.getLongExtra(TicketUserEditFragment.RES_TICKETUSER, -1))
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The string value is stored first, then the flow switches; the reload and onTicketUserLoaded
     * follow asynchronously.
     */
    private fun forceSetTicketUser(ticketUserId: Long) {
        // Save value
        forceSetValue(ticketUserId.toString())
        // Switch id for views
        this.ticketUserId.value = ticketUserId
    }

    override fun isPersonalized(): Boolean {
        return ticketUserId.value != -1L
    }

    /**
     * Fields still visible are skipped. If two hidden fields fail with messages A and B, state 2
     * gets "A\nB". If none fail while showLocalError is set, state 1 redraws the cached user; the
     * return value is true when any hidden field failed.
     */
    override fun hasLocalErrors(showLocalError: Boolean, unhandledErrors: List<UnhandledError>): Boolean {
        var hasErrors = false
        var errorMessages: StringBuilder? = null

        if (mFields == null) {
            findFields()
        }
        for (field in mFields!!) {
            // Only check hidden fields
            if (field.viewType.viewHolder.view.visibility == View.GONE) {
                if (field.viewType.hasLocalErrors(showLocalError, unhandledErrors)) {
                    // If local error message should be created, concat all messages separated by newline
                    if (showLocalError) {
                        if (errorMessages == null) {
                            errorMessages = StringBuilder()
                        } else {
                            errorMessages.append("\n")
                        }
                        errorMessages.append(field.viewType.error)
                    }
                    hasErrors = true
                }
            }
        }
        if (showLocalError) {
            if (errorMessages != null) {
                updateView(getViewHolder(), errorMessages.toString(), 2)
            } else {
                updateView(getViewHolder(), "", 1)
            }
        }
        return hasErrors
    }

    /**
     * For a real user, the headline becomes first name, a space, last name, a newline and
     * birthday, with separators only added once text exists. For example, first name F, last name
     * L and a birthday give "F L\n<readable date>". Fields whose role is missing from the data are
     * emptied and shown.
     */
    private fun updateFields(user: TicketUser) {
        if (mFields == null) {
            findFields()
        }
        // For "me" every dependent field is hidden and emptied: they are asked for only for
        // others (RequiredForOthersValidator). forceSetValue(null) clears any leftover data.
        if (user.isPlaceholder) {
            for (field in mFields!!) {
                field.viewType.setVisibleLocal(false)
                field.viewType.forceSetValue(null)
            }
        } else {// is user
            // Create user text string
            val data = user.data
            val ssb = SpanUtils.clear(mUserText)
            var field = getFieldByPersonalizationRole("first_name")
            if (field != null) {
                updateField(field, data, ssb, true)
            }
            field = getFieldByPersonalizationRole("last_name")
            if (field != null) {
                updateField(field, data, ssb, false)
            }
            field = getFieldByPersonalizationRole("birthday")
            if (field != null) {
                updateField(field, data, ssb, true)
            }
            // Update fields
            for (f in mFields!!) {
                // These remaining fields are synced without touching the headline buffer; the
                // three name and birthday roles were already handled above.
                val roleName = FieldRoleMapper.roleToName(f.getModel().parseLayout().ticketRole)
                if (roleName != "first_name" && roleName != "last_name" && roleName != "birthday") {
                    updateField(f, data, null, false)
                }
            }
        }

        // Update View
        updateView(user)
        // notify the field manager about the changed value
        layoutFieldManager.onValueChanged()
    }

    /**
     * The placeholder shows "me" with a person icon, switching to the session's initials when a
     * registered auth type and non-empty initials exist. A real user shows the text in mUserText,
     * so updateFields must have rebuilt it for this user first.
     */
    private fun updateView(user: TicketUser) {
        if (user.isPlaceholder) {
            mHolder.setHeadlineText(context.resources.getString(R.string.eos_ms_rentero_ticketuser_me))

            val icon = ContextCompat.getDrawable(context, R.drawable.eos_ui_ic_person)
            mHolder.setAvatarDrawable(icon, true)

            val component = MainComponentLocator.getMainComponent(context)
            val auth = component.getSession()
            if (auth.isCurrentAuthTypeRegistered()) {

                val initials = StringUtils.getInitials(context)
                if (mHolder.view.avatarView != null && initials!!.isNotEmpty()) {
                    mHolder.view.avatarView!!.avatarData = AvatarData.Initials(initials)
                }
            }
        } else {
            mHolder.setHeadlineText(mUserText)

            // Display icon
            val decodedIcon = user.decodedIcon
            if (decodedIcon != null) {
                val icon = BitmapDrawable(resources, decodedIcon)
                mHolder.setAvatarDrawable(icon, false)
            } else { // if user has no icon, display initials if any
                if (user.firstName.isNotEmpty() && user.lastName.isNotEmpty()) {
                    // For first name "F…" and last name "L…" this gives "FL"; if either name is
                    // empty, the previous avatar stays.
                    val initials = user.firstName[0].toString() + user.lastName.substring(0, 1)
                    if (mHolder.view.avatarView != null) {
                        mHolder.view.avatarView!!.avatarData = AvatarData.Initials(initials)
                    }
                }
            }
        }
    }

    /**
     * Chosen by the current id, not by the loaded user, so for a non -1 id it returns whatever
     * text the last updateFields call built.
     */
    override fun getDisplayText(): CharSequence {
        return if (ticketUserId.value == -1L) {
            context.getText(R.string.eos_ms_rentero_ticketuser_me)
        } else {
            // Return a span string to prevent changes of StringBuilder that could affect the display text
            SpannedString.valueOf(mUserText)
        }
    }

    /**
     * Returns the first sibling whose role name matches, or null when none does.
     */
    private fun getFieldByPersonalizationRole(role: String): LayoutFieldManager? {
        for (field in mFields!!) {
            if (role == FieldRoleMapper.roleToName(field.getModel().parseLayout().ticketRole)) {
                return field
            }
        }
        return null
    }

    // Find all fields that should be hidden indicating a personalization
    private fun findFields() {
        // Collects every sibling in the same block whose field type is FieldTypeDefault, leaving
        // out this field's own manager by reference identity.
        val availableFields = layoutFieldManager.block.layoutFieldManagerList
        val foundFields: MutableList<LayoutFieldManager> = ArrayList()
        for (field in availableFields) {
            if (!(field === layoutFieldManager)) { // exclude yourself
                // Only process default level fields
                if (field.fieldType is FieldTypeDefault) {
                    foundFields.add(field)
                }
            }
        }
        mFields = foundFields
    }

    private fun showTicketUserListFragment() {
        val listFragment = TicketUserListFragment(valueTicketUserId)
        listFragment.setTargetFragment(fragment, REQUEST_USER_LIST)
        startFragment(listFragment, getFragmentTag(TAIL_USER_LIST))
    }

    private fun showTicketUserEditFragment(user: TicketUser) {
        val editFragment = TicketUserEditFragment(user)
        editFragment.setTargetFragment(fragment, REQUEST_USER_CREATE)
        startFragment(editFragment, getFragmentTag(TAIL_USER_CREATE))
    }

    /**
     * Yields for example "field:<productIdentifier>/<requestBlock>/<name>/USER_LIST", so the tag
     * differs per product, block, field and screen.
     */
    private fun getFragmentTag(tail: String): String {
        return "field:" + productIdentifier + "/" + model.requestBlock + "/" + model.name + "/" + tail
    }

    override fun getSummaryKey(): String {
        return context.getString(R.string.eos_ms_rentero_title_ticketuser)
    }

    /**
     * Returns null while the selected user has not been loaded into the replay cache.
     */
    override fun getSummaryValue(): String? {
        return if (ticketUserId.value == -1L) {
            context.getString(R.string.eos_ms_rentero_ticketuser_me)
        } else {
            val user = ticketUser.replayCache.lastOrNull()
            return user?.displayName
        }
    }

    override fun saveInstanceState(state: Bundle) {
        super.saveInstanceState(state)
        // The id is stored under a key built from this class and TAG_TICKET_USER; restore sets
        // only the flow and does not call forceSetValue.
        state.putLong(getStateTag(ViewTypeTicketUser::class.java, TAG_TICKET_USER), ticketUserId.value)
    }

    override fun restoreInstanceState(state: Bundle) {
        super.restoreInstanceState(state)
        ticketUserId.value = state.getLong(getStateTag(ViewTypeTicketUser::class.java, TAG_TICKET_USER))
    }

    /**
     * Cancelling the scope stops the collector and the shared lookup, so onTicketUserLoaded is not
     * called afterwards.
     */
    override fun onDestroy() = scope.cancel()

    companion object {

        const val SUMMARY_KEY_TICKET_USER = "TICKET_USER"

        private const val TAG = "ViewTypeTicketUser"

        private val TAG_TICKET_USER = ViewTypeTicketUser::class.java.name + ".TAG_TICKET_USER"

        // Request codes passed to setTargetFragment and matched in onActivityResult.
        private const val REQUEST_USER_LIST = 11
        private const val REQUEST_USER_CREATE = 12

        private const val TAIL_USER_LIST = "USER_LIST"
        private const val TAIL_USER_CREATE = "USER_CREATE"

        // A value present under the field's role name is forced into the field, which is then
        // hidden, and appended to ssb when one is given, with a space or newline only if ssb
        // already has text. A missing key or a null value clears the field and shows it again.
        private fun updateField(field: LayoutFieldManager, data: Map<String, String?>, ssb: SpannableStringBuilder?, newline: Boolean) {
            val role = FieldRoleMapper.roleToName(field.getModel().parseLayout().ticketRole)
            val value = data[role]
            val viewType = field.viewType
            if (value != null) {
                viewType.forceSetValue(value)
                // Hide the field
                viewType.setVisibleLocal(false)

                // Create user text
                if (ssb != null) {
                    if (ssb.isNotEmpty()) {
                        // Append separator
                        if (newline) {
                            ssb.append("\n")
                        } else {
                            ssb.append(" ")
                        }
                    }
                    // Date fields are written to the headline in their readable form, not as the
                    // raw stored value.
                    if (viewType is ViewTypeDateNumberField) {
                        ssb.append(viewType.getReadableDateTime(value))
                    } else {
                        ssb.append(value)
                    }
                }
            } else {
                // If no value, clear it just in case
                viewType.forceSetValue(null)
                // And display the field
                viewType.setVisibleLocal(true)
            }
        }
    }
}
