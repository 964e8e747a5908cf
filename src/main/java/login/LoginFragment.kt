/*
 * Implements the sign-in screen: it collects a username and password, sends them through
 * `LoginViewModel`, and reports the outcome to a `CartActionListener` callback or through the
 * `LOGIN_RESULT_REQUEST_KEY` fragment result. `onCreateView` binds the views. `onViewCreated` then
 * collects four view-model flows while the view is started: the login type drives
 * `applyLoginType`, login events lead to `finishLogin`, errors open a dialog, and a TConnect
 * server list can swap in a combined button. `attemptLogin` disables the inputs and shows loading,
 * and `onSessionSynced` restores them when a result or error arrives. The login type also decides
 * whether the screen closes itself after success or stays open for a purchase callback. The same
 * screen starts password reset, registration (browser or `CustomerDataFragment`), anonymous
 * checkout and TConnect server sign-in.
 */
package login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.manifest.dialog.BaseFragment
import app.manifest.dialog.FeatureAvailability
import app.dialog.CustomErrorDialog
import app.dialog.SimpleDialogs
import app.prefs.SharedPrefs
import app.prefs.SharedPrefs2
import app.cart.CartContextStorage
import app.set.TokenUtils
import app.profile.CurrencyFormatter
import app.keystore.UrlUtils
import de.rendavia.mticket.helper.EosViewUtils
import app.util3.KeyboardUtils
import app.customerdata.CustomerDataFragment
import app.launch.TConnectBrowserFragment
import app.pay.googlepay.GooglePayHelper
import app.login2.LoginViewModel
import app.fingerprint.FingerprintAuthenticator
import login.dto.AuthorizationCredentialsDto
import login.dto.LoginRequestDto
import passwordreset.dto.ForgotPasswordRequest
import passwordreset.dto.ForgotPasswordResponse
import auth.ApiResult
import auth.ApiException2
import registration.browser.BrowserInteractionFragment
import registration.browser.RegistrationDoneUrlParser
import tracking.Analytics
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.fragment.login.LoginType
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiCheckbox
import eos.uptrade.ui_components.EosUiInputPassword
import eos.uptrade.ui_components.EosUiTextInput
import java.math.BigDecimal

/**
 * Acts as its own click listener for the login, register, forgot-password and anonymous-checkout
 * buttons, and as the editor-action listener of the password field. It also receives
 * `onServerChosen` from the TConnect server adapter.
 */
class LoginFragment : BaseFragment(), View.OnClickListener, TextView.OnEditorActionListener, LoginServerListener, PurchaseFlowAware {

    companion object {
        const val DEFAULT_FLAGS: Int = 0

        /**
         * Keys for the values written in `onSaveInstanceState` and read back in `onCreateView`;
         * the class-name prefix keeps them apart from other entries in the same Bundle.
         */
        private val USERNAME_KEY = LoginFragment::class.java.name + ".username"

        private val PASSWORD_KEY = LoginFragment::class.java.name + ".password"
    }

    /**
     * Scoped to this fragment; its `loginType` value is read synchronously by `finishLogin`,
     * `isPurchaseFlow`, `onResume` and the anonymous-checkout branch of `onClick`.
     */
    private val viewModel: LoginViewModel by viewModels()

    /**
     * The injected fields are filled in `onAttach`, before `onCreateView` first reads the session
     * and preferences.
     */
    @Inject
    lateinit var mobileShopSession: MobileShopSession

    @Inject
    lateinit var sharedPrefsWrapper: SharedPrefs2

    @Inject
    lateinit var cartContextStorage: CartContextStorage

    /**
     * Set through `setCallback`; when it is present, `finishLogin` and anonymous checkout notify
     * it and leave the inputs disabled and loading, because the listener carries the flow on.
     */
    private var callback: CartActionListener? = null

    private lateinit var usernameInput: EosUiTextInput
    private lateinit var passwordInput: EosUiInputPassword
    private lateinit var skipPurchaseCheckbox: EosUiCheckbox
    private lateinit var bottomSheetDialog: BottomSheetDialog
    private lateinit var loginNativeButton: EosUiButton
    private lateinit var loginNativeAndTConnectButton: EosUiButton
    private lateinit var buyUnregisteredButton: EosUiButton
    private lateinit var forgotPasswordButton: EosUiButton
    private lateinit var registerButton: EosUiButton
    private lateinit var buttonContainer: FrameLayout
    private lateinit var orRegisterDivider: View
    /**
     * Stays null unless a PURCHASE_CONFIRMATION type inflated a Google Pay or PayPal button; once
     * set, `setInputsEnabled` and `onEditorAction` include it.
     */
    private var purchaseButton: View? = null

    /**
     * Null until a confirmation login type sets it; `attemptLogin` then tracks it as the analytics
     * event name in place of the default login screen name.
     */
    private var dialogTitle: String? = null
    /**
     * Null until a confirmation login type sets it; the forgot-password branch of `onClick` then
     * uses it as its analytics event name.
     */
    private var dialogMessage: String? = null
    /**
     * Remembers the last state passed to `setInputsEnabled`, so `onViewCreated` can reapply it to
     * freshly inflated views.
     */
    private var inputsEnabled: Boolean = true
    /**
     * Cleared by the confirmation login types; `setInputsEnabled` combines it with its argument,
     * so re-enabling the inputs after a request never unlocks the username field again.
     */
    private var usernameEditable: Boolean = true

    private lateinit var tConnectAdapter: TConnectServerAdapter
    private var recyclerView: RecyclerView? = null

    /**
     * Attached to both fields, so any edit re-checks that both fields have text; the login buttons
     * are enabled only while both are non-empty.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            setLoginButtonsEnabled(checkCredentialsFilled())
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * Runs each time the `loginType` flow emits, including a re-emission when the view starts
     * again. Changes are layered on the current views and nothing hidden by an earlier type is
     * restored; null or an unlisted type changes nothing.
     */
    private fun applyLoginType(loginType: LoginType?) {
        when (loginType) {
            LoginType.LOGIN -> {
                setBuyButtonVisible(false)
                loginNativeButton.isClickable = true
                sessionState.setMessage(getString(R.string.ui20_editpayment_summaryactivity_ui20_btn_login))
                sessionState.hide()
            }
            LoginType.PASSWORD_CONFIRMATION -> {
                dialogTitle = getString(R.string.ui20_tracking_screen_login_password)
                dialogMessage = getString(R.string.ui20_tracking_screen_login_password_login_password)
                setBuyButtonVisible(false)
                // Confirmation flows keep the known username fixed and only ask for the password.
                usernameEditable = false
                usernameInput.isEnabled = false
                buyUnregisteredButton.visibility = View.GONE
                registerButton.visibility = View.GONE
                skipPurchaseCheckbox.visibility = View.GONE
                orRegisterDivider.visibility = View.GONE
                loginNativeButton.setText(getString(R.string.text34))
                sessionState.setMessage(R.string.session_message_password_confirmation)
            }
            LoginType.PURCHASE -> {
                applyPurchaseState(true)
            }
            // Passing false makes `applyPurchaseState` hide the anonymous-checkout button in every
            // case.
            LoginType.PURCHASE_FORCE_REGISTERED -> {
                applyPurchaseState(false)
            }
            LoginType.PURCHASE_CONFIRMATION -> {
                // The session message is read through `mActivity`'s resources rather than
                // `getString`.
                sessionState.setMessage(mActivity.resources.getString(R.string.session_message_login))
                dialogTitle = getString(R.string.ui20_tracking_screen_purchase_registered_password)
                dialogMessage = getString(R.string.ui20_tracking_screen_purchase_registered_login_password)
                setBuyButtonVisible(false)
                usernameEditable = false
                usernameInput.isEnabled = false
                buyUnregisteredButton.visibility = View.GONE
                registerButton.visibility = View.GONE

                // `requireNotNull` throws IllegalArgumentException if the arguments lack this
                // parcelable, so whoever selects this login type must supply it under this key.
                val purchaseData = requireNotNull(arguments?.getParcelable<PurchaseConfirmationData>("LOGIN_PURCHASE_CONFIRMATION_DATA_KEY"))
                val payment = purchaseData.payment
                val cartPrice = purchaseData.cartPriceResponse
                val onlyCredits = purchaseData.hasOnlyCredits

                // The Google Pay button replaces the native login button only when the
                // availability check returns code 0 and the helper is ready to pay; otherwise the
                // native button keeps its current text and visibility.
                if (payment.id.equals("logpay_wallet_google_pay", ignoreCase = true)) {
                    val context = requireContext()
                    val status = GooglePayHelper.getInstance().checkAvailability(context)
                    if (status.code == 0) {
                        val instance = GooglePayHelper.getInstance()
                        if (instance.isReadyToPay) {
                            buttonContainer.removeAllViews()
                            // Inflated without attaching and then added by hand; its click calls
                            // `attemptLogin` directly instead of going through `onClick`.
                            purchaseButton = layoutInflater.inflate(R.layout.wallet_googlepay_mock_button, buttonContainer, false)
                            purchaseButton!!.setOnClickListener { attemptLogin() }
                            buttonContainer.addView(purchaseButton)
                            buttonContainer.visibility = View.VISIBLE
                            loginNativeButton.visibility = View.GONE
                        }
                    }
                } else if (payment.type.equals("paypal", ignoreCase = true)) {
                    // The PayPal button is only set up while the fragment still has a context and
                    // the payment's required features are available (code 0).
                    val context = context
                    if (context != null) {
                        val status = FeatureAvailability.check(context, payment.getNeededFeatures())
                        if (status.code == 0) {
                            buttonContainer.removeAllViews()
                            // Inflating with attachToRoot true returns the container, so the
                            // button is looked up by the id that belongs to the chosen layout.
                            if (payment.stored) {
                                val view = layoutInflater.inflate(R.layout.trigger_payment_paypal_payment_button, buttonContainer, true)
                                purchaseButton = view.findViewById(R.id.paypal_button)
                            } else {
                                val view = layoutInflater.inflate(R.layout.trigger_payment_paypal_payment_button_stored, buttonContainer, true)
                                purchaseButton = view.findViewById(R.id.paypal_stored_button)
                            }
                            // onClick treats this id like the login buttons
                            purchaseButton!!.id = 4321
                            buttonContainer.visibility = View.VISIBLE
                            purchaseButton!!.setOnClickListener(this)
                            loginNativeButton.visibility = View.GONE
                        }
                    }
                } else {
                    // Label choice, traced: a payment with an additional step shows `text34`. A
                    // zero total shows a continue-without-payment label, with the credit variant
                    // when only credits are used. A total such as 12.50 with no fee shows the
                    // purchase label with 12.50 formatted in the cart currency. A missing cart
                    // shows the close label.
                    val buttonText: String = if (payment.hasAdditionalStep()) {
                        getString(R.string.text34)
                    } else {
                        val cart = cartPrice.cart
                        if (cart != null) {
                            val total = cart.getTotalPrice()
                            // `compareTo` is used instead of `equals` because BigDecimal `equals`
                            // also compares scale, so 0.00 would not equal `ZERO`.
                            if (total.compareTo(BigDecimal.ZERO) == 0) {
                                if (onlyCredits) {
                                    getString(R.string.ui20_btn_continue_without_payment_credit)
                                } else {
                                    getString(R.string.ui20_btn_continue_without_payment)
                                }
                            } else {
                                val fee = payment.fee
                                // The fee's total price is shown instead of the cart total only
                                // when the payment has a fee and that fee carries a total price.
                                val priceString = if (payment.hasFee && fee != null && fee.hasTotalPrice()) {
                                    CurrencyFormatter.formatCurrency(payment.fee?.totalPrice, cart.currency)
                                } else {
                                    CurrencyFormatter.formatCurrency(cart.getTotalPrice(), cart.currency)
                                }
                                String.format(getString(R.string.ui20_editpayment_summaryactivity_ui20_btn_purchase), priceString)
                            }
                        } else {
                            getString(R.string.ui20_close)
                        }
                    }
                    loginNativeButton.setText(buttonText)
                    loginNativeButton.visibility = View.VISIBLE
                    loginNativeButton.isClickable = true
                }

                // 101 is the custom IME action id handled in onEditorAction
                passwordInput.getEditText().setImeActionLabel(resources.getString(R.string.ui20_close), 101)
                // Routes the custom action and Enter key on the password field to
                // `onEditorAction`, which clicks whichever purchase or login button is enabled.
                passwordInput.getEditText().setOnEditorActionListener(this)
                // The checkbox is only shown in this flow; `attemptLogin` stores its state in
                // preferences, and `finishLogin` copies it into the session for this login type.
                skipPurchaseCheckbox.visibility = View.VISIBLE
                // `requireView` is safe here because the collector only runs while the view
                // lifecycle is started; this is the same view held in `orRegisterDivider`.
                requireView().findViewById<View>(R.id.registrationCapsuleSeparateLine).visibility = View.GONE
            }
            else -> {}
        }
    }

    /**
     * Injection comes before `super.onAttach` so the injected fields are already set when later
     * lifecycle steps run.
     */
    override fun onAttach(context: Context) {
        RequestHeaders.get(context).inject(this)
        super.onAttach(context)
    }

    /**
     * Binds every view and listener. The native login button starts disabled and only becomes
     * enabled through the text watcher or `setInputsEnabled`, once both fields hold text.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        tConnectAdapter = TConnectServerAdapter(this)
        val root = inflater.inflate(R.layout.fragment_login, container, false) as ViewGroup
        usernameInput = root.findViewById(R.id.loginUsernameInput)
        // Username prefill order: the current session's username, then the last attempted username
        // from preferences, then an empty string.
        usernameInput.setText(mobileShopSession.getUsername() ?: sharedPrefsWrapper.getString(MobileShopPrefKey.LAST_LOGIN_ATTEMPT_USERNAME, ""))
        usernameInput.getEditText().addTextChangedListener(textWatcher)
        passwordInput = root.findViewById(R.id.loginPasswordInput)
        passwordInput.getEditText().addTextChangedListener(textWatcher)
        passwordInput.getEditText().setOnEditorActionListener(this)
        skipPurchaseCheckbox = root.findViewById(R.id.skipPurchaseConfirmationCheckbox)
        forgotPasswordButton = root.findViewById(R.id.forgotPasswordButton)
        loginNativeButton = root.findViewById(R.id.btnCart)
        loginNativeButton.setEnabled(false)
        loginNativeButton.visibility = View.VISIBLE
        loginNativeButton.setOnClickListener(this)
        buyUnregisteredButton = root.findViewById(R.id.buyAsUnregisteredCustomer)
        buyUnregisteredButton.setOnClickListener(this)
        registerButton = root.findViewById(R.id.loginReg)
        registerButton.setOnClickListener(this)
        orRegisterDivider = root.findViewById(R.id.registrationCapsuleSeparateLine)
        buttonContainer = root.findViewById(R.id.buttonContainer)
        loginNativeAndTConnectButton = root.findViewById(R.id.loginNativeAndTConnectButton)
        // The combined native-and-TConnect button stays hidden until `onViewCreated` receives a
        // non-empty server list.
        loginNativeAndTConnectButton.visibility = View.GONE
        // The main part of the combined button is handled in `onClick` as a login click; its
        // second part opens the server sheet instead.
        loginNativeAndTConnectButton.findViewById<View>(R.id.main_button2)?.setOnClickListener(this)
        bottomSheetDialog = BottomSheetDialog(requireContext())
        loginNativeAndTConnectButton.buttonTwo().setOnClickListener { showBottomSheet() }
        forgotPasswordButton.setOnClickListener(this)

        // The server sheet is built once per view; a picked server comes back through
        // `onServerChosen`.
        val sheetView = layoutInflater.inflate(R.layout.tconnect_server_sheet, root, false)
        recyclerView = sheetView.findViewById(R.id.tconnectServerList)
        recyclerView?.adapter = tConnectAdapter
        bottomSheetDialog.setContentView(sheetView)

        // Restored text takes precedence over the session or preference prefill.
        if (savedInstanceState != null) {
            val username = savedInstanceState.getString(USERNAME_KEY)
            if (username != null) {
                usernameInput.setText(username)
            }
            val password = savedInstanceState.getString(PASSWORD_KEY)
            if (password != null) {
                passwordInput.setText(password)
            }
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to `viewLifecycleOwner`, so the menu provider is removed when the view is destroyed
        // and not added twice on recreation.
        requireActivity().addMenuProvider(ToolbarMenuProvider(), viewLifecycleOwner, Lifecycle.State.STARTED)
        // Reapplies the enabled state kept in `inputsEnabled`, so a view recreated during a
        // request stays disabled.
        setInputsEnabled(inputsEnabled)

        // A missing type in the result falls back to LOGIN inside `onLoginTypeResult`.
        parentFragmentManager.setFragmentResultListener("LOGIN_TYPE_REQUEST_KEY", this) { requestKey, result ->
            onLoginTypeResult(requestKey, result)
        }

        // `repeatOnLifecycle` cancels these collectors when the view drops below STARTED and
        // restarts them on return. Each flow gets its own child `launch` so that one suspended
        // collect does not block the others.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.loginType.collect { applyLoginType(it) }
                }
                launch {
                    // Only results that carry data are handled. The inputs are restored first,
                    // then success finishes the login and the XiXo failure shows an error dialog;
                    // any other result type throws.
                    viewModel.events.collect { result ->
                        if (result.hasData) {
                            val loginResult = result.data
                            onSessionSynced()
                            if (loginResult is MobileShopSession.LoginResult.Success) {
                                finishLogin()
                            } else if (loginResult is MobileShopSession.LoginResult.XiXoLoginFailed) {
                                val context = requireContext()
                                CustomErrorDialog.createErrorDialog(context, loginResult.throwable).show()
                            } else {
                                throw NoWhenBranchMatchedException()
                            }
                        }
                    }
                }
                launch {
                    viewModel.errorFlow.collect { result ->
                        if (result.hasData) {
                            val throwable = result.data
                            // A 401 status also triggers haptic feedback. Every error shows a
                            // dialog and ends the loading state through `onSessionSynced`.
                            if (throwable is ApiException2 && throwable.getStatusCode() == 401) {
                                UrlUtils.performHaptic(view)
                            }
                            val context = requireContext()
                            CustomErrorDialog.createErrorDialog(context, throwable).show()
                            onSessionSynced()
                        }
                    }
                }
                launch {
                    // The TConnect list is only collected when the active backend enables it. An
                    // empty list keeps the plain login button, and a non-empty list fills the
                    // sheet and shows the combined button instead.
                    val activeBackend = BackendRegistry.requireActiveBackend()
                    if (activeBackend.isTConnectEnabled) {
                        viewModel.tConnectServerList.collect { servers ->
                            if (servers.isEmpty()) {
                                loginNativeButton.visibility = View.VISIBLE
                                loginNativeAndTConnectButton.visibility = View.GONE
                            } else {
                                tConnectAdapter.submitList(servers)
                                loginNativeButton.visibility = View.GONE
                                loginNativeAndTConnectButton.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Completes the login path without sending a request; the caller must have established the
     * session.
     */
    fun onLoginRequested() {
        finishLogin()
    }

    /**
     * The context check skips work when a result arrives after the fragment has detached.
     * Otherwise it removes the stored last-ticket-sync preference and re-enables the inputs and
     * session state.
     */
    private fun onSessionSynced() {
        if (context != null) {
            sharedPrefsWrapper.remove(MobileShopPrefKey.LAST_TICKET_SYNC)
            setInputsEnabled(true)
            setLoading(false)
            sessionState.setEnabled(true)
        }
    }

    /**
     * Uses the password field's window token, which hides the keyboard regardless of which field
     * has focus.
     */
    private fun hideKeyboard() {
        val imm = mActivity.getSystemService("input_method") as InputMethodManager
        imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 2)
    }

    /**
     * Untrimmed check, so whitespace-only text enables the buttons here while `attemptLogin` trims
     * it and then reports an empty-field error.
     */
    private fun checkCredentialsFilled(): Boolean {
        return !TextUtils.isEmpty(passwordInput.getEditText().text) && !TextUtils.isEmpty(usernameInput.getEditText().text)
    }

    /**
     * Validates the trimmed fields and, when both are present, locks the UI and hands the request
     * to the view model; the result comes back through the events or error flow.
     */
    private fun attemptLogin() {
        var isFilled = true
        val analytics = Analytics.getInstance()
        val screenName = if (dialogTitle == null) getString(R.string.ui20_tracking_screen_login) else dialogTitle!!
        analytics.trackEvent(screenName)

        // Trimming every character up to the space code removes control characters as well as
        // spaces, like Java's `String.trim`.
        val username = usernameInput.getText().toString().trim { it <= ' ' }
        val password = passwordInput.getText().toString().trim { it <= ' ' }
        val skipPurchase = skipPurchaseCheckbox.isChecked()

        // Both fields are checked before returning, so an empty username and an empty password
        // both show their error at once.
        if (username.isEmpty()) {
            usernameInput.setError(mActivity.resources.getString(R.string.ui20_ride_change_ledgermessage_unreadmsg_cap))
            isFilled = false
        }

        if (password.isEmpty()) {
            passwordInput.setError(mActivity.resources.getString(R.string.ui20_ride_change_ledgermessage_unreadmsg_cap))
            isFilled = false
        }

        if (isFilled) {
            setInputsEnabled(false)
            setLoading(true)
            // The checkbox state is written before the request and is stored whether or not the
            // login succeeds.
            sharedPrefsWrapper.putBoolean(MobileShopPrefKey.CHECKBOX_LOGIN, skipPurchase)
            hideKeyboard()

            val credentials = AuthorizationCredentialsDto(password, username)
            // Manual logins pass the checkbox value and false as the last argument; the
            // registration result in `onActivityResult` passes true for both.
            viewModel.executeLoginRequest(LoginRequestDto(credentials), skipPurchase, false)
        }
    }

    /**
     * Called on successful login. It may notify the callback, and for non-purchase types it posts
     * a success result and closes the screen.
     */
    private fun finishLogin() {
        val loginType = viewModel.loginType.value
        // Only the purchase-confirmation flow copies the skip checkbox into the session's
        // confirmed-purchase flag.
        if (loginType == LoginType.PURCHASE_CONFIRMATION) {
            mobileShopSession.setConfirmedPurchase(skipPurchaseCheckbox.isChecked)
        }

        // With a callback present, the inputs stay disabled and loading so the listener can
        // continue without further edits.
        callback?.let {
            it.onLoginCompleted()
            setInputsEnabled(false)
            setLoading(true)
        }

        val loginType2 = viewModel.loginType.value
        // PURCHASE and PURCHASE_FORCE_REGISTERED keep the fragment open and rely on the callback
        // alone. Every other type posts LOGIN_SUCCESS to the activity's fragment manager and then
        // pops.
        if (loginType2 != LoginType.PURCHASE && loginType2 != LoginType.PURCHASE_FORCE_REGISTERED) {
            val result = Bundle().apply {
                putString("LOGIN_RESULT_BUNDLE_KEY", "LOGIN_SUCCESS")
            }
            getActivityFragments().getFragmentManager().setFragmentResult("LOGIN_RESULT_REQUEST_KEY", result)
            popOrFinish()
        }
    }

    /**
     * Accepts the custom action id, IME_ACTION_DONE, or a hardware Enter key-down; anything else
     * returns false so the default handling runs. Each of the two buttons that is enabled is
     * clicked, and the event is consumed even if neither is.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        val isEnter = event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER
        if (actionId != 101 && actionId != EditorInfo.IME_ACTION_DONE && !isEnter) {
            return false
        }
        if (purchaseButton != null && purchaseButton!!.isEnabled) {
            onClick(purchaseButton!!)
        }
        if (loginNativeButton.isEnabled) {
            onClick(loginNativeButton)
        }
        return true
    }

    /**
     * Can only hide the anonymous-checkout button; passing true leaves its visibility as it is.
     */
    private fun setBuyButtonVisible(visible: Boolean) {
        if (!visible) {
            buyUnregisteredButton.visibility = View.GONE
        }
    }

    /**
     * The login buttons follow `checkCredentialsFilled` rather than the argument, so filled fields
     * keep them enabled while the inputs are locked. The loading state comes from `setLoading`
     * instead.
     */
    private fun setInputsEnabled(enabled: Boolean) {
        inputsEnabled = enabled
        usernameInput.isEnabled = enabled && usernameEditable
        passwordInput.setEnabled(enabled)
        skipPurchaseCheckbox.setEnabled(enabled)
        purchaseButton?.isEnabled = enabled
        val credentialsFilled = checkCredentialsFilled()
        loginNativeButton.setEnabled(credentialsFilled)
        loginNativeAndTConnectButton.setEnabled(credentialsFilled)
        buyUnregisteredButton.setEnabled(enabled)
        forgotPasswordButton.setEnabled(enabled)
        recyclerView?.isEnabled = enabled
    }

    /**
     * The anonymous-checkout button survives only if all four hold: a purchase flag, backend
     * support for anonymous login, an anonymous type other than "none" (a missing preference
     * counts as "none"), and enabled customer-data settings.
     */
    private fun applyPurchaseState(isPurchase: Boolean) {
        setBuyButtonVisible(isPurchase && BackendRegistry.requireActiveBackend().hasAnonymousLogin() &&
                "none" != SharedPrefs.getString(mActivity, MobileShopPrefKey.ANONYMOUS_TYPE, "none") &&
                config.settings.customerDataSettings.isEnabled)
        sessionState.setMessage(R.string.ui20_editpayment_summaryactivity_ui20_btn_login)
    }

    /**
     * Applies to both login buttons, because either may be the visible one depending on the
     * TConnect list.
     */
    private fun setLoading(loading: Boolean) {
        loginNativeButton.setLoading(loading)
        loginNativeAndTConnectButton.setLoading(loading)
    }

    private fun setLoginButtonsEnabled(enabled: Boolean) {
        loginNativeButton.setEnabled(enabled)
        loginNativeAndTConnectButton.setEnabled(enabled)
    }

    /**
     * Opened by the second part of the combined login button.
     */
    fun showBottomSheet() {
        bottomSheetDialog.show()
    }

    /**
     * Ends the loading started in `onUsernameDialogConfirm` and reopens the keyboard. Only status
     * 200 shows the server's message; other codes just stop loading, and a 200 without a message
     * is logged.
     */
    fun onPasswordResetResponse(response: ApiResult.ResponseResult<ForgotPasswordResponse>) {
        setLoading(false)
        KeyboardUtils.show(activity)
        if (response.statusCode == 200) {
            val message = response.result.getMessage()
            if (message != null) {
                val context = requireContext()
                SimpleDialogs.createMessageDialog(context, message).show()
            } else {
                Logger.logError("LoginFragment", "Password reset response has no message")
            }
        }
    }

    /**
     * First replays activity results queued while the fragment was not resumed. Fingerprint
     * confirmation then starts only in PURCHASE_CONFIRMATION, and only when the permission is
     * granted, the preference (default true) allows it, the backend supports it and valid tickets
     * exist.
     */
    override fun onResume() {
        super.onResume()
        deliverQueuedResults()
        Analytics.getInstance().trackScreen(context as Activity?, getString(R.string.mshop_scren_login))

        if (viewModel.loginType.value == LoginType.PURCHASE_CONFIRMATION) {
            val fingerprintConfirmation = sharedPrefsWrapper.getBoolean(MobileShopPrefKey.CHECKBOX_FINGERPRINT_CONFIRMATION, true)
            if (ContextCompat.checkSelfPermission(requireActivity(), "android.permission.USE_FINGERPRINT") == PackageManager.PERMISSION_GRANTED &&
                    fingerprintConfirmation && BackendRegistry.requireActiveBackend().supportsFingerprint() && TokenUtils.hasValidTickets(context)) {
                val authenticator = FingerprintAuthenticator(activity, this, this)
                if (authenticator.isAvailable) {
                    authenticator.startListening()
                }
            }
        }
    }

    fun setCallback(callback: CartActionListener?) {
        this.callback = callback
    }

    /**
     * Returns true for the confirmation types, for any other type and for a null value; it returns
     * false only for LOGIN, PURCHASE and PURCHASE_FORCE_REGISTERED.
     */
    override fun isPurchaseFlow(): Boolean {
        val loginType = viewModel.loginType.value
        return loginType != LoginType.LOGIN && loginType != LoginType.PURCHASE && loginType != LoginType.PURCHASE_FORCE_REGISTERED
    }

    /**
     * A missing key falls back to LOGIN, while an unknown name makes `valueOf` throw
     * IllegalArgumentException.
     */
    fun onLoginTypeResult(requestKey: String, result: Bundle) {
        val loginTypeName = result.getString("LOGIN_TYPE_BUNDLE_KEY", LoginType.LOGIN.name)
        viewModel.setLoginType(LoginType.valueOf(loginTypeName))
    }

    /**
     * Empty text keeps the dialog open and shows an error. Text is not trimmed, so a username of
     * only spaces is sent; otherwise the dialog closes and the reset request starts with loading
     * shown.
     */
    fun onUsernameDialogConfirm(usernameInput: EosUiTextInput?, dialog: AlertDialog) {
        if (usernameInput != null) {
            val username = usernameInput.getText().toString()
            if (username.length > 0) {
                dialog.dismiss()
                KeyboardUtils.hide(activity)
                setLoading(true)
                viewModel.executeForgotPasswordRequest(ForgotPasswordRequest(username), this)
            } else {
                usernameInput.setError(getString(R.string.ui20_ride_change_ledgermessage_unreadmsg_cap))
            }
        }
    }

    /**
     * Only a visible fragment writes the trimmed field values, so a hidden instance restores the
     * prefill from `onCreateView` instead.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (isVisible) {
            val username = usernameInput.text.toString().trim { it <= ' ' }
            outState.putString(USERNAME_KEY, username)
            val password = passwordInput.text.toString().trim { it <= ' ' }
            outState.putString(PASSWORD_KEY, password)
        }
    }

    /**
     * Closes the server sheet and opens the TConnect browser for the chosen server, registered
     * with target request code 31.
     */
    override fun onServerChosen(server: TConnectDisplayItem) {
        bottomSheetDialog.dismiss()
        val serverId = server.connectServer.id
        val fragment = TConnectBrowserFragment(serverId)
        fragment.setTargetFragment(this, 31)
        navigateToFragment(fragment, null)
    }

    /**
     * Results that arrive while the fragment is not resumed are queued for `deliverQueuedResults`
     * in `onResume`. Code 30 is the request code given to `CustomerDataFragment`, and all other
     * codes go to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!isResumed) {
            queueActivityResult(requestCode, resultCode, data)
        } else if (requestCode == 30) {
            if (resultCode == Activity.RESULT_OK) {
                val username = data?.getStringExtra("customerUsername")
                val password = data?.getStringExtra("customerPassword")
                // `isGraphic` requires at least one printable non-space character. Both values
                // present logs in right away; a username alone only prefills the field.
                if (username != null && TextUtils.isGraphic(username) && password != null && TextUtils.isGraphic(password)) {
                    val credentials = AuthorizationCredentialsDto(password, username)
                    viewModel.executeLoginRequest(LoginRequestDto(credentials), true, true)
                } else if (username != null && TextUtils.isGraphic(username)) {
                    usernameInput.setText(username)
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Routes clicks by view id: the login buttons and the wallet button all call `attemptLogin`,
     * and the other ids start password reset, anonymous checkout or registration.
     */
    override fun onClick(v: View) {
        val tag = Logger.NONE
        val viewId = v.id
        // Read up front so the password-reset dialog can be prefilled with the current username.
        val username = usernameInput.text.toString().trim { it <= ' ' }

        if (viewId == R.id.btLogin || viewId == 4321 || viewId == R.id.btnCart || viewId == R.id.main_button2) {
            attemptLogin()
        } else if (viewId == R.id.forgotPasswordButton) {
            val screenName = if (dialogMessage == null) getString(R.string.ui20_tracking_screen_login_forgot_password) else dialogMessage!!
            Analytics.getInstance().trackEvent(screenName)

            // Backends with browser login reset the password in an embedded browser; the others
            // open a username dialog that calls the view model.
            if (BackendRegistry.requireActiveBackend().usesBrowserLogin()) {
                val authUri = BackendRegistry.requireActiveBackend().authUri
                val doneUri = BackendRegistry.requireActiveBackend().doneUri
                val title = getString(R.string.ui20_btn_forgot_password)
                val browserFragment = BrowserInteractionFragment(authUri, doneUri, null, title, false)
                getActivityFragments().showFragment(browserFragment, null, true, "BrowserInteractionFragment")
            } else {
                val dialogView = requireActivity().layoutInflater.inflate(R.layout.identification_dialog, null)
                val usernameInputDialog = dialogView.findViewById<EosUiTextInput>(R.id.usernameInput)
                // The prefill only happens when the dialog layout has the field and the screen
                // already holds a non-blank username; the cursor is placed after the text.
                if (usernameInputDialog != null && username.length > 0) {
                    usernameInputDialog.setText(username)
                    usernameInputDialog.getEditText().setSelection(username.length)
                }
                val builder = AlertDialog.Builder(requireContext())
                builder.setView(dialogView)
                builder.setNegativeButton(R.string.ui20_btn_cancel, null)
                builder.applyDefaults()
                val dialog = builder.show()
                // The listener is set on the shown dialog's positive button, replacing that
                // button's default click handling with `UsernameDialogListener`.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(UsernameDialogListener(usernameInputDialog, dialog, this))

                val usernameDialogInput = usernameInputDialog as? EosUiTextInput
                EosViewUtils.setKeyboardFocusAndCursorToEnd(usernameDialogInput?.getEditText())
            }
        } else if (viewId == R.id.buyAsUnregisteredCustomer) {
            // Anonymous checkout: locks the UI, marks the session anonymous, and saves a copied
            // cart context with the customer data cleared from its price request.
            setInputsEnabled(false)
            setLoading(true)
            mobileShopSession.setAnonymousLogin(true)
            val cartContext = cartContextStorage.getCartContext().copy()
            cartContext.cartPriceRequestBody.customer.clear()
            cartContextStorage.saveCartContext(cartContext)

            // The callback is copied to a local so the null check and the call use the same
            // reference.
            val callback = callback
            if (callback != null) {
                callback.onUnregisteredCheckout()
                setInputsEnabled(false)
                setLoading(true)
            }

            // Every type except PURCHASE posts LOGIN_UNREGISTERED and pops, including
            // PURCHASE_FORCE_REGISTERED; PURCHASE stays open and relies on the callback.
            val loginType = viewModel.loginType.value
            if (loginType != LoginType.PURCHASE) {
                val result = Bundle().apply {
                    putString("LOGIN_RESULT_BUNDLE_KEY", "LOGIN_UNREGISTERED")
                }
                val fragmentManager = getActivityFragments().getFragmentManager()
                fragmentManager.setFragmentResult("LOGIN_RESULT_REQUEST_KEY", result)
                popOrFinish()
            }
        } else if (viewId == R.id.loginReg) {
            val screenName = getString(R.string.ui20_tracking_screen_registration)
            Analytics.getInstance().trackEvent(screenName)
            hideKeyboard()
            val activeBackend = BackendRegistry.requireActiveBackend()
            // Web customer data opens the backend's registration page in a browser, with a done
            // URL built from the base URL and registration path. Otherwise `CustomerDataFragment`
            // opens with request code 30, whose result is handled in `onActivityResult`.
            if (activeBackend.usesWebCustomerData()) {
                val doneUri = activeBackend.registrationPath
                val registrationUrl = activeBackend.baseUrl
                val fullRegistrationUrl = RegistrationDoneUrlParser.buildUrlWithPath(registrationUrl, doneUri)
                val title = getString(R.string.ui20_btn_registration)
                getActivityFragments().showFragment(
                    BrowserInteractionFragment(registrationUrl, fullRegistrationUrl, title, getString(R.string.ui20_tracking_screen_registration_browser)),
                    null, true, "BrowserInteractionFragment"
                )
            } else {
                val customerDataFragment = CustomerDataFragment()
                customerDataFragment.setTargetFragment(this, 30)
                getActivityFragments().showFragment(customerDataFragment, null, true, "CustomerDataFragment")
            }
        }
    }
}
