package de.rendavia.mticket.fragment.customerdata

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import de.rendavia.mticket.BaseFragment
import de.rendavia.mticket.ContactDataLoader
import de.rendavia.mticket.RenteroActivity
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.common.GsonUtils
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.common.PermissionUtils
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.dialog.CustomInfoDialog
import de.rendavia.mticket.helper.EosViewUtils
import de.rendavia.mticket.model.customer.CustomerDataFieldsResponse
import de.rendavia.mticket.model.customer.CustomerDataSaveResponse
import de.rendavia.mticket.model.price.LayoutFieldIdentification
import de.rendavia.mticket.model.price.ValidationError
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.tracking.Tracking
import de.rendavia.mticket.view.FieldHandler
import de.rendavia.mticket.view.FieldIdentifier
import de.rendavia.mticket.view.GeneralFieldHandler
import de.rendavia.mticket.view.LayoutBlockManager
import de.rendavia.mticket.view.LayoutFieldManager
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory
import de.rentero.mobile.android.R
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * This Fragment shows the customer data and a save button.
 */
class CustomerDataFragment : BaseFragment, View.OnClickListener, LayoutFieldManager.OnFieldValueChangedListener, RenteroActivity.OnBackPressedListener {

    /**
     * Will be set to true, if we are currently only initializing the fields and not editing them
     */
    private var layoutFieldsInitializing = false
    private lateinit var mInflationArea: LinearLayout

    /**
     * Holds the request data filled by the user in the user interface.
     */
    private var mCustomerDataSendRequestJson: JsonObject? = null

    @Inject
    lateinit var mobileShopSession: MobileShopSession

    /**
     * Will hold the Fieldhandler as soon as the View has been created and the data arrived in the respective field blocks.
     */
    private var mFieldHandler: FieldHandler? = null

    /**
     * Will be set when the data for the the fragment arrives from the request.
     */
    internal var mCustomerData: CustomerDataFieldsResponse? = null

    private lateinit var mScrollView: ScrollView

    /**
     * The user must save his profile.
     * onFieldValueChanged sets true if value changed by user
     */
    private var userMustSave = false

    /**
     * Tracking key of the save button.
     */
    private var mTrackingKey = ""

    /**
     * If Errors have been passed to the fragment, these setErrors are saved here temporarily.
     * They will be delivered as soon as both field data and validation error data arrives at the fragment.
     */
    private var mErrorsToShow: List<ValidationError>? = null

    @Inject
    lateinit var viewModelFactoryProvider: MobileShopViewModelFactory

    private val viewModel by viewModels<CustomerDataViewModel> { viewModelFactoryProvider }

    /**
     * Creates a new CustomerData Fragment.
     */
    constructor() {
        initArguments()
    }

    /**
     * Create a new customer data fragment with the errors which have to be shown.
     *
     * @param accountErrors The setErrors to be shown at the respective fields.
     */
    constructor(accountErrors: List<ValidationError>) {
        // Errors are stored in the arguments so they survive fragment recreation; onCreate reads
        // them back.
        initArguments().putParcelableArrayList(KEY_VALIDATION_ERRORS, ArrayList(accountErrors))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val argValidationErrors = arguments
        if (argValidationErrors != null) {
            mErrorsToShow = argValidationErrors.getParcelableArrayList(KEY_VALIDATION_ERRORS)
        }

        // Collection restarts on each start and stops when the fragment is stopped, so no view
        // updates happen while stopped.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.customerDataFields.collect { event ->
                        event.once { customerData ->
                            mCustomerData = customerData
                            recomputeBlockViews()
                        }
                    }
                }
                launch {
                    viewModel.customerDataSend.collect { response ->
                        response?.let { showCustomerInfoMessage(it) }
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // retrieves view objects from layout
        val view = inflater.inflate(R.layout.eos_ms_fragment_customerdata, container, false)
        mScrollView = view.findViewById(R.id.rentero_account_scrollview)
        mInflationArea = view.findViewById(R.id.rentero_account_inflation_area)
        hideMenuItems()

        // A saved snapshot takes priority over refetching, so user input survives view recreation;
        // a fetch is only started when neither a snapshot nor loaded field data exists.
        if (mCustomerDataSendRequestJson != null) {
            // We have customer data to be displayed.
            recomputeBlockViews()
        } else if (mCustomerData == null) {
            // We don't have any customer data. So begin the fetching process.
            viewModel.getCustomerData()
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        mActivity.setLocalOnBackPressedListener(this)
    }

    override fun onResume() {
        super.onResume()

        if (mFieldHandler != null) {
            mFieldHandler!!.onResume()
            requestRequiredPermissionsNow()
        }

        if (context != null) {
            if (mobileShopSession.isRegisteredAndAuthenticated()) {
                Tracking.getTracker().trackPageEvent(context as Activity?, getString(R.string.eos_ms_rentero_tracking_view_customer_data))
            } else {
                Tracking.getTracker().trackPageEvent(context as Activity?, getString(R.string.eos_ms_rentero_tracking_view_native_register))
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Snapshot of the entered values taken on every pause; when the view is recreated,
        // onCreateView sees this non-null and rebuilds the fields from it instead of fetching
        // again.
        mCustomerDataSendRequestJson = createDataSendRequestJson()
    }

    override fun onDestroy() {
        // The hint is cleared on destroy so it does not remain visible on the next screen.
        getNavigationController().setBottomNavigationHint("")
        super.onDestroy()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        MainComponentLocator.getMainComponent(context).inject(this)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results arriving before field inflation are queued instead of dropped;
        // recomputeBlockViews replays them once the handler exists.
        if (mFieldHandler == null) {
            // Defer ActivityResults until inflation of LayoutFields has completed.
            deferActivityResult(requestCode, resultCode, data)
            return
        }

        if (mFieldHandler != null) {
            mFieldHandler!!.onActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onFieldActivityResult(ident: FieldIdentifier, requestCode: Int, resultCode: Int, data: Intent?) {
        if (mFieldHandler != null && mFieldHandler != null) {
            mFieldHandler!!.onFieldActivityResult(ident, requestCode, resultCode, data)
        }
    }


    protected override fun setupNavigation() {
        getNavigationController().show()
        // Checking if we have to create a new account or modify an existing one. Then display the badge respectively.
        val newButtonText: String
        val newMainTitle: String
        if (mobileShopSession.isCurrentAuthTypeRegistered()) {
            newButtonText = getString(R.string.eos_ms_change_sign)
            newMainTitle = getString(R.string.eos_ms_customer_data_logged_in_title)
            mTrackingKey = getString(R.string.eos_ms_rentero_tracking_customer_data_save)
        } else {
            newButtonText = getString(R.string.eos_ms_sign_up)
            newMainTitle = getString(R.string.eos_ms_customer_data_title)
            mTrackingKey = getString(R.string.eos_ms_rentero_tracking_sign_up_save)
        }
        getNavigationController().setHeadline(newMainTitle)

        getNavigationController().updateButton(newButtonText, this)
        getNavigationController().setBottomNavigationHint("")
    }

    /**
     * The provider is tied to the view lifecycle, so the menu items reappear once the view is
     * destroyed.
     */
    private fun hideMenuItems() {
        requireActivity().addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                }

                override fun onPrepareMenu(menu: Menu) {
                    // hide all options menu entries while this fragment is shown
                    for (i in 0 until menu.size()) {
                        menu.getItem(i).isVisible = false
                    }
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    return false
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.STARTED
        )
    }

    internal fun recomputeBlockViews() {
        // Everything done during the rebuild (inflating, refilling, replaying results) fires field
        // change callbacks; this flag keeps them from setting userMustSave. It must be reset at
        // the end of the method.
        layoutFieldsInitializing = true

        /*
         * Fill the fields with data
         */
        if (mCustomerData != null) {
            // Old block views are removed first, otherwise each rebuild would append a second copy
            // of every block.
            mInflationArea.removeAllViews()

            // Fill and Layout the fragments through Layout manager with the get layout blocks information.
            val blockManager = LayoutBlockManager(this@CustomerDataFragment, mInflationArea, false)
            // The "fill with contact" block is only offered to users who are not yet registered
            // and authenticated, when the backend supports it and contacts permission is already
            // granted; it is never requested here.
            if (!mobileShopSession.isRegisteredAndAuthenticated()) {
                if (BackendManager.getActiveBackend().hasFeatureFillWithContactData()) {
                    if (PermissionUtils.hasContactsPermission(activity)) {
                        // Add "Fill with Contact" button to the customer data block list

                        val layoutInflater = LayoutInflater.from(activity)
                        val blockView = layoutInflater.inflate(R.layout.eos_ms_rentero_block_fillwithcontact, mInflationArea, false)
                        blockView.findViewById<View>(R.id.rentero_fillwithcontact).setOnClickListener(this)
                        mInflationArea.addView(blockView)
                    }
                }
            }
            blockManager.addBlocks(mCustomerData!!.layoutBlocks)
            // A new handler replaces the old one on each rebuild, so any state held by the
            // previous handler is dropped and must be restored from mCustomerDataSendRequestJson.
            mFieldHandler = GeneralFieldHandler(mActivity, blockManager.blocks, null, this@CustomerDataFragment)
        }

        /*
         * Fill fields with the data previously entered by the user
         */
        if (mFieldHandler != null && mCustomerDataSendRequestJson != null) {
            // Refill runs after the handler exists and before deferred activity results are
            // replayed, so a replayed result is not overwritten by the older snapshot.
            mFieldHandler!!.fillFields(mCustomerDataSendRequestJson)
        }

        // Results that arrived before the fields existed are queued by onActivityResult; they are
        // replayed once a handler exists, or discarded when no customer data is loaded.
        if (mFieldHandler != null) {
            // replay ActivityResults deferred until inflation was complete
            replayDeferredActivityResults()
        } else {
            // discard the deferred ActivityResults
            purgeDeferredActivityResults()
        }

        // onResume only resumes an existing handler; if the data arrives after the fragment is
        // already resumed, this is the only place the new handler gets resumed.
        if (isResumed && mFieldHandler != null) {
            mFieldHandler!!.onResume()
            requestRequiredPermissionsNow()
        }

        /*
         * If we have stored Errors which should be shown in the respective field, show them now.
         */
        if (mErrorsToShow != null) {
            setErrors(mErrorsToShow!!)
            mErrorsToShow = null
        }

        /*
         * Keep the save button enabled and the hint shown while there are unsaved changes
         */
        if (mFieldHandler != null && userMustSave) {
            getNavigationController().setButtonEnabled(true)
            getNavigationController().setBottomNavigationHint(getString(R.string.eos_ms_customer_data_hint_text))
        }

        layoutFieldsInitializing = false
    }

    /**
     * Display the customer data save feedback message.
     *
     * @param response The response object belonging to the dialog.
     */
    internal fun showCustomerInfoMessage(response: CustomerDataSaveResponse) {
        val message = response.message
        if (message != null) {
            CustomInfoDialog.build(
                requireContext(),
                message
            ).setPositiveButton(R.string.eos_ms_dialog_set) { dialog, which ->
                    dialog.dismiss()
                    // The fragment closes only after the user acknowledges the message; responses
                    // without a message do not close it.
                    finishCustomerDataFragment(response.username, response.password)
                }.setCancelable(false).show()
        }
    }

    /**
     * Shows errors at the respective fields and scrolls to the erroneous field.
     *
     * @param errors The errors in the customer data.
     */
    fun setErrors(errors: List<ValidationError>) {
        if (mFieldHandler != null) {
            mFieldHandler!!.setErrors(errors)
        }

        // Scrolls even when no handler exists; the helper receives the null handler.
        EosViewUtils.scrollToErrorField(mFieldHandler, mScrollView)
    }

    /**
     * Finishes the activity. Deliver the customer data if needed.
     *
     * @param username Name for which the customer data was saved
     * @param pass Password for which the customer data was saved in case of login
     */
    internal fun finishCustomerDataFragment(username: String?, pass: String?) {
        if (context != null && !mobileShopSession.isRegisteredAndAuthenticated()) {
            Tracking.getTracker().trackButtonEvent(getString(R.string.eos_ms_rentero_tracking_sign_up_success_done))
        }

        // The result is delivered after popping the back stack so the parent receives it as it
        // becomes active again.
        popBackStackOrFinishActivity()
        // deliver result to parent (if required)
        val backResult = Intent()
        backResult.putExtra("customerUsername", username)
        backResult.putExtra("customerPassword", pass)
        deliverResult(Activity.RESULT_OK, backResult)
    }

    override fun onClick(v: View) {
        // Clearing focus first commits any value still being edited in a text field before the
        // values are read.
        if (activity != null && requireActivity().currentFocus != null) {
            requireActivity().currentFocus?.clearFocus()
        }

        if (v.id == R.id.rentero_fillwithcontact) {
            startContactPicker()
        } else {
            Tracking.getTracker().trackButtonEvent(mTrackingKey)
            executeCustomerDataSendRequest()
        }
    }

    private fun executeCustomerDataSendRequest() {
        if (mFieldHandler != null) {
            // Local validation runs first; with errors nothing is sent and the view scrolls to the
            // first faulty field.
            if (!mFieldHandler!!.hasLocalErrors(true)) {
                mCustomerDataSendRequestJson = createDataSendRequestJson()
                viewModel.sendCustomerData(mCustomerDataSendRequestJson!!)
            } else {
                EosViewUtils.scrollToErrorField(mFieldHandler, mScrollView)
            }
        }
    }

    /**
     * Creates a new request for the create / edit customer data.
     *
     * @return The request object as the JSON entity.
     */
    private fun createDataSendRequestJson(): JsonObject {
        val customerDataJson = JsonObject()

        if (mFieldHandler != null) {
            // The flag suppresses onFieldValueChanged side effects while values are read out, so
            // saving or pausing never marks the form as changed by the user.
            layoutFieldsInitializing = true // field updates here are not user input
            mFieldHandler!!.putFieldValues(customerDataJson, false, false)
            layoutFieldsInitializing = false
        }

        return customerDataJson
    }

    /*
     * permissions and contacts handling starts here
     */
    override fun onContactDataReceived(contactData: HashMap<String, String>) {
        // The snapshot is cleared so the rebuild starts from the server data and contact values
        // are not overwritten by earlier input.
        mCustomerDataSendRequestJson = null // clear user input JSON data
        recomputeBlockViews() // rebuild view set
        fillContactData(contactData)
    }

    override fun notifyFieldPermissionRequired(permission: String) {
        super.notifyFieldPermissionRequired(permission)

        if (isResumed) { // only if resumed
            requestRequiredPermissionsNow()
        }
    }

    private fun fillContactData(contactData: HashMap<String, String>) {
        // transfer names and fill fields in group "customer"
        val gson = GsonUtils.getGson()
        var json: JsonElement = gson.toJsonTree(contactData)
        var jsonObj = json.asJsonObject

        // Values filled from a contact are not treated as user edits, so they alone never force
        // the save prompt; phone and photo are applied after the flag is reset and can mark the
        // form changed.
        layoutFieldsInitializing = true // filled values are not user input -> must not set userMustSave
        if (mFieldHandler != null) {
            // write into group "customer"
            mFieldHandler!!.fillFieldsInBlock(jsonObj, "customer", true)
        }
        layoutFieldsInitializing = false
        // transfer phone number
        ContactDataLoader.applyPhone(contactData, mFieldHandler)

        // The photo field may live under any of these block/field identifiers; each is tried and
        // missing ones are skipped by the loader.
        for (ident in IDENTS_PHOTO) {
            // transfer photo
            ContactDataLoader.applyPhoto(contactData, mFieldHandler, ident)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            LogCat.v(TAG, "CameraPermissionResult RequestCode: $requestCode")

            val count = permissions.size
            for (i in 0 until count) {
                // permissions and grantResults are parallel arrays; image capture is started only
                // for the camera entry that was granted, for every photo field present.
                if (permissions[i] == CAMERA_PERMISSION && grantResults[i] == CAMERA_PERMISSION_GRANTED) {
                    for (ident in IDENTS_PHOTO) {
                        val viewTypeProfileImage = ContactDataLoader.getViewTypeProfileImage(mFieldHandler, ident)
                        viewTypeProfileImage?.startImageCapture()
                    }
                }
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * If any field in this fragment changes its value, then this callback gets called. Activates save button.
     *
     * @param layoutFieldView The field which editing changed.
     */
    override fun onFieldValueChanged(layoutFieldView: LayoutFieldManager) {
        // Any change enables the save button, even during initialization; only the unsaved-changes
        // state depends on real user input.
        getNavigationController().setButtonEnabled(true)
        // User must save if this was not automatic initialization but real user input of an authenticated user
        if (!layoutFieldsInitializing && mobileShopSession.isAuthenticated()) {
            userMustSave = true
            getNavigationController().setBottomNavigationHint(getString(R.string.eos_ms_customer_data_hint_text))
        }
    }

    /**
     * Callback when the device back button is pressed.
     *
     * @return True, when the event was consumed (showing a dialog when user changed).
     */
    override fun onBackPressed(): Boolean {
        if (activity != null) {
            requireActivity().currentFocus?.clearFocus()
        }

        // The event is consumed only when the fragment is visible with unsaved changes; saving
        // from the dialog leaves the fragment open until the save response arrives.
        if (isVisible && userMustSave) {
            CustomInfoDialog.build(mActivity, R.string.eos_ms_customer_data_save_dialog_text).setPositiveButton(R.string.eos_ms_button_save) { dialog, which ->
                dialog.dismiss()
                executeCustomerDataSendRequest()
            }.setNegativeButton(R.string.eos_ms_customer_data_save_dialog_button_dismiss) { dI, id -> popBackStackOrFinishActivity() }.setNeutralButton(null, null).setCancelable(false).show()
            return true
        }

        return false
    }

    override fun isAuthenticationRequired(): Boolean {
        return false
    }

    companion object {

        const val TAG = "CustomerDataFragment"
        /**
         * Candidate identifiers of profile image fields, in the order they are tried.
         */
        private val IDENTS_PHOTO = arrayOf<LayoutFieldIdentification>(
            // customer data profile images field idents
            FieldIdentifier(null, "customer_photo", "photo"),
            FieldIdentifier(null, "customer", "photo"),
            FieldIdentifier(null, "fields", "photo")
        )

        /**
         * Result extra key for the username the customer data was saved for.
         */
        const val ARG_USERNAME = "customerUsername"

        /**
         * Result extra key for the password the customer data was saved for.
         */
        const val ARG_PASSWORD = "customerPassword"

        /**
         * Defines the key CustomerDataFragment uses to store the list of setErrors which should be shown.
         */
        const val KEY_VALIDATION_ERRORS = "errors"
        private const val CAMERA_PERMISSION = "android.permission.CAMERA"
        private const val CAMERA_PERMISSION_REQUEST_CODE = 12
        private const val CAMERA_PERMISSION_GRANTED = 0
    }
}
