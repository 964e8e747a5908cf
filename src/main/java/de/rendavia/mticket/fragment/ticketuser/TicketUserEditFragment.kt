/*
 * Screen for creating, editing and deleting a ticket user. onCreateView loads field layout blocks
 * from a raw JSON resource chosen by the active backend, builds a ListFieldHandler from them, and
 * wires the save, delete and optional contact buttons to onClick. onViewCreated observes the view
 * model's uiState and asks it to load the user whose id came in the arguments, and applyViewState
 * then fills the fields or hides delete for a new user. Save gathers the "personalization" fields
 * into a TicketUser for the view model, which answers through onUserSaved to return the id to the
 * target and close. Activity results that arrive while the fragment is not resumed are queued and
 * delivered in onResume.
 */
package de.rendavia.mticket.fragment.ticketuser

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonIOException
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import de.rendavia.mticket.R
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.common.PermissionUtils
import de.rendavia.mticket.fragment.ticketuser.TicketUserEditViewModel.ViewState
import de.rendavia.mticket.model.product.ProductLayoutBlock
import de.rendavia.mticket.model.ticketuser.TicketUser
import app.dialog.SimpleDialogs
import app.field.FieldIdentifier
import app.field.ListFieldHandler
import app.field.ProductBlockManager
import app.manifest.dialog.BaseFragment2
import app.manifest.dialog.ContactDataLoader
import app.product.ui.ProfileImageViewType
import app.util3.MiscUtils
import app.di.RequestHeaders
import eos.uptrade.ui_components.EosUiButton
import viewmodel.ViewModelFactory
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import javax.inject.Inject

class TicketUserEditFragment : BaseFragment2, View.OnClickListener {
    /**
     * Null until onCreateView runs; several callers use !! and so need the view to exist.
     */
    private var fieldHandler: ListFieldHandler? = null
    private lateinit var saveButton: EosUiButton
    private lateinit var deleteButton: EosUiButton
    private lateinit var viewModel: TicketUserEditViewModel

    /**
     * Set by applyViewState for an existing user or by onUserSaved; it stays null while a new user
     * is being created.
     */
    private var ticketUser: TicketUser? = null

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    constructor() : super()
    /**
     * Only the id is stored in the arguments. A null ticketUser leaves the key out, so
     * onViewCreated reads -1 and the view model treats the screen as a new user.
     */
    constructor(ticketUser: TicketUser?) {
        if (arguments == null) {
            arguments = Bundle()
        }
        arguments?.let {
            if (ticketUser != null) {
                it.putLong(TICKET_USER_ARG_KEY, ticketUser.id)
            }
        }
    }

    override fun requiresAuth() = false

    override fun addPermissionRequest(permissionRequest: String) {
        super.addPermissionRequest(permissionRequest)
        // A request added while resumed is sent at once instead of waiting.
        if (isResumed) requestPendingPermissions()
    }

    override fun onContactDataLoaded(contactData: HashMap<String, String>) {
        // Contact data is ignored before the field handler exists. The contact's image attachment
        // goes to the profile image field, and the whole map is converted to JSON for
        // handleCustomerFields.
        fieldHandler?.let { handler ->
            ContactDataLoader.applyUriAttachment(contactData, handler, PROFILE_IMAGE_FIELD)
            val jsonData = GsonFactory.getGson().toJsonTree(contactData) as JsonObject
            handler.handleCustomerFields(jsonData)
        }
    }

    override fun onProductResult(fieldIdentifier: FieldIdentifier, i: Int, i1: Int, intent: Intent?) {
        if (fieldHandler != null) {
            fieldHandler!!.dispatchActivityResult(fieldIdentifier, i, i1, intent)
        } else {
            Logger.logError("TicketUserEditFragment", "onFieldActivityResult: field handler not initializied")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results that arrive before resume are queued, and onResume hands them on through
        // deliverQueuedResults.
        if (!isResumed) {
            queueActivityResult(requestCode, resultCode, data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection has to happen here, before onCreate reads viewModelFactory.
        RequestHeaders.component(context).inject(this)
    }

    override fun onClick(view: View) {
        requireActivity().currentFocus?.clearFocus()

        when (view.id) {
            R.id.btnSave -> {
                fieldHandler!!.run {
                    // A true result from commitChanges ends the save here, before the button shows
                    // its loading state.
                    if (this.commitChanges()) {
                        return
                    }

                    saveButton.isLoading = true
                    val profileImageField = this.findField(PROFILE_IMAGE_FIELD)
                    // Null when the layout has no profile image field; otherwise it is the bitmap
                    // currently shown.
                    val icon = profileImageField?.let { (it.view as ProfileImageViewType).bitmap }
                    // 0 stands for a user that was never loaded or saved.
                    val ticketUserId = ticketUser?.id ?: 0L
                    val userObject = JsonObject().apply {
                        this@run.applyChanges(this, true, false)
                    }
                    // The image key is removed so the picture is stored only as the icon. If
                    // "personalization" is missing or not an object, the error is logged and the
                    // save goes on.
                    try {
                        userObject.get("personalization").asJsonObject.remove(PROFILE_IMAGE_FIELD.fieldName)
                    } catch (e: Throwable) {
                        Logger.logError("TicketUserEditFragment", "Could not remove avatar meta data")
                    }
                    val personalization = GsonFactory.getGson().fromJson<HashMap<String, String>>(userObject.get("personalization"), TicketUser.USER_DATA_TYPE)
                    val ticketUserToSave = TicketUser(ticketUserId, personalization, icon)
                    // The save runs asynchronously, and the button stays in its loading state
                    // until onUserSaved resets it.
                    viewModel.insertOrUpdate(ticketUserToSave, this@TicketUserEditFragment)
                }
            }

            R.id.btnContact -> {
                checkContactPermission()
            }

            // Only the positive button of the confirmation dialog deletes. Cancel just closes the
            // dialog.
            R.id.btnDelete -> SimpleDialogs.createWithTitleAndMessage(
                requireActivity(),
                R.string.Dialog_Delete_Customer_Question_Title,
                R.string.Dialog_Delete_Customer_Question_Text
            ).apply {
                setPositiveButton(requireActivity().getString(R.string.Delete),
                    { _, _ -> deleteTicketUser() }
                )
                setNegativeButton(requireActivity().getString(R.string.Cancel), null)
                show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to this fragment and built with the injected factory, so it must run after
        // onAttach.
        viewModel = ViewModelProvider(this, viewModelFactory)[TicketUserEditViewModel::class]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.getSessionState().reset()
        super.getSessionState().setTitleRes(R.string.Customer)
        val view = inflater.inflate(R.layout.fragment_ticketuser_edit, container, false)
        val horizontalScrollLayout = view.findViewById<ViewGroup>(R.id.horizontalScrollLayout)

        val backend = BackendRegistry.requireActiveBackend()

        // The contact button is added only when the backend supports contacts and READ_CONTACTS is
        // already granted.
        if (backend.supportsContacts() && PermissionUtils.hasPermission(activity, Manifest.permission.READ_CONTACTS)) {
            val imageViewContactButton = LayoutInflater.from(
                activity
            ).inflate(
                R.layout.simple_contacts_button_layout,
                horizontalScrollLayout,
                false
            )
            imageViewContactButton.setOnClickListener(this)
            horizontalScrollLayout.addView(imageViewContactButton)
        }

        val productBlockManager = ProductBlockManager(this, horizontalScrollLayout, false)

        val resName = backend.getFieldsResourceName()
        var resId = MiscUtils.getResourceIdentifier(resources, resName, "raw")
        // An id of 0 means no raw resource with the backend's name exists, so a fixed default
        // field file is used instead.
        if (resId == 0) { //Fallback
            resId = MiscUtils.getResourceIdentifier(resources, "eos_ms_rentero_ticketuser_fields", "raw")
        }

        var reader: InputStreamReader? = null
        var inputStream: InputStream? = null
        // A missing resource or bad JSON leaves an empty list, so the form is built without fields
        // instead of failing.
        var blocks: List<ProductLayoutBlock?>?

        try {
            inputStream = resources.openRawResource(resId)
            reader = InputStreamReader(inputStream)

            blocks = GsonFactory.getGson().fromJson(reader, TICKET_USER_LIST_TYPE)
        } catch (e: Resources.NotFoundException) {
            blocks = ArrayList()
        } catch (e: JsonIOException) {
            blocks = ArrayList()
        } catch (e: JsonSyntaxException) {
            blocks = ArrayList()
        } finally {
            // Reader and stream are closed in separate tries, so a failure closing one still lets
            // the other close.
            try {
                reader?.close()
            } catch (e: IOException) {
                Logger.logError("TicketUserEditFragment", e.message)
            }
            try {
                inputStream?.close()
            } catch (e: IOException) {
                Logger.logError("TicketUserEditFragment", e.message)
            }
        }

        productBlockManager.setBlocks(blocks)

        val fieldHandler = ListFieldHandler(activity, productBlockManager.buildFields(), null)
        this.fieldHandler = fieldHandler

        saveButton = view.findViewById(R.id.btnSave)
        saveButton.setOnClickListener(this)


        deleteButton = view.findViewById(R.id.btnDelete)
        deleteButton.setOnClickListener(this)

        // Field values entered before recreation are restored from the bundle written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            fieldHandler.restoreState(savedInstanceState)
        }

        return view
    }

    override fun onPause() {
        // The handler is stopped here and started again in onResume, after the queued activity
        // results are delivered.
        fieldHandler!!.stop()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        deliverQueuedResults()
        fieldHandler!!.start()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        fieldHandler?.saveState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initialize UI State
        arguments?.run {
            // Each emitted state is applied only while the view lifecycle is active.
            viewModel.uiState.observe(viewLifecycleOwner) {
                applyViewState(it)
            }

            // -1 is used when no id was passed, which gives the new-user state.
            viewModel.setCurrentUserId(getLong(TICKET_USER_ARG_KEY, -1L))
        }
    }

    /**
     * Remembers the saved user, returns its id to the target under the same key the arguments use,
     * clears the loading state and closes the screen.
     */
    fun onUserSaved(ticketUser: TicketUser) {
        this.ticketUser = ticketUser
        val data = Intent()
        data.putExtra(TICKET_USER_ARG_KEY, ticketUser.id)
        forwardResultToTarget(Activity.RESULT_OK, data)
        saveButton.isLoading = false
        popOrFinish()
    }

    private fun deleteTicketUser() {
        deleteButton.isLoading = true
        // ticketUser must already be set by applyViewState for an existing user, or this throws.
        val currentTicketUser = ticketUser!!
        // The delete is launched asynchronously, and the screen closes without waiting for it.
        viewModel.delete(currentTicketUser)
        deleteButton.isLoading = false
        popOrFinish()
    }

    private fun applyViewState(viewState: ViewState) {
        when (viewState) {
            is ViewState.Existing -> {
                fieldHandler!!.run {
                    val customerData = viewState.ticketUser
                    // Remembering the loaded user keeps its id for a later save or delete.
                    ticketUser = customerData
                    val profileImageField = this.findField(PROFILE_IMAGE_FIELD)
                    val decodedIcon = customerData.decodedIcon
                    // The stored icon is shown only when the layout has an image field and the
                    // icon decoded to a bitmap.
                    if (profileImageField != null && decodedIcon != null) {
                        val profileImageViewType = profileImageField.view as ProfileImageViewType
                        profileImageViewType.disableSave()
                        profileImageViewType.bitmap = decodedIcon
                    }
                    // The user's data map is turned back into JSON and written into the fields of
                    // the "personalization" block.
                    val personalization = GsonFactory.getGson().toJsonTree(customerData.data)
                    personalization?.run {
                        fillFieldsFromBlock(this.asJsonObject, "personalization")
                    }
                }
            }

            is ViewState.Initial -> {
                // A new user has nothing to delete, so the button is hidden.
                deleteButton.visibility = View.GONE
            }
        }
    }

    companion object {

        /**
         * JvmField exposes this as a static field to Java callers. The same string is both the
         * argument key and the result extra key.
         */
        @JvmField
        val TICKET_USER_EXTRA: String = TicketUserEditFragment::class.java.name + ".TICKET_USER"

        private val TICKET_USER_ARG_KEY: String = TICKET_USER_EXTRA
        /**
         * Its field name is the same key that save strips from the personalization JSON and that
         * the migration drops from stored data.
         */
        private val PROFILE_IMAGE_FIELD = FieldIdentifier(null, "personalization", "_android_profileimage")
        /**
         * Gson needs this TypeToken to keep the generic list element type when it reads the layout
         * file.
         */
        private val TICKET_USER_LIST_TYPE = object : TypeToken<List<ProductLayoutBlock?>?>() {}.type
    }
}
