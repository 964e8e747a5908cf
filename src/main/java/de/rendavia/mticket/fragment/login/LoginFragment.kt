/*
 * Runs a login screen that reads a username and password, sends them through LoginViewModel and
 * turns the reply into a session login, an error dialog or a fragment result for the caller.
 * onCreateView builds the views, and onViewCreated collects the login type, which comes from the
 * view model or a LOGIN_TYPE_REQUEST_KEY result, and lets setUpUi reshape the screen for plain
 * login, password confirmation, purchase or purchase confirmation. A login runs onClickLogin, then
 * onLogin, which disables the view and shows loading, then executeLoginRequest, the loginStatus
 * flow, onLoginResponseReceived, mobileShopSession.asyncLogin and finally onLoginSuccessful. Each
 * response branch and the error flow call onPostLogin to enable the view again. Side routes cover
 * anonymous purchase, registration, forgot password, T-Connect server login from a bottom sheet
 * and biometric confirmation, which skips the network login.
 */
package de.rendavia.mticket.fragment.login

import android.Manifest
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
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.customer.passwordreset.dto.ForgotPasswordRequestDto
import de.rendavia.mobileservice.customer.passwordreset.dto.ForgotPasswordResponseDto
import de.rendavia.mobileservice.login.dto.AuthorizationCredentialsDto
import de.rendavia.mobileservice.login.dto.LoginRequestDto
import de.rendavia.mticket.BaseCartFragment
import de.rendavia.mticket.FeatureChecker
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.biometric.BiometricConfirmationAccessor
import de.rendavia.mticket.buyticket.login.LoginViewModel
import de.rendavia.mticket.common.FormatUtils
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.common.ServiceUtils
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.dialog.CustomErrorDialog
import de.rendavia.mticket.dialog.CustomInfoDialog
import de.rendavia.mticket.fragment.context.CartContextStorage
import de.rendavia.mticket.fragment.customerdata.CustomerDataFragment
import de.rendavia.mticket.fragment.web.interaction.BrowserInteractionFragment
import de.rendavia.mticket.fragment.web.interaction.RegistrationDoneUrlParser
import de.rendavia.mticket.fragment.web.tconnect.TConnectBrowserFragment
import de.rendavia.mticket.googlepay.GooglePayAccessor
import de.rendavia.mticket.helper.EosViewUtils
import de.rendavia.mticket.helper.HapticFeedbackHandler
import de.rendavia.mticket.helper.JWTHelper
import de.rendavia.mticket.helper.WindowFlagManagerUtil
import de.rendavia.mticket.model.cartprice.CartPriceResponse
import auth2.Authorization
import de.rendavia.mticket.model.payment.Payment
import de.rendavia.mticket.model.tconnect.TConnectServer
import de.rendavia.mticket.request.password.ForgotPasswordResponseCallback
import de.rendavia.mticket.session.LoginCallback
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper
import de.rendavia.mticket.tracking.Tracking
import de.rendavia.mticket.peer.storage.StorageRepositoryWrapper
import de.rentero.mobile.android.R
import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiCheckbox
import eos.uptrade.ui_components.EosUiInputPassword
import eos.uptrade.ui_components.EosUiTextInput
import java.math.BigDecimal
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Implements the click, editor-action, T-Connect list, biometric and forgot-password callbacks
 * itself, so it passes `this` as the listener to views, the adapter, BiometricConfirmationAccessor
 * and the forgot-password request.
 */
class LoginFragment : BaseCartFragment(), View.OnClickListener, TextView.OnEditorActionListener, TConnectListItemCallback, BiometricConfirmationCallback, ForgotPasswordResponseCallback {

    /**
     * Filled by injection in onAttach. Holds the stay-logged-in flag, the last attempted username
     * used for prefill, the biometric-confirmation flag and the ticket-sync entry that onPostLogin
     * removes.
     */
    @Inject
    lateinit var sharedPrefsWrapper: SharedPrefsWrapper

    /**
     * Gives the prefilled username, performs asyncLogin after a 200 response and records whether
     * the purchase counts as confirmed.
     */
    @Inject
    lateinit var mobileShopSession: MobileShopSession

    @Inject
    lateinit var storageRepository: StorageRepositoryWrapper

    /**
     * Holds the cart context; doAnonymousPurchase replaces it with a copy whose cart is marked as
     * an anonymous purchase.
     */
    @Inject
    lateinit var cartContextStorage: CartContextStorage

    /**
     * Set from outside through setLoginCallback. When it is present it is told about a finished
     * login or a skipped anonymous login, and the view is put back into its loading state
     * afterwards.
     */
    private var mLoginCallback: LoginFinishedListener? = null
    /**
     * Receives this fragment as its item callback, so a tapped server arrives in
     * onClick(TConnectDisplayItem).
     */
    internal lateinit var mTConnectAdapter: TConnectServerListAdapter
    private lateinit var mButtonRegister: EosUiButton
    private lateinit var mButtonForgotPassword: EosUiButton
    private lateinit var mEditTextInputUsername: EosUiTextInput
    private lateinit var mEditTextInputPassword: EosUiInputPassword
    private lateinit var mCheckboxSkipPurchaseConfirmation: EosUiCheckbox
    internal lateinit var mButtonLoginNative: EosUiButton
    internal lateinit var mButtonLoginNativeAndTConnect: EosUiButton
    private lateinit var mButtonBuyUnregistered: EosUiButton
    private lateinit var mOrRegisterDivider: View
    private lateinit var mButtonContainer: FrameLayout
    /**
     * Set only in purchase confirmation when the wallet or PayPal button replaces the native one;
     * otherwise it stays null, which is why setViewEnabled and onEditorAction use safe calls on
     * it.
     */
    private var mButtonPurchase: View? = null
    /**
     * Tracking-name overrides set by the confirmation setups; while null, the click handlers fall
     * back to the default tracking strings.
     */
    private var mTrackForgotPasswordButton: String? = null
    private var mTrackLoginButton: String? = null
    /**
     * Created in onCreateView, and the `!!` uses in the button listener and
     * onClick(TConnectDisplayItem) rely on that having run.
     */
    private var tConnectBottomSheetDialog: BottomSheetDialog? = null
    private var mTConnectRecyclerView: RecyclerView? = null
    /**
     * The factory receives the fragment arguments, so the view model can take its starting values
     * from them.
     */
    private val viewModel: LoginViewModel by viewModels {
        viewModelFactoryProvider.create(this, arguments)
    }

    /**
     * Kept so that setAllowNameChange can combine it with the name lock; the username field is
     * editable only while both flags are true.
     */
    private var mViewEnabled = true
    private var mAllowNameChange = true
    /**
     * setBuyAnonEnabled can only hide the unregistered-purchase button; while the flag is true,
     * its visibility comes from the layout and from hideRegisterButtons.
     */
    private var mBuyAnonEnabled = false

    /**
     * Attached to both input fields, so each keystroke in either field checks again whether the
     * login buttons may be enabled.
     */
    private val loginDataTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            //enable/disable login button considering if both username and password are not empty
            enableLoginButton(isEmailAndPasswordFilled)
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * Works on the object that copy() returns, marks its cart as confirmed for anonymous purchase
     * and stores it back through setCartContext.
     */
    private fun doAnonymousPurchase() {
        val cartContext = cartContextStorage.cartContext.copy()
        cartContext.cartPriceRequestBody.cart.confirmAnonymous()
        cartContextStorage.setCartContext(cartContext)

        // onClick has already called onPreLogin before this. Calling it again after notifying the
        // listener keeps the inputs disabled and the buttons loading while the listener moves on.
        mLoginCallback?.let {
            it.onLoginSkippedForAnonymousPurchase()
            onPreLogin()
        }

        // For every login type except PURCHASE, including a type not set yet, LOGIN_UNREGISTERED
        // is published under LOGIN_RESULT_REQUEST_KEY and the fragment leaves; in PURCHASE it
        // stays open and relies on the listener alone.
        if (viewModel.loginType.value != LoginType.PURCHASE) {
            // create a Bundle with any data you want to pass as result
            val result = Bundle()
            result.putString("LOGIN_RESULT_BUNDLE_KEY", "LOGIN_UNREGISTERED")
            // use request key to set result
            eosFragmentManager.fragmentManager.setFragmentResult("LOGIN_RESULT_REQUEST_KEY", result)
            popBackStackOrFinishActivity()
        }
    }

    /**
     * saves the state of the "stay logged in" checkbox
     *
     * @param isChecked the state of the checkbox
     */
    private fun saveCheckboxState(isChecked: Boolean) {
        // Stored under CHECKBOX_LOGIN each time a login is attempted, even if that login then
        // fails.
        sharedPrefsWrapper.putBooleanPreference(MobileShopPrefKey.CHECKBOX_LOGIN, isChecked)
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so every injected field is set before the base
        // class's attach logic and all later lifecycle callbacks.
        MainComponentLocator.getMainComponent(context).inject(this)
        super.onAttach(context)
    }

    /**
     * Assigns every lateinit view. Any method that touches them before this runs, for example an
     * early setUpUi, throws UninitializedPropertyAccessException.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        mTConnectAdapter = TConnectServerListAdapter(this)
        val layoutView = inflater.inflate(R.layout.eos_ms_rentero_fragment_login, container, false) as ViewGroup
        mEditTextInputUsername = layoutView.findViewById(R.id.rentero_login_email_input)
        // prefill with the session user or the last attempted username
        val activeUsername = mobileShopSession.getUsername()
        // The username of the session wins; only when the session has none is the last attempted
        // username from the preferences used.
        if (activeUsername != null) {
            mEditTextInputUsername.text = activeUsername
        } else {
            val backupUsername = sharedPrefsWrapper.getStringPreference(MobileShopPrefKey.LAST_LOGIN_ATTEMPT_USERNAME, "")
            mEditTextInputUsername.text = backupUsername
        }
        // The watchers are attached only after the prefill. Their callback calls
        // enableLoginButton, which reads the login buttons, and those are assigned further down,
        // so a text change fired earlier would throw.
        mEditTextInputUsername.editText.addTextChangedListener(loginDataTextWatcher)
        mEditTextInputPassword = layoutView.findViewById(R.id.rentero_login_password_input)
        mEditTextInputPassword.editText.addTextChangedListener(loginDataTextWatcher)
        mEditTextInputPassword.editText.setOnEditorActionListener(this)
        mCheckboxSkipPurchaseConfirmation = layoutView.findViewById(R.id.rentero_skip_purchase_confirmation)
        mButtonForgotPassword = layoutView.findViewById(R.id.rentero_login_forgot_password_button)
        mButtonLoginNative = layoutView.findViewById(R.id.rentero_login_login_button)
        // onViewCreated's setViewEnabled checks this again, so a prefilled username with an empty
        // password still leaves the button disabled.
        mButtonLoginNative.isEnabled = false //requires a user interaction to enable
        mButtonLoginNative.visibility = View.VISIBLE
        mButtonLoginNative.setOnClickListener(this)

        mButtonBuyUnregistered = layoutView.findViewById(R.id.rentero_login_buy_unregistered_button)
        mButtonBuyUnregistered.setOnClickListener(this)
        mButtonRegister = layoutView.findViewById(R.id.rentero_login_register_button)
        mButtonRegister.setOnClickListener(this)
        mOrRegisterDivider = layoutView.findViewById(R.id.rentero_login_divider)

        mButtonContainer = layoutView.findViewById(R.id.button_container)

        mButtonLoginNativeAndTConnect = layoutView.findViewById(R.id.rentero_login_login_button_double)
        // The two-part button starts hidden. Its primary part uses the same onClick path as the
        // native login button through the eos_ui_button_two_primary id, and its second part opens
        // the T-Connect sheet.
        mButtonLoginNativeAndTConnect.visibility = View.GONE
        val primaryButtonComponent = mButtonLoginNativeAndTConnect.findViewById<View>(R.id.eos_ui_button_two_primary)
        primaryButtonComponent?.setOnClickListener(this)

        tConnectBottomSheetDialog = BottomSheetDialog(requireContext())
        mButtonLoginNativeAndTConnect.buttonTwo().setOnClickListener {
            tConnectBottomSheetDialog!!.show()
        }

        // The forgot-password and registration controls depend on the features of the active
        // backend; a feature that is missing hides the control instead of giving it a listener.
        if (BackendManager.getActiveBackend().hasFeatureForgotPassword()) {
            mButtonForgotPassword.setOnClickListener(this)
        } else {
            mButtonForgotPassword.visibility = View.GONE
        }

        if (!BackendManager.getActiveBackend().hasFeatureRegistration()) {
            mButtonRegister.visibility = View.GONE
            mOrRegisterDivider.visibility = View.GONE
        }
        // Inflated with layoutView as parent only for layout parameters (attachToRoot false); the
        // view is then placed into the bottom sheet dialog instead.
        val bottomSheetView = layoutInflater.inflate(R.layout.eos_ms_rentero_fragment_login_tconnect_bottom_sheet, layoutView, false)
        mTConnectRecyclerView = bottomSheetView.findViewById(R.id.tconnect_recycler)
        mTConnectRecyclerView?.adapter = mTConnectAdapter
        tConnectBottomSheetDialog!!.setContentView(bottomSheetView)
        // Restoring runs last, so all views and watchers exist, and the restored text enables or
        // disables the buttons through the watcher.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
        return layoutView
    }

    /**
     * Called from the loginType collector on each emission and again after each restart of the
     * lifecycle. The setup methods only change what they touch and never restore what another
     * setup hid; a null type leaves the screen as it is.
     */
    internal fun setUpUi(loginType: LoginType?) {
        when (loginType) {
            LoginType.LOGIN -> setupLogin()
            LoginType.PASSWORD_CONFIRMATION -> setupPasswordConfirmation()
            LoginType.PURCHASE -> setupPurchase(true)
            LoginType.PURCHASE_FORCE_REGISTERED -> setupPurchase(false)
            LoginType.PURCHASE_CONFIRMATION -> setupPurchaseConfirmation()
            null -> {}
        }
    }

    /**
     * Also hides the navigation controller, unlike the other setups.
     */
    private fun setupLogin() {
        setBuyAnonEnabled(false)
        mButtonLoginNative.isClickable = true
        navigationController.setHeadline(getString(R.string.eos_ms_headline_login))
        navigationController.hide()
    }

    /**
     * The username is locked and the registration and anonymous controls are removed, so only the
     * password of the known account can be entered.
     */
    private fun setupPasswordConfirmation() {
        setTrackLoginButton(getString(R.string.eos_ms_rentero_tracking_password_confirmation_button_confirm_password))
        setTrackForgotPasswordButton(getString(R.string.eos_ms_rentero_tracking_password_confirmation_button_forgot_password))
        setBuyAnonEnabled(false)
        setAllowNameChange(false)
        hideRegisterButtons()
        mCheckboxSkipPurchaseConfirmation.visibility = View.GONE
        mOrRegisterDivider.visibility = View.GONE
        mButtonLoginNative.text = getString(R.string.eos_ms_login_btn_confirm)
        navigationController.setHeadline(R.string.eos_ms_rentero_title_fingerprint_enable)
    }

    /**
     * PURCHASE offers anonymous purchase only if isAnonPurchasable agrees;
     * PURCHASE_FORCE_REGISTERED passes false, so the unregistered button is always hidden there.
     */
    private fun setupPurchase(isChoiceAllowed: Boolean) {
        setBuyAnonEnabled(isChoiceAllowed && isAnonPurchasable())
        navigationController.setHeadline(R.string.eos_ms_headline_login)
    }

    /**
     * All three checks must pass: the backend must have the feature, the anonymous type must not
     * be "none", and every product in the global cart must be confirmed. A cart with one
     * unconfirmed product therefore turns anonymous purchase off.
     */
    private fun isAnonPurchasable(): Boolean {
        if (!BackendManager.getActiveBackend().hasFeatureAnonymousPurchase()) {
            return false
        }
        if ("none" == ServiceUtils.getAnonymousType(mActivity)) {
            return false
        }
        return globalCartContext.cartPriceRequestBody.cart.allProductsConfirmed()
    }

    private fun setupPurchaseConfirmation() {
        navigationController.setHeadline(mActivity.resources.getString(R.string.eos_ms_headline_confirm))
        setTrackLoginButton(getString(R.string.eos_ms_rentero_tracking_purchase_confirmation_login_button_buy))
        setTrackForgotPasswordButton(getString(R.string.eos_ms_rentero_tracking_purchase_confirmation_login_button_forgot_password))
        setBuyAnonEnabled(false)
        setAllowNameChange(false)
        hideRegisterButtons()
        // Purchase confirmation cannot work without this argument; if it is missing,
        // IllegalArgumentException is thrown while the UI is being set up.
        val purchaseConfirmationData = arguments?.getParcelable<PurchaseConfirmationData>("LOGIN_PURCHASE_CONFIRMATION_DATA_KEY") ?: throw IllegalArgumentException("Required value was null.")

        val payment = purchaseConfirmationData.payment
        val cartPrice = purchaseConfirmationData.cartPriceResponse
        val hasOnlyCredits = purchaseConfirmationData.hasOnlyCredits

        // The id comparison ignores case. The wallet button replaces the native one only when
        // isAvailable reports status 0 and isReadyToPay is true; if either check fails, nothing in
        // this branch changes, and the native button keeps its label.
        if (payment.id.equals("logpay_wallet_google_pay", ignoreCase = true)) {
            if (GooglePayAccessor.getInstance().isAvailable(requireContext()).status == 0 &&
                GooglePayAccessor.getInstance().isReadyToPay()
            ) {
                mButtonContainer.removeAllViews()

                val inflater = layoutInflater
                val googlePayButton = inflater.inflate(R.layout.eos_ms_buy_with_googlepay_button, mButtonContainer, false)
                mButtonPurchase = googlePayButton
                googlePayButton.setOnClickListener { onClickLogin() }
                mButtonContainer.addView(googlePayButton)
                mButtonContainer.visibility = View.VISIBLE
                mButtonLoginNative.visibility = View.GONE
            }
        } else if (payment.type.equals("paypal", ignoreCase = true)) {
            val context = context
            if (context != null && FeatureChecker.isAvailable(context, payment.neededFeatures).status == 0) {
                mButtonContainer.removeAllViews()

                val inflater = layoutInflater

                // PayPal Button
                mButtonPurchase = if (payment.isStored) {
                    // With attachToRoot true, inflate returns the container, not the inflated
                    // root, so the button has to be looked up by id. A stored payment gets the buy
                    // button, any other payment the proceed button.
                    val paypalContainer = inflater.inflate(R.layout.eos_ms_rentero_button_paypal_buy, mButtonContainer, true)
                    paypalContainer.findViewById<View>(R.id.btn_paypal_buy)
                } else {
                    // redirect after payment
                    val paypalContainer = inflater.inflate(R.layout.eos_ms_rentero_button_paypal_proceed, mButtonContainer, true)
                    paypalContainer.findViewById<View>(R.id.btn_paypal_proceed)
                }

                // Overwriting the id routes this button to onClickLogin in onClick, whichever of
                // the two layouts it came from.
                mButtonPurchase?.id = BUTTON_ID_PAYPAL
                mButtonContainer.visibility = View.VISIBLE
                mButtonPurchase?.setOnClickListener(this)

                mButtonLoginNative.visibility = View.GONE
            }
        } else {
            // Only here is the native button labelled with a price or buy text; the two branches
            // above hide it instead.
            mButtonLoginNative.text = getBuyButtonText(cartPrice, payment, hasOnlyCredits)
            mButtonLoginNative.visibility = View.VISIBLE
            mButtonLoginNative.isClickable = true
        }
        // The custom action id makes the keyboard's action key show the short buy text, and
        // onEditorAction treats that id like Done.
        mEditTextInputPassword.editText.setImeActionLabel(resources.getString(R.string.eos_ms_login_btn_buy_short), IME_ACTION_ID_CUSTOM)
        mEditTextInputPassword.editText.setOnEditorActionListener(this)
        mCheckboxSkipPurchaseConfirmation.visibility = View.VISIBLE
        // Uses requireView, so this setup must not run before the view exists; the collector that
        // calls it starts only after onViewCreated.
        requireView().findViewById<View>(R.id.rentero_login_divider).visibility = View.GONE
    }

    /**
     * Picks the label in order: the confirm text when the payment has an additional step, then the
     * short buy text when the response has no cart, then the zero-price texts, then "buy for" with
     * a formatted price.
     */
    private fun getBuyButtonText(cartResponse: CartPriceResponse, payment: Payment, hasOnlyCredits: Boolean): String {
        val buttonText: String
        if (payment.hasAdditionalStep()) {
            buttonText = getString(R.string.eos_ms_login_btn_confirm)
        } else {
            val cart = cartResponse.cart
            if (cart != null) {
                // compareTo ignores scale: a total of 0.00 counts as zero here, although
                // BigDecimal("0.00").equals(BigDecimal.ZERO) is false. With a zero total, a cart
                // that holds only credits gets the validate text.
                buttonText = if (cart.totalPrice.compareTo(BigDecimal.ZERO) == 0) {
                    if (hasOnlyCredits) {
                        getString(R.string.eos_ms_login_btn_buy_validate)
                    } else {
                        getString(R.string.eos_ms_login_btn_buy_price_zero)
                    }
                } else {
                    // The total of the fee is shown only when the payment has a fee and that fee
                    // carries a total price; otherwise the cart total is formatted in the cart's
                    // currency.
                    val price = if (payment.hasFee() && payment.fee?.hasTotalPrice() == true) {
                        FormatUtils.formatPrice(payment.fee?.totalPrice, cart.currency)
                    } else {
                        FormatUtils.formatPrice(cart.totalPrice, cart.currency)
                    }
                    String.format(getString(R.string.eos_ms_login_btn_buy_for), price)
                }
            } else {
                buttonText = getString(R.string.eos_ms_login_btn_buy_short)
            }
        }
        return buttonText
    }

    /**
     * setViewEnabled applies the stored enabled state to the new views, which also sets the login
     * buttons from the current field contents.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideMenuItems()
        setViewEnabled(mViewEnabled)
        setFragmentResultListener("LOGIN_TYPE_REQUEST_KEY") { _, bundle ->
            // Get login type
            val resultType = bundle.getString("LOGIN_TYPE_BUNDLE_KEY", "LOGIN")
            viewModel.setLoginType(LoginType.valueOf(resultType))
        }

        // The collectors run only while the view is at least STARTED, are cancelled on stop and
        // start again on the next start. loginType is applied again then, and getValueOnce keeps
        // each status and error event from being handled twice.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(
                state = Lifecycle.State.STARTED,
            ) {
                launch {
                    viewModel.loginType.collect { setUpUi(it) }
                }
                launch {
                    viewModel.loginStatus.collect { onLoginResponseReceived(it.getValueOnce()) }
                }
                launch {
                    // a refused login (the client throws on an error status) or a failed request
                    viewModel.error.collect { event ->
                        event.getValueOnce()?.let {
                            onPostLogin()
                            CustomErrorDialog.build(requireContext(), it).show()
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Replays the results that onActivityResult deferred while the fragment was not resumed,
        // so they are handled now that the fragment is resumed.
        replayDeferredActivityResults()

        Tracking.getTracker().trackPageEvent(context as Activity, getString(R.string.eos_ms_rentero_tracking_view_login))
        // Checked on every resume, so in purchase confirmation the biometric prompt can appear
        // again after the app returns to the foreground.
        if (viewModel.loginType.value == LoginType.PURCHASE_CONFIRMATION) {
            showBiometricPrompt()
        }
    }


    /**
     * Bound to viewLifecycleOwner at STARTED, so the activity's menu items are hidden only while
     * this view is started and come back once the provider is removed.
     */
    private fun hideMenuItems() {
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {}

            override fun onPrepareMenu(menu: Menu) {
                for (i in 0 until menu.size()) {
                    menu.getItem(i).isVisible = false
                }
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean = false
        }, viewLifecycleOwner, Lifecycle.State.STARTED)
    }

    private fun showBiometricPrompt() {
        // The fingerprint confirmation flag defaults to true when it was never stored. The prompt
        // also needs the fingerprint permission, the backend feature and a long-lasting JWT.
        val shouldBeChecked = sharedPrefsWrapper.getBooleanPreference(MobileShopPrefKey.CHECKBOX_FINGERPRINT_CONFIRMATION, true)
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED && shouldBeChecked && BackendManager.getActiveBackend().hasFeatureFingerprint() && JWTHelper.isJWTLongLasting(context)) {
            val biometricPrompt = BiometricConfirmationAccessor(activity, this, this)
            if (biometricPrompt.canAuthenticate()) {
                biometricPrompt.showBiometricPrompt()
            }
        }
    }

    /**
     * Uses the tracking name set for the current login type, or the default login tracking string
     * when none was set.
     */
    private fun onClickLogin() {
        mTrackLoginButton?.let {
            Tracking.getTracker().trackButtonEvent(it)
        } ?: run {
            Tracking.getTracker().trackButtonEvent(getString(R.string.eos_ms_rentero_tracking_login_button_login))
        }

        // trim drops leading and trailing characters up to and including the space character,
        // control characters among them, so " user\n" is sent as "user".
        val username = mEditTextInputUsername.text.toString().trim { it <= ' ' }
        val password = mEditTextInputPassword.text.toString().trim { it <= ' ' }

        onLogin(username, password, mCheckboxSkipPurchaseConfirmation.isChecked)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the fields only while the fragment is visible, so after a restore from a hidden
        // state onRestoreInstanceState finds no keys and keeps the prefill.
        if (isVisible) {
            outState.putString(KEY_USERNAME, mEditTextInputUsername.text.toString().trim { it <= ' ' })
            outState.putString(KEY_PASSWORD, mEditTextInputPassword.text.toString().trim { it <= ' ' })
        }
    }

    override fun isAuthenticationRequired(): Boolean {
        // Returns true for PASSWORD_CONFIRMATION, PURCHASE_CONFIRMATION and a type that is still
        // null, and false for the three plain login and purchase types.
        return when (viewModel.loginType.value) {
            LoginType.LOGIN,
            LoginType.PURCHASE,
            LoginType.PURCHASE_FORCE_REGISTERED,
            -> false
            else -> true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results that arrive while the fragment is not resumed are deferred and replayed in
        // onResume, so the request code is checked only once the fragment is resumed.
        if (!isResumed) {
            deferActivityResult(requestCode, resultCode, data)
        } else if (requestCode == REQUEST_REGISTRATION) {
            if (resultCode == Activity.RESULT_OK) {
                val username = data?.getStringExtra("customerUsername")
                val password = data?.getStringExtra("customerPassword")

                // isGraphic needs at least one printable character that is not whitespace, so an
                // empty or all-space value skips the automatic login. This path does not call
                // onPreLogin, so the inputs stay enabled while the request runs.
                if (username != null && TextUtils.isGraphic(username) && password != null && TextUtils.isGraphic(password)) {
                    // Login directly after registration with the given credentials
                    viewModel.executeLoginRequest(
                        LoginRequestDto(
                            AuthorizationCredentialsDto(
                                password,
                                username
                            )
                        ),
                        true,
                        true
                    )
                }
            }
        } else {
            // Every other request code, including REQUEST_TCONNECT, goes to the base class.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle) {
        val username = savedInstanceState.getString(KEY_USERNAME)
        val password = savedInstanceState.getString(KEY_PASSWORD)
        if (username != null) {
            mEditTextInputUsername.text = username
            // Puts the cursor after the restored text instead of at its start.
            mEditTextInputUsername.editText.setSelection(username.length)
        }
        if (password != null) {
            mEditTextInputPassword.text = password
            mEditTextInputPassword.editText.setSelection(password.length)
        }
    }

    private fun setAllowNameChange(allow: Boolean) {
        mAllowNameChange = allow
        // The username stays locked while the whole view is disabled, even if name changes are
        // allowed.
        mEditTextInputUsername.isEnabled = mViewEnabled && allow
    }

    private fun hideVirtualKeyboard() {
        val inputMethodManager = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the password field's window token; the keyboard is closed for the window that holds
        // the field, whichever field has focus.
        inputMethodManager.hideSoftInputFromWindow(mEditTextInputPassword.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    private fun showRegistrationFragment() {
        Tracking.getTracker().trackButtonEvent(getString(R.string.eos_ms_rentero_tracking_login_button_sign_up))
        hideVirtualKeyboard()
        // The web registration watches for the done URL built from the registration and done URLs.
        // The native CustomerDataFragment gets this fragment as target with REQUEST_REGISTRATION,
        // so its result comes back through onActivityResult and can log the user in automatically.
        if (BackendManager.getActiveBackend().usesWebviewRegistration()) {
            val headline = getString(R.string.eos_ms_headline_register)
            val registrationFragment = BrowserInteractionFragment(
                BackendManager.getActiveBackend().webviewRegistrationUrl,
                RegistrationDoneUrlParser.getDoneURLWithPath(
                    BackendManager.getActiveBackend().webviewRegistrationUrl,
                    BackendManager.getActiveBackend().webviewRegistrationDoneUrl
                ),
                "",
                headline,
                false,
                false,
                getString(R.string.eos_ms_rentero_tracking_view_browser_register)
            )
            eosFragmentManager.performFragmentTransaction(registrationFragment, "BrowserInteractionFragment")
        } else {
            val registrationFragment = CustomerDataFragment()
            registrationFragment.setTargetFragment(this@LoginFragment, REQUEST_REGISTRATION)
            eosFragmentManager.performFragmentTransaction(registrationFragment, "CustomerDataFragment")
        }
    }

    private fun setViewEnabled(enabled: Boolean) {
        // The login buttons follow the field contents, not the enabled argument, so after
        // setViewEnabled(false) they stay enabled whenever both fields still hold text.
        mViewEnabled = enabled
        mEditTextInputUsername.isEnabled = enabled && mAllowNameChange
        mEditTextInputPassword.isEnabled = enabled
        mCheckboxSkipPurchaseConfirmation.isEnabled = enabled
        mButtonPurchase?.isEnabled = enabled
        enableLoginButton(isEmailAndPasswordFilled)
        mButtonBuyUnregistered.isEnabled = enabled
        mButtonForgotPassword.isEnabled = enabled
        mTConnectRecyclerView?.isEnabled = enabled
    }

    /**
     * isEmpty is true only for null or zero length, so a field with only spaces counts as filled.
     * onClickLogin then trims it to an empty string, and isUsernameAndPasswordValid shows the
     * required error instead of sending a request.
     */
    private val isEmailAndPasswordFilled: Boolean
        //returns true if both username and password fields aren't empty
        get() = !TextUtils.isEmpty(mEditTextInputPassword.editText.text) && !TextUtils.isEmpty(mEditTextInputUsername.editText.text)

    private fun enableLoginButton(enable: Boolean) {
        mButtonLoginNative.isEnabled = enable
        // The two-part button is enabled together with the native one, even while it is hidden.
        mButtonLoginNativeAndTConnect.isEnabled = enable
    }

    private fun hideRegisterButtons() {
        mButtonBuyUnregistered.visibility = View.GONE
        mButtonRegister.visibility = View.GONE
    }

    /**
     * Passing true only stores the flag; it never makes the button visible.
     */
    private fun setBuyAnonEnabled(enabled: Boolean) {
        mBuyAnonEnabled = enabled
        if (!mBuyAnonEnabled) {
            mButtonBuyUnregistered.visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        LogCat.w(TAG, "onClick")
        // The username is read before branching but used only by the native forgot-password
        // dialog, as its prefill.
        val id = v.id
        val username = mEditTextInputUsername.text.toString().trim { it <= ' ' }

        // Four ids lead to the same login: the old login id, the PayPal id set in
        // setupPurchaseConfirmation, the native login button and the primary part of the two-part
        // button.
        if (id == R.id.btn_login || id == BUTTON_ID_PAYPAL || id == R.id.rentero_login_login_button || id == R.id.eos_ui_button_two_primary) {
            onClickLogin()
        } else if (id == R.id.rentero_login_forgot_password_button) {
            mTrackForgotPasswordButton?.let {
                Tracking.getTracker().trackButtonEvent(it)
            } ?: run {
                Tracking.getTracker().trackButtonEvent(getString(R.string.eos_ms_rentero_tracking_login_button_forgot_password))
            }

            // The backend decides between a web page and the native dialog for the password reset.
            if (BackendManager.getActiveBackend().usesWebviewForgotPassword()) {
                onForgotPasswordWebview()
            } else {
                onForgotPasswordNative(username)
            }
        } else if (id == R.id.rentero_login_buy_unregistered_button) {
            // The view is disabled and set to loading before the cart is changed;
            // doAnonymousPurchase does not enable it again.
            onPreLogin()
            doAnonymousPurchase()
        } else if (id == R.id.rentero_login_register_button) {
            showRegistrationFragment()
        }
    }

    private fun startTConnectFragment(server: TConnectServer) {
        val headline = getString(R.string.eos_ms_headline_login)
        val webViewInteractionFragment = TConnectBrowserFragment(server, headline)
        // The browser fragment gets REQUEST_TCONNECT as its request code. onActivityResult does
        // not handle that code here and passes it to the base class.
        webViewInteractionFragment.setTargetFragment(this, REQUEST_TCONNECT)
        startFragment(webViewInteractionFragment, null)
    }

    /**
     * Forgot password functionality [Webview version]
     */
    private fun onForgotPasswordWebview() {
        val backend = BackendManager.getActiveBackend()
        val forgotPasswordDoneUrl = backend.webviewForgotPasswordDoneUrl
        val webviewForgotPasswordUrl = backend.webviewForgotPasswordUrl
        val title = getString(R.string.eos_ms_password_reset_title)
        // Opens the reset page of the active backend. The done URL is passed along, with no extra
        // argument and no tracking name.
        val webViewInteractionFragment = BrowserInteractionFragment(webviewForgotPasswordUrl, forgotPasswordDoneUrl, null, title, false)
        eosFragmentManager.performFragmentTransaction(webViewInteractionFragment, "BrowserInteractionFragment")
    }

    /**
     * Forgot password functionality [Native version]
     *
     * @param username prefilled into the dialog if not empty
     */
    private fun onForgotPasswordNative(username: String) {
        // Inflated without a parent, because the dialog becomes its container when setView is
        // called.
        val layout = requireActivity().layoutInflater.inflate(R.layout.eos_ms_dialog_forgot_password, null)

        val editTextInputUsername = layout.findViewById<EosUiTextInput>(R.id.forgotpassword_username)

        // A blank username from the login field leaves the dialog field empty instead of
        // prefilled.
        if (editTextInputUsername != null && username.isNotEmpty()) {
            editTextInputUsername.text = username
            editTextInputUsername.editText.setSelection(username.length)
        }

        val alertDialogBuilder = MaterialAlertDialogBuilder(requireContext())
        alertDialogBuilder.setView(layout)
        alertDialogBuilder.setPositiveButton(R.string.eos_ms_dialog_set, null)
        alertDialogBuilder.setNegativeButton(R.string.eos_ms_dialog_cancel, null)
        val alertDialog = alertDialogBuilder.show()
        // The listener is replaced after show, so a tap on the positive button no longer closes
        // the dialog by itself. An empty field keeps the dialog open with an error, and only a
        // non-empty username dismisses it and sends the request.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            if (editTextInputUsername != null) {
                val username1 = editTextInputUsername.text.toString()
                if (username1.isNotEmpty()) {
                    alertDialog.dismiss()
                    // The window ignores touches and the buttons show loading until
                    // onForgotPasswordResponse clears both.
                    WindowFlagManagerUtil.setWindowFlagsNotTouchable(activity)
                    updateButtonLoading(true)
                    viewModel.executeForgotPasswordRequest(ForgotPasswordRequestDto(username1), this)
                } else {
                    editTextInputUsername.setError(getString(R.string.eos_ms_field_required))
                }
            }
        }
        EosViewUtils.setKeyboardFocusAndCursorToEnd(editTextInputUsername?.editText)
    }

    override fun onForgotPasswordResponse(responseResult: MobileServiceResponse.ResponseResult<ForgotPasswordResponseDto>) {
        // The loading state and the touch block are cleared first, for every status code. Only a
        // 200 response with a message shows a dialog; any other status returns silently.
        updateButtonLoading(false)
        WindowFlagManagerUtil.clearWindowFlagsNotTouchable(activity)

        if (responseResult.statusCode == 200) {
            val forgotPasswordMessage = responseResult.result.message
            if (forgotPasswordMessage != null) {
                showForgotPasswordMessageDialog(forgotPasswordMessage)
            } else {
                LogCat.e(TAG, "Password reset response has no message")
            }
        }
    }

    private fun showForgotPasswordMessageDialog(message: String) {
        CustomInfoDialog.build(requireContext(), message).show()
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // A hardware Enter counts only on key down, so the matching key-up event does not start a
        // second login.
        val isEnterPressed = event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER
        // Returns true for the custom action, Done or Enter, so the keyboard does not handle the
        // action as well; any other action is left to the default handling.
        if (actionId == IME_ACTION_ID_CUSTOM || actionId == EditorInfo.IME_ACTION_DONE || isEnterPressed) {
            mButtonPurchase?.let {
                if (it.isEnabled) {
                    onClick(it)
                }
            }
            if (mButtonLoginNative.isEnabled) {
                onClick(mButtonLoginNative)
            }
            return true
        }
        return false
    }

    /**
     * Login functionality [Native version]
     *
     * @param stayLoggedIn state of the "stay logged in" checkbox
     */
    private fun onLogin(username: String, password: String, stayLoggedIn: Boolean) {
        // On invalid input the required errors are shown and nothing else changes. The
        // stay-logged-in choice is saved before the request, so it is stored even if the login
        // fails.
        if (isUsernameAndPasswordValid(username, password)) {
            setViewEnabled(false)
            updateButtonLoading(true)
            saveCheckboxState(stayLoggedIn)

            hideVirtualKeyboard()
            viewModel.executeLoginRequest(
                LoginRequestDto(
                    AuthorizationCredentialsDto(
                        password,
                        username
                    )
                ),
                stayLoggedIn
            )
        }
    }

    private fun updateButtonLoading(show: Boolean) {
        // Both login buttons show their loading state at the same time, including the two-part
        // button while it is hidden.
        mButtonLoginNative.isLoading = show
        mButtonLoginNativeAndTConnect.isLoading = show
    }

    private fun isUsernameAndPasswordValid(username: String?, password: String?): Boolean {
        var isUsernameAndPasswordValid = true
        // Both fields are checked before returning, so empty username and password fields get
        // their errors at the same time.
        if (username.isNullOrEmpty()) {
            mEditTextInputUsername.setError(mActivity.resources.getString(R.string.eos_ms_field_required))
            isUsernameAndPasswordValid = false
        }
        if (password.isNullOrEmpty()) {
            mEditTextInputPassword.setError(mActivity.resources.getString(R.string.eos_ms_field_required))
            isUsernameAndPasswordValid = false
        }
        return isUsernameAndPasswordValid
    }

    private fun onWrongAuth(message: String?) {
        // A 401 reply without a message shows no dialog; only the haptic feedback and the enabled
        // view remain.
        message?.let {
            val myDialog = CustomErrorDialog.build(requireContext(), it)
            myDialog.show()
        }
    }

    internal fun onLoginResponseReceived(loginStatus: LoginViewModel.LoginStatus?) {
        // A status already consumed by getValueOnce arrives as null and is ignored.
        loginStatus?.let { status ->
            when (status.responseResult.statusCode) {
                200 -> {
                    val customerId = status.username
                    // Each authorization type from the response becomes an Authorization, and
                    // rememberLogin decides whether the session keeps the login.
                    val authorizations = status.responseResult.result.authorizationTypes.map { Authorization.fromResponse(it) }

                    mobileShopSession.asyncLogin(
                        customerId,
                        authorizations,
                        status.rememberLogin,
                        object : LoginCallback {
                            override fun onLoginSuccess() {
                                // When the backend can skip purchase confirmation, the purchase is
                                // first marked confirmed. In PURCHASE_CONFIRMATION,
                                // onLoginSuccessful then sets it again from the checkbox, so an
                                // unchecked box ends as false.
                                if (BackendManager.getActiveBackend().hasFeatureSkipPurchaseConfirmation()) {
                                    mobileShopSession.setConfirmedPurchase(true)
                                }
                                onPostLogin()
                                onLoginSuccessful()
                            }

                            override fun onLoginError(throwable: Throwable) {
                                onPostLogin()
                                // Show error dialog only when LoginFragment is resumed
                                if (isResumed) {
                                    CustomErrorDialog.build(requireContext(), R.string.eos_ms_rentero_xixo_login_error).show()
                                }
                            }
                        }
                    )
                }

                401 -> {
                    LogCat.w(TAG, "onUserAuthentificationWrong")
                    HapticFeedbackHandler.performErrorFeedback(view)
                    onPostLogin()
                    onWrongAuth(status.responseResult.result.message)
                }

                else -> {
                    // Errors other than 401 show a dialog only while the fragment is resumed; the
                    // view is enabled again in either case.
                    onPostLogin()
                    if (isResumed) {
                        CustomErrorDialog.build(requireContext(), status.responseResult.result.message).show()
                    }
                }
            }
        }
    }

    /**
     * Puts the screen into its busy state: inputs disabled and buttons loading until onPostLogin
     * runs.
     */
    private fun onPreLogin() {
        setViewEnabled(false)
        updateButtonLoading(true)
    }

    internal fun onPostLogin() {
        // Does nothing once the fragment has no context. Otherwise it clears the stored
        // ticket-sync entry, enables the view, stops the loading state and enables the navigation
        // button.
        context?.let {
            sharedPrefsWrapper.removePreference(MobileShopPrefKey.LAST_TICKET_SYNC)
            setViewEnabled(true)
            updateButtonLoading(false)
            navigationController.setButtonEnabled(true)
        }
    }

    override fun onClick(server: TConnectDisplayItem) {
        // Closes the sheet before the browser fragment opens, so the sheet does not stay on screen
        // behind it.
        tConnectBottomSheetDialog!!.dismiss()
        startTConnectFragment(server.tConnectServer)
    }

    /**
     * Reached after a successful session login and directly after a successful biometric check.
     * With a listener present, the view goes back to loading, and for all types except PURCHASE
     * and PURCHASE_FORCE_REGISTERED, LOGIN_SUCCESS is published and the fragment leaves.
     */
    private fun onLoginSuccessful() {
        if (viewModel.loginType.value == LoginType.PURCHASE_CONFIRMATION) {
            mobileShopSession.setConfirmedPurchase(mCheckboxSkipPurchaseConfirmation.isChecked)
        }
        mLoginCallback?.let {
            it.onLoginFinished()
            onPreLogin()
        }
        if (viewModel.loginType.value != LoginType.PURCHASE && viewModel.loginType.value != LoginType.PURCHASE_FORCE_REGISTERED) {
            // create a Bundle with any data you want to pass as result
            val result = Bundle()
            result.putString("LOGIN_RESULT_BUNDLE_KEY", "LOGIN_SUCCESS")
            // use request key to set result
            eosFragmentManager.fragmentManager.setFragmentResult("LOGIN_RESULT_REQUEST_KEY", result)
            popBackStackOrFinishActivity()
        }
    }

    /**
     * A successful biometric check counts as a login; no credentials are sent and asyncLogin is
     * not called.
     */
    override fun onBiometricAuthenticationSuccessful() {
        onLoginSuccessful()
    }

    private fun setTrackForgotPasswordButton(trackingName: String) {
        this.mTrackForgotPasswordButton = trackingName
    }

    private fun setTrackLoginButton(trackingName: String) {
        this.mTrackLoginButton = trackingName
    }

    /**
     * Replaces any earlier listener; passing null turns the listener notifications off.
     */
    fun setLoginCallback(callback: LoginFinishedListener?) {
        mLoginCallback = callback
    }

    companion object {

        const val TAG = "LoginFragment"

        /**
         * Assigned to the PayPal button in purchase confirmation so that onClick sends it to
         * onClickLogin.
         */
        private const val BUTTON_ID_PAYPAL = 4321
        /**
         * Passed to setImeActionLabel and compared in onEditorAction; the two uses must keep the
         * same value.
         */
        private const val IME_ACTION_ID_CUSTOM = 101
        /**
         * Prefixed with the class name so these keys do not collide with other entries in the same
         * saved-state Bundle.
         */
        private val KEY_USERNAME = LoginFragment::class.java.name + ".username"
        private val KEY_PASSWORD = LoginFragment::class.java.name + ".password"
        /**
         * REQUEST_REGISTRATION is handled in onActivityResult, while REQUEST_TCONNECT results go
         * to the base class.
         */
        const val REQUEST_REGISTRATION = 30
        const val REQUEST_TCONNECT = 31
        const val REQUEST_FIRST_SUB = 32
    }
}
