/*
 * Shows a login form whose fields come from the server, lets the user edit them and submits them
 * back. On start it fetches the field list through the injected request handler and rebuilds the
 * form, and the save path does nothing until that load has created the field handler. Edits set an
 * unsaved flag that makes back navigation show a confirmation dialog, while a loading flag keeps
 * the rebuild itself from counting as an edit. A save response leads to a success popup, per-field
 * results or an error dialog, and may also end the session and leave the screen.
 */
package app.login

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.di.Components
import app.dialog.CustomErrorDialog
import app.dialog.SimpleDialogs
import app.field.FieldHandle
import app.field.ListFieldHandler
import app.field.ProductBlockManager
import app.http2.HttpResponseStatus
import app.manifest.dialog.BaseFragment2
import app.prefs.SharedPrefs2
import app.util3.KeyboardUtils
import auth.ApiResult
import cart.CartProduct
import com.google.gson.JsonObject
import customer.login.CustomerLoginFieldsResponseDto
import customer.login.CustomerLoginRequestHandler
import customer.login.CustomerLoginSaveResponseDto
import de.rendavia.mticket.RenteroActivity
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import java.util.stream.Collectors

class CustomerLoginCredentialsFragment : BaseFragment2(), View.OnClickListener, FieldHandle.Listener, RenteroActivity.BackListener {
    lateinit var requestHandler: CustomerLoginRequestHandler
    /**
     * True only while handleFieldsResponse clears and refills the form, so field events fired by
     * that rebuild are not treated as user edits.
     */
    private var loadingInProgress: Boolean = false
    /**
     * Created once fields have loaded; while it is null, submitting does nothing and save results
     * cannot be applied to fields.
     */
    private var listAdapter: ListFieldHandler? = null
    private lateinit var itemListView: ProductBlockManager

    /** flag indicates if the user has changed a field */
    private var hasUnsavedChanges: Boolean = false
    /**
     * Injected in onAttach together with requestHandler and preferences, so none of the three may
     * be read before attach.
     */
    lateinit var session: MobileShopSession
    lateinit var preferences: SharedPrefs2
    /**
     * Returns true to consume the back press: with unsaved edits on a visible screen it shows a
     * non-cancelable dialog instead of leaving, otherwise false lets the host handle back.
     */
    override fun isBackHandled(): Boolean {
        if (isVisible && hasUnsavedChanges) {
            val builder = SimpleDialogs.fromMessageRes(2132017332, hostActivity)
            builder.setPositiveButton(2132017316, DialogDismissListener(this@CustomerLoginCredentialsFragment))
            builder.setNegativeButton(2132017331, OwnerClickListener(this@CustomerLoginCredentialsFragment))
            builder.setCancelable(false)
            builder.show()
            return true
        }
        return false
    }

    /**
     * Resets the toolbar state and registers this fragment as the action's click listener, which
     * is how onClick is reached.
     */
    override fun refreshData() {
        sessionState.reset()
        sessionState.setTitle(2132017465)
        sessionState.setAction(getString(2132017316), this@CustomerLoginCredentialsFragment)
        sessionState.setLoading(false)
        sessionState.setSubtitle("")
    }

    override fun requiresAuth(): Boolean {
        return true
    }

    override fun onAttach(ctx: Context) {
        super.onAttach(ctx)
        // Fills the lateinit fields; every later lifecycle step depends on this having run.
        Components.get(ctx).inject(this@CustomerLoginCredentialsFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131624013, container, false)
        val linearLayout = view.findViewById<LinearLayout>(2131428375)
        // Field views are added to and cleared from this layout by handleFieldsResponse.
        itemListView = ProductBlockManager(this@CustomerLoginCredentialsFragment, linearLayout, false)
        return view
    }

    /**
     * Clears focus from whichever view holds it before submitting, the same sequence
     * onUnsavedDialogConfirmed uses.
     */
    override fun onClick(v: View?) {
        val currentFocus = requireActivity().currentFocus
        if (currentFocus != null) {
            currentFocus.clearFocus()
        }
        submitCredentials()
    }

    private fun submitCredentials() {
        // Proceeds only when fields have loaded and commitChanges() returns false; otherwise
        // nothing is sent and the loading state and subtitle stay as they were.
        if (listAdapter != null && !listAdapter!!.commitChanges()) {
            sessionState.setLoading(false)
            KeyboardUtils.hideKeyboard(activity)
            sessionState.setSubtitle("")
            val json = JsonObject()
            // Collects the field values into a JSON object, which is sent as a string body.
            listAdapter!!.applyChanges(json, false, false)
            val handler: CustomerLoginRequestHandler = requestHandler
            val body = json.toString()
            // Index 0 routes the save result to handleLoginResponse.
            val onResult = EntitlementUploader(0, this@CustomerLoginCredentialsFragment)
            val onError = FragmentCallback(this@CustomerLoginCredentialsFragment, 0)
            // Save the fields; failures are passed to onError
            viewLifecycleOwner.lifecycleScope.launch(CoroutineExceptionHandler { _, throwable -> onError.invoke(throwable) }) {
                onResult.invoke(handler.saveFields(body))
            }
        }
    }

    fun onUnsavedDialogConfirmed(dialog: DialogInterface) {
        dialog.dismiss()
        val currentFocus = requireActivity().currentFocus
        if (currentFocus != null) {
            currentFocus.clearFocus()
        }
        submitCredentials()
    }

    override fun onFieldChanged(field: FieldHandle) {
        // Skipped during a form rebuild; otherwise any change marks the form dirty, which arms the
        // back-press dialog, and sets the loading state and a subtitle.
        if (!loadingInProgress) {
            hasUnsavedChanges = true
            sessionState.setLoading(true)
            sessionState.setSubtitle(getString(2132017329))
        }
    }

    /**
     * Fetches the field list on every start, so returning to the screen reloads the form from the
     * server.
     */
    override fun onStart() {
        super.onStart()
        sessionState.setLoading(false)
        sessionState.setSubtitle("")
        val handler: CustomerLoginRequestHandler = requestHandler
        // Index 0 routes the fetched result to handleFieldsResponse.
        val onResult = PayloadWriter(0, this@CustomerLoginCredentialsFragment)
        val onError = ThrowableHandler(this@CustomerLoginCredentialsFragment)
        // Load the fields; failures are passed to onError
        viewLifecycleOwner.lifecycleScope.launch(CoroutineExceptionHandler { _, throwable -> onError.invoke(throwable) }) {
            onResult.invoke(handler.fetchFields())
        }
        // Registers this fragment so the host asks isBackHandled on back presses.
        hostActivity.setBackListener(this@CustomerLoginCredentialsFragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The menu provider is tied to the view lifecycle and active from STARTED on, so it goes
        // away with the view.
        requireActivity().addMenuProvider(ToolbarMenuProvider(), viewLifecycleOwner, Lifecycle.State.STARTED)
    }

    fun handleFieldsResponse(response: ApiResult.ResponseResult) {
        val dto = response.result as CustomerLoginFieldsResponseDto
        // Responses arriving while the fragment is not visible are dropped, so the form stays as
        // it was until a later fetch.
        if (isVisible) {
            sessionState.setLoading(true)
            if (hasUnsavedChanges) {
                sessionState.setLoading(true)
                sessionState.setSubtitle(getString(2132017329))
            }
            if (response.statusCode == 200) {
                val fields = dto.fields.stream().map(MappingFunction(0)).collect(Collectors.toList())
                // Set before clearing and adding fields so the events they trigger do not set
                // hasUnsavedChanges; it is reset once the new handler exists.
                loadingInProgress = true
                itemListView.clear()
                if (fields == null) {
                    Logger.logError("CustomerLoginCredentialsFragment", "Server returning invalid response")
                } else {
                    itemListView.addFields(fields)
                    listAdapter = ListFieldHandler(hostActivity, itemListView.getFields(), this@CustomerLoginCredentialsFragment)
                    loadingInProgress = false
                }
            } else {
                // Any status other than 200, for example 404 or 500, shows an error dialog built
                // from that status instead of the form.
                val builder = CustomErrorDialog.forStatus(hostActivity, HttpResponseStatus(response.statusCode))
                builder.setPositiveButton(2132017373, BackClickListener(0, this@CustomerLoginCredentialsFragment))
                builder.show()
            }
        }
    }

    /**
     * The visible-only block picks one of three outcomes, while the action check below runs even
     * when the fragment is not visible.
     */
    fun handleLoginResponse(response: ApiResult.ResponseResult) {
        val dto = response.result as CustomerLoginSaveResponseDto
        var dialogShown = false
        if (isVisible) {
            KeyboardUtils.resetKeyboard(activity)
            sessionState.setLoading(true)
            // this logic is used to trigger dialog message as notification from server.
            if (response.statusCode == 200 && dto.fields.isEmpty()) {
                var popupMessage = getString(2132017534)
                val serverMessage = dto.message
                if (!serverMessage.isNullOrBlank()) {
                    popupMessage = serverMessage
                }
                val username = dto.username
                // A non-blank username is stored both in the customer account and as the last
                // login attempt username in preferences.
                if (!username.isNullOrBlank()) {
                    Components.get(hostActivity).customerAccount().setCustomerUsername(username)
                    preferences.putString(MobileShopPrefKey.LAST_LOGIN_ATTEMPT_USERNAME, username)
                }
                val builder = SimpleDialogs.fromMessage(requireContext(), popupMessage)
                builder.setPositiveButton(2132017373, PaymentEvent(this@CustomerLoginCredentialsFragment))
                builder.setCancelable(false)
                builder.show()
                dialogShown = true
            } else if (listAdapter != null && dto.fields.isNotEmpty()) {
               listAdapter!!.applyResults(dto.fields.stream().map(ToDomainFunction()).collect(Collectors.toList()))
            } else {
                val builder = CustomErrorDialog.forStatus(hostActivity, HttpResponseStatus(response.statusCode))
                builder.show()
            }
        }
        val action = dto.action
        if (action != null) {
            // A LOGOUT action, compared case-insensitively, clears the session through handleError
            // when logged in with an account.
            if ("LOGOUT".equals(action.type, ignoreCase = true)) {
                if (session.isAccountLogin()) {
                    session.handleError(CartProduct())
                }
                // When the success dialog is showing, the fragment is not popped here, so the
                // dialog stays on screen.
                if (!dialogShown) {
                    popOrFinish()
                }
            }
        }
    }

    fun showFieldsLoadError(e: Throwable) {
        // Unlike showSaveError, this dialog gets a positive button with its own listener.
        val builder = CustomErrorDialog.forThrowable(hostActivity, e)
        builder.setPositiveButton(2132017373, ErrorConfirmListener(this@CustomerLoginCredentialsFragment, 0))
        builder.show()
    }

    fun showSaveError(e: Throwable) {
        CustomErrorDialog.forThrowable(hostActivity, e).show()
    }

    /**
     * These four callbacks all leave the screen through popOrFinish.
     */
    fun onDismissDialog() {
        popOrFinish()
    }

    fun onCancel() {
        popOrFinish()
    }

    fun onRetry() {
        popOrFinish()
    }

    fun onErrorConfirmed() {
        popOrFinish()
    }
}
