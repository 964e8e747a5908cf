/*
 * Lets the form pick a ticket user by id and fills the sibling form fields from that user's data.
 * The selected id lives in selectedUserId, goes through TicketUserFlow to the repository, and is
 * shared with a replay of one. onViewReady collects that flow on the main dispatcher and hands
 * each user to onUserLoaded, which calls applyUser and then bindUserToHolder. Picks come back from
 * the list fragment (request code 11) and the edit fragment (request code 12) and set the id
 * again. createView must run before any binding, because mHolder is lateinit, and childItems is
 * filled lazily before it is first used.
 */
package app.product.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import eos.uptrade.ui_components.AvatarData
import de.rendavia.mticket.utils.CoDispatchers
import app.field.FieldHandle
import app.util.TextCodecUtils
import app.util.StringUtils
import app.ticket.ui.RequestHeaders
import de.rendavia.mticket.fragment.ticketuser.TicketUserEditFragment
import de.rendavia.mticket.fragment.ticketuser.TicketUserListFragment
import de.rendavia.mticket.model.product.BaseLayoutField
import de.rendavia.mticket.model.ticketuser.TicketUser
import de.rendavia.mticket.model.ticketuser.TicketUserRepositoryImpl
import ui.row.ListItemRow
import ui.row.RowView
import viewtype.FormFieldType
import eos.uptrade.ui_components.EosUiListItem
import java.util.ArrayList
import javax.inject.Inject

class TicketUserViewType(fieldHandle: FieldHandle) : BaseField(fieldHandle), Selectable {

    companion object {
        /**
         * Combined with buildStorageKey, so that saveState and restoreState read and write the
         * same Bundle entry.
         */
        private val STATE_KEY = TicketUserViewType::class.java.name + ".TAG_TICKET_USER"

        /**
         * Opens the edit fragment for a new user with id -1. The target request code 12 sends its
         * result to the first branch of onActivityResult.
         */
        @JvmStatic
        fun startUserCreation(viewType: TicketUserViewType) {
            val user = TicketUser(-1, emptyMap(), null)
            val frag = TicketUserEditFragment(user)
            frag.setTargetFragment(viewType.host, 12)
            val tag = viewType.buildFieldPath("USER_CREATE")
            viewType.showFragment(frag, tag)
        }
    }

    /**
     * There is no dispatcher of its own, so onViewReady passes the main dispatcher explicitly.
     * Once onStart2 cancels this scope, later launches in it do not run.
     */
    private val scope = CoroutineScope(SupervisorJob())
    /**
     * The value -1 means no user is chosen. StateFlow drops a value equal to the current one, so
     * setting the same id again triggers no new load.
     */
    private val selectedUserId = MutableStateFlow<Long>(-1)
    /**
     * WhileSubscribed runs TicketUserFlow only while it has a collector. Nothing collects before
     * onViewReady, so the injected ticketUserRepository is set by the time the flow uses it. The
     * one-element replayCache is what getStoredValue and updateViewState read.
     */
    private val ticketUsers: SharedFlow<TicketUser?> = TicketUserFlow(selectedUserId, this)
        .shareIn(scope, SharingStarted.WhileSubscribed(), 1)

    private var collectJob: Job? = null

    @Inject
    lateinit var coDispatchers: CoDispatchers

    @Inject
    lateinit var ticketUserRepository: TicketUserRepositoryImpl

    /**
     * One builder is reused and cleared on each non-placeholder apply. bindUserToHolder shows it
     * as the row's left text.
     */
    private val summary = SpannableStringBuilder()
    private lateinit var mHolder: ListItemRow
    /**
     * Stays null until collectOtherItems runs, so every reader checks it or runs after applyUser.
     */
    private var childItems: ArrayList<FieldHandle>? = null

    /**
     * Injection here fills coDispatchers and ticketUserRepository, which are used later by
     * onViewReady and TicketUserFlow.
     */
    init {
        enabled = true
        val dependencies = RequestHeaders.from(context.applicationContext)
        dependencies.inject(this)
    }

    override fun getPropertyId(): String {
        return context.getString(de.rendavia.mticket.R.string.value_ticketuser)
    }

    /**
     * A null user from the repository shows an error dialog. Its positive button only closes the
     * dialog, and its negative button gets a ConsentDialogClickListener bound to this field.
     */
    fun onUserLoaded(userOrNull: TicketUser?) {
        val user = userOrNull
        if (user != null) {
            applyUser(user)
        } else {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(de.rendavia.mticket.R.string.secondary_activity_error_handle_title)
            builder.setPositiveButton(de.rendavia.mticket.R.string.loop_activity_error_positive, null as DialogInterface.OnClickListener?)
            builder.setNegativeButton(de.rendavia.mticket.R.string.loop_activity_error_negative, ConsentDialogClickListener(this))
            builder.show()
        }
    }

    /**
     * For a user whose isPlaceholder is true, every sibling field is cleared and made inactive.
     * For any other user, the summary is rebuilt and the sibling fields are filled from the user's
     * data map.
     */
    private fun applyUser(user: TicketUser) {
        if (childItems == null) {
            collectOtherItems()
        }
        if (user.isPlaceholder) {
            val items = childItems!!
            val iterator = items.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                next.field.setActive(false)
                next.field.setValue(null)
            }
        } else {
            val data = user.getData()
            val sb = summary
            sb.clearSpans()
            sb.clear()
            // The order decides the summary layout. For "Ana" and "Lee" with a birthday, the text
            // becomes "Ana", then "Ana Lee" (space, since newLine is false), then "Ana Lee\n" plus
            // the formatted date.
            findItemByKey("first_name")?.let { item ->
                FieldFormatter.appendFieldText(item, data, sb, true)
            }
            findItemByKey("last_name")?.let { item ->
                FieldFormatter.appendFieldText(item, data, sb, false)
            }
            findItemByKey("birthday")?.let { item ->
                FieldFormatter.appendFieldText(item, data, sb, true)
            }
            // The fields not used in the summary get their values through a null builder, so they
            // add no text.
            val iterable = childItems!!
            val iterator2: Iterator<FieldHandle> = iterable.iterator()
            while (iterator2.hasNext()) {
                val next = iterator2.next()
                val key = TextCodecUtils.stripCustomerPrefix(next.model.layout.key)
                if (key != "first_name" && key != "last_name" && key != "birthday") {
                    FieldFormatter.appendFieldText(next, data, null, false)
                }
            }
        }
        bindUserToHolder(user)
        // Focus moves on only after all fields and the holder are updated.
        block.focusNextField()
    }

    /**
     * A placeholder user shows the loading text and the person icon. When logged in, it shows
     * initials made from the display name. A real user shows the summary text, then either the
     * decoded icon or initials.
     */
    private fun bindUserToHolder(user: TicketUser) {
        if (user.isPlaceholder) {
            val main = context.resources.getString(de.rendavia.mticket.R.string.tickets_name_loadingTicket)
            mHolder.setLeftText(main)
            val vector = ContextCompat.getDrawable(context, de.rendavia.mticket.R.drawable.v_person)
            mHolder.setAvatar(vector, true)
            val isLoggedIn = RequestHeaders.from(context).sessionManager.isLoggedIn
            if (isLoggedIn) {
                val name = StringUtils.displayName(context)
                // The non-null assertion throws if displayName returns null while logged in.
                if (mHolder.getListItem().avatarView != null && name!!.length > 0) {
                    val avatarData = AvatarData.Initials(name)
                    mHolder.getListItem().avatarView!!.setAvatarData(avatarData)
                }
            }
        } else {
            mHolder.setLeftText(summary)
            val icon = user.decodedIcon
            if (icon != null) {
                val drawable = BitmapDrawable(resources, icon)
                mHolder.setAvatar(drawable, false)
            } else {
                val ch1 = user.firstName
                val ch2 = user.lastName
                // Initials are made only when both names are non-empty, for example "Ana" and
                // "Lee" give "AL". Otherwise the avatar set earlier stays.
                if (ch1.length > 0 && ch2.length > 0) {
                    val first = ch1[0]
                    val rest = ch2.substring(0, 1)
                    val initial = "$first$rest"
                    if (mHolder.getListItem().avatarView != null) {
                        val data = AvatarData.Initials(initial)
                        mHolder.getListItem().avatarView!!.setAvatarData(data)
                    }
                }
            }
        }
    }

    /**
     * Applying the placeholder first clears the fields before anything is collected. The StateFlow
     * then replays its current id, so with no selection the placeholder is applied a second time.
     */
    override fun onViewReady() {
        val placeholder = TicketUser(-1, emptyMap(), null)
        applyUser(placeholder)
        val flow = ticketUsers

        collectJob = scope.launch(coDispatchers.main) {
            flow.collect { user ->
                onUserLoaded(user)
            }
        }
    }

    /**
     * Looks only at sibling fields whose views are GONE and whose own quiet validateAndCollect
     * returns true. Their validatedValue texts are joined with newlines, for example "a\nb", and
     * passed with state 2. With none, an empty text is passed with state 1. Returns whether any
     * such field was found.
     */
    override fun validateAndCollect(unhandledErrors: ArrayList<*>, quiet: Boolean): Boolean {
        var errorSb: StringBuilder? = null
        var hasErrors = false
        if (childItems == null) {
            collectOtherItems()
        }
        val items = childItems!!
        val iterator = items.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.field.viewHolder.view.visibility == View.GONE && item.field.validateAndCollect(unhandledErrors, true)) {
                if (errorSb == null) {
                    errorSb = StringBuilder()
                } else {
                    errorSb.append("\n")
                }
                errorSb.append(item.field.validatedValue)
                hasErrors = true
            }
        }
        if (errorSb != null) {
            updateViewState(viewHolder, errorSb.toString(), 2)
        } else {
            updateViewState(viewHolder, "", 1)
        }
        return hasErrors
    }

    /**
     * The holder must be stored here, since bindUserToHolder uses mHolder without checking it.
     */
    override fun createView(inflater: LayoutInflater, field: BaseLayoutField): RowView {
        val item = EosUiListItem(context, null, de.rendavia.mticket.R.attr.rendavia_ui_listItemStyle)
        mHolder = ListItemRow(item)
        return mHolder
    }

    /**
     * A missing extra gives -1, which selects no user. updateValue stores the id as text before
     * the flow is updated and the user is loaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        when (requestCode) {
            12 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val extraLong = data.getLongExtra(TicketUserEditFragment.TICKET_USER_EXTRA, -1.toLong())
                    updateValue(extraLong.toString(), true)
                    selectedUserId.value = extraLong
                }
            }
            11 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val extraLong = data.getLongExtra(TicketUserListFragment.EXTRA_TICKETUSER, -1.toLong())
                    updateValue(extraLong.toString(), true)
                    selectedUserId.value = extraLong
                }
            }
        }
    }

    /**
     * Cancelling the scope stops the collection started in onViewReady and the sharing of
     * ticketUsers.
     */
    override fun onStart2() {
        scope.cancel()
    }

    /**
     * Writes the raw id, so -1 is written when no user is chosen.
     */
    override fun writeToJson(node: JsonObject, flag: Boolean, otherFlag: Boolean) {
       putValue(node, JsonPrimitive(selectedUserId.value))
    }

    /**
     * When the key is absent, Bundle.getLong returns 0, and 0 becomes the selected id.
     */
    override fun restoreState(state: Bundle) {
        val storageKey = buildStorageKey(TicketUserViewType::class.java, STATE_KEY)
        val value = state.getLong(storageKey)
        selectedUserId.value = value
    }

    override fun saveState(outState: Bundle) {
        val storageKey = buildStorageKey(TicketUserViewType::class.java, STATE_KEY)
        val value = selectedUserId.value
        outState.putLong(storageKey, value)
    }

    /**
     * With an id set but no user emitted yet, the cache is empty and null is returned.
     */
    override fun getStoredValue(): String? {
        return if (selectedUserId.value == -1.toLong()) context.getString(de.rendavia.mticket.R.string.tickets_name_loadingTicket) else {
            ticketUsers.replayCache.firstOrNull()?.displayName?.toString()
        }
    }

    override fun isSelected(): Boolean {
        return selectedUserId.value != -1.toLong()
    }

    /**
     * Passes the current id to the list fragment. Request code 11 sends its result to the second
     * branch of onActivityResult.
     */
    override fun handleClick(v: RowView) {
        val frag = TicketUserListFragment(selectedUserId.value)
        frag.setTargetFragment(host, 11)
        val tag = buildFieldPath("USER_LIST")
        showFragment(frag, tag)
    }

    /**
     * Joins the parts with slashes, for example "field:" + productConfig + "/" + requestBlock +
     * "/" + name + "/USER_LIST", to build the fragment tag.
     */
    private fun buildFieldPath(s: String): String {
        val productUI = productConfig
        val block = product.requestBlock
        val formId = product.name
        return "field:" + productUI + "/" + block + "/" + formId + "/" + s
    }

    /**
     * State 1 rebinds the last shared user instead of calling the base method, and does nothing if
     * the cache is empty. All other states go to super.
     */
    override fun updateViewState(holder: RowView, errors: String?, state: Int) {
        if (state == 1) {
            val user = ticketUsers.replayCache.firstOrNull()
            if (user != null) {
                bindUserToHolder(user)
            }
            return
        }
        super.updateViewState(holder, errors, state)
    }

    override fun setValueFromInput(value: String?) {
        // A null value or "true" gives -1, and text that is not a number also gives -1. For
        // example, "42" gives 42 and "abc" gives -1.
        val id = if (value == null || value == "true") -1L else {
            try {
                value.toLong()
            } catch (e: NumberFormatException) {
                -1L
            }
        }
        val str = id.toString()
        updateValue(str, true)
        selectedUserId.value = id
    }

    /**
     * Collects this block's siblings under the same parent, leaving out the block itself and any
     * child whose fieldType is not a FormFieldType.
     */
    private fun collectOtherItems() {
        val result = ArrayList<FieldHandle>()
        val parent = block.parent
        val iterador = (parent.children as ArrayList<FieldHandle>).iterator()
        while (iterador.hasNext()) {
            val next = iterador.next()
            if (next != block && next.fieldType is FormFieldType) {
                result.add(next)
            }
        }
        childItems = result
    }

    /**
     * Compares keys after stripCustomerPrefix and returns the first match, or null when no key
     * matches. It needs childItems to be filled first.
     */
    private fun findItemByKey(s: String?): FieldHandle? {
        val items = childItems!!
        val iterator = items.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            val key = item.model.layout.key
            val strip = TextCodecUtils.stripCustomerPrefix(key)
            if (s == strip) {
                return item
            }
        }
        return null
    }

    class FieldFormatter {
        companion object {
            /**
             * A value found in data is set on the field and the field is made inactive. A missing
             * key or a null value clears the field and makes it active, so it can be edited.
             */
            fun appendFieldText(
                fieldHandle: FieldHandle,
                data: Map<String, String?>,
                summary: SpannableStringBuilder?,
                newLine: Boolean
            ) {
                val key = fieldHandle.model.layout.key
                val strippedKey = TextCodecUtils.stripCustomerPrefix(key)
                val stringValue = data[strippedKey]
                val field = fieldHandle.field
                if (stringValue != null) {
                    field.setValue(stringValue)
                    field.setActive(false)
                    val sb = summary
                    if (sb != null) {
                        // A separator is added only between entries, so the first entry starts the
                        // summary with no leading space or newline.
                        if (sb.length > 0) {
                            if (newLine) {
                                sb.append("\n")
                            } else {
                                sb.append(" ")
                            }
                        }
                        // Date fields add their value formatted by formatWithPattern. The field
                        // itself still receives the raw string.
                        if (field is DateNumberField) {
                            val dtField = field as DateNumberField
                            val formatted = dtField.formatWithPattern(stringValue)
                            sb.append(formatted)
                        } else {
                            sb.append(stringValue)
                        }
                    }
                } else {
                    field.setValue(null as String?)
                    field.setActive(true)
                }
            }
        }
    }
}
