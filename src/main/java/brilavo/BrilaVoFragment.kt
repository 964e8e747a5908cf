/*
 * Shows a screen where a voucher code is typed in or taken from a stored voucher link, has
 * VoucherViewModel check it, and reacts to the cart price that comes back. onCreate collects the
 * view model's loading, error and cart-price flows while the fragment is started. A tap on
 * continue trims the input and calls checkVoucher. A scanned link travels through shared
 * preferences: onActivityResult stores it, onStart reads it into the input, and onStop removes it.
 * A permission grant with request code 250 opens the scanner with request code 30.
 */
package brilavo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import app.cart.CartContextStorage
import app.dialog.CustomErrorDialog
import app.dialog.SimpleDialogs
import app.manifest.dialog.BaseFragment
import app.prefs.SharedPrefs2
import app.scanner.BarcodeScannerFragment
import de.rendavia.mticket.R
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.buyticket.product.ProductFragment
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.model.cartprice.CartPriceResponse
import de.rendavia.mticket.model.cartprice.VoucherProduct
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiSearchField
import eos.uptrade.ui_components.EosUiText
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.network.RequestHeaders
import tracking.Analytics

class BrilaVoFragment : BaseFragment(), View.OnClickListener {
    private lateinit var rootView: View
    lateinit var voucherInput: EosUiSearchField
    private lateinit var continueButton: EosUiButton
    /**
     * Set by onClick or by a stored link in onStart, and read by handleCartPriceResponse to pick
     * the matching voucher, so a response must not arrive before one of those has run.
     */
    private lateinit var mVoucherCode: String
    private val viewModel by viewModels<VoucherViewModel> { VoucherViewModel.provideFactory(this) }

    @Inject
    lateinit var sharedPrefsWrapper: SharedPrefs2

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so sharedPrefsWrapper is already set when the base
        // class's attach logic runs.
        RequestHeaders.from(context).inject(this)
        super.onAttach(context)
    }

    override fun isHomeEnabled(): Boolean {
        return false
    }

    override fun setupToolbar() {
        sessionState.enableHomeButton()
        sessionState.setTitle(R.string.ARC_APP_PRODUCT_VOUCHERS_TOOLBAR)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        rootView = inflater.inflate(R.layout.fragment_voucher, container, false)

        val voucherTitle: EosUiText = rootView.findViewById(R.id.voucher_title)
        voucherInput = rootView.findViewById(R.id.voucher_input)
        continueButton = rootView.findViewById(R.id.voucher_continue)

        // Backends that support vouchers get a scan icon with a click listener and the general
        // body text. Other backends get an add icon with no listener and the vouchers-only text.
        val currentBackend = BackendRegistry.requireActiveBackend()
        if (currentBackend.isVoucherSupported()) {
            voucherTitle.setText(R.string.ARC_APP_PRODUCT_VOUCHERS_BODY)
            voucherInput.iconSearch = ResourcesCompat.getDrawable(
                resources, R.drawable.ic_scan_start, requireContext().theme
            )
            voucherInput.setEndIconOnClickListener(VoucherEndIconListener(this))
        } else {
            voucherInput.iconSearch = ResourcesCompat.getDrawable(
                resources, R.drawable.ic_noun_add_1, requireContext().theme
            )
            voucherTitle.setText(R.string.ARC_APP_PRODUCT_VOUCHERS_ONLY_BODY)
        }

        continueButton.setOnClickListener(this)

        // The menu provider is bound to the view lifecycle and only takes part in the menu while
        // the fragment is resumed.
        requireActivity().addMenuProvider(VoucherMenuProvider(), viewLifecycleOwner, Lifecycle.State.RESUMED)

        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            // The collectors only run while the fragment is started, which is after onCreateView
            // has assigned continueButton and voucherInput. They are cancelled on stop and
            // restarted on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.continueButtonLoading.collect {
                        // The flow carries a count rather than a flag. Any non-zero value, e.g. 2,
                        // shows loading and disables the button; 0 re-enables it.
                        val isLoading = it != 0
                        continueButton.setLoading(isLoading)
                        continueButton.isEnabled = !isLoading
                    }
                }

                launch {
                    viewModel.voucherError.collect {
                        // Only emissions flagged as errors open a dialog; other emissions are
                        // ignored.
                        if (it.isError) CustomErrorDialog.createErrorDialog(requireContext(), it.error).show()
                    }
                }

                launch {
                    viewModel.cartPriceResponse.collect {
                        // Null emissions are skipped, so only a real response reaches
                        // handleCartPriceResponse.
                        if (it != null) {
                            handleCartPriceResponse(it)
                        }
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 30: result of the barcode scanner
        if (requestCode != 30) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }

        // Cancelled scans and results without data leave the stored link untouched.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val result = data.getStringExtra(BarcodeScannerFragment.RESULT_EXTRA)

            // The link is only stored here. onStart picks it up when the fragment becomes visible
            // again after the scanner closes.
            sharedPrefsWrapper.putString(MobileShopPrefKey.VOUCHER_LINK_URI, Uri.parse(result).toString())
        }
    }

    override fun onClick(view: View) {
        if (view.id == R.id.voucher_continue) {
            // Trimming drops every leading and trailing character up to and including space, so "
            // AB12\n" becomes "AB12". The trimmed code is kept because responses are matched
            // against it.
            mVoucherCode = voucherInput.text.toString().trim { it <= ' ' }
            // The check runs in the view model's scope, so it outlives this click handler. Its
            // result arrives through the cartPriceResponse collector.
            viewModel.viewModelScope.launch {
                viewModel.checkVoucher(mVoucherCode)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // This goes on only for request 250 with the first permission granted. An empty result
        // array, as from an interrupted request, returns without opening the scanner.
        if (requestCode != 250 || grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return
        }
        val scannerFragment = BarcodeScannerFragment()
        // Request code 30 routes the scanner's result to the matching branch of onActivityResult.
        scannerFragment.setTargetFragment(this, 30)
        navigateToFragment(scannerFragment, "BarcodeScannerFragment")
    }

    override fun onStart() {
        super.onStart()

        // A null value means no link is pending, and the input is left as it is.
        val uriString = sharedPrefsWrapper.getString(MobileShopPrefKey.VOUCHER_LINK_URI, null)
        if (uriString != null) {
            val voucherUri = Uri.parse(uriString)
            // Only links whose host equals the active backend's host and that carry a code are
            // accepted; any other link shows an error and leaves the input unchanged.
            if (BackendRegistry.requireActiveBackend().host == voucherUri.host && voucherUri.pathSegments.isNotEmpty()) {
                // The voucher code is taken as the last path segment of the stored link.
                mVoucherCode = voucherUri.pathSegments.let { it[it.size - 1] }
                // Only the input is filled here; the user still has to press continue to check the
                // code.
                voucherInput.setText(mVoucherCode)
            } else {
                val errorDialogText = getString(R.string.ARC_APP_PRODUCT_VOUCHERS_ERROR_SCAN_NOT_MATCHING_BACKEND)
                CustomErrorDialog.createMessageDialog(requireContext(), errorDialogText).show()
            }
        }
    }

    override fun onStop() {
        // Removing the link on stop makes each stored link apply once. Otherwise every later
        // onStart would fill the input or show the mismatch error again.
        sharedPrefsWrapper.remove(MobileShopPrefKey.VOUCHER_LINK_URI)

        super.onStop()
    }

    override fun onDestroyView() {
        // The soft keyboard is hidden before the view goes away. Nothing happens if the fragment
        // has no activity or no view has focus.
        val activityParent = activity
        activityParent?.let { activity ->
            val focusedView = activity.currentFocus
            val inputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            if (focusedView != null && inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
            }
        }

        super.onDestroyView()
    }

    private fun handleCartPriceResponse(cartResponse: CartPriceResponse) {
        // A missing summary or error list counts as no errors.
        val errors = cartResponse.cart.summary?.errors ?: emptyList()
        if (errors.isNotEmpty()) {
            Logger.logError(
                "BrilaVoFragment",
                "handleCartPriceResponse cartResponse.getCart().getSummary().getErrors() != null"
            )
            val errorText = getString(R.string.ARC_APP_PRODUCT_VOUCHERS_ERROR_CODE_INVALID)
            // Exactly one error shows that error's own message. Two or more, e.g. 3, show the
            // generic invalid-code text.
            showInputError(if (errors.size == 1) errors[0].errorMessage else errorText)

        } else {
            // Vouchers are matched by exact, case-sensitive equality with the code last entered or
            // loaded from a link.
            val filteredVouchers =
                cartResponse.cart.vouchers.filter { voucher -> voucher.code == mVoucherCode }
            if (filteredVouchers.isNullOrEmpty()) {
                showInputError(resources.getString(R.string.ARC_APP_PRODUCT_VOUCHERS_ERROR_CODE_INVALID))
            } else if (filteredVouchers.first().products.isNullOrEmpty()) {
                // A voucher without products resets the view model before the dialog explains that
                // nothing can be bought with it.
                viewModel.reset()
                val alert = SimpleDialogs.createWithTitleAndMessage(
                    requireContext(),
                    R.string.ARC_APP_VOUCHER_MISSING_PRODUCT_TITLE,
                    R.string.ARC_APP_VOUCHER_MISSING_PRODUCT_TEXT
                )
                alert.setPositiveButton("OK", VoucherDialogListener(this))
                alert.show()
            } else {
                // Only the first matching voucher is used. Its products go to ProductDataForm
                // together with the view model and a selection callback bound to this fragment.
                viewModel.viewModelScope.launch {
                    val builder = ProductDataForm(
                        filteredVouchers.first().products,
                        viewModel,
                        VoucherSelectionCallback(this@BrilaVoFragment, filteredVouchers.first().products)
                    )
                }
            }
        }
    }

    private fun showInputError(error: String?) {
        // The error is shown on the input field and also tracked under the "global" category with
        // the same text.
        voucherInput.setError(error)
        Analytics.getInstance().track("global", error)
    }

    private fun hasVoucherForCart(voucher: VoucherProduct): Boolean {
        val cartResponse = (cartContext as CartContextStorage).cartResponse
        return cartResponse.cart.summary.products
            .any { product -> product.productDetails == voucher.identifier }
    }

    fun openProductDetails(voucher: ProductIdentifier) {
        // The view model is reset first so a stale response is not handled again. The back stack
        // is then cleared, and the product screen with origin "direct" replaces the voucher flow.
        viewModel.reset()
        val productFragment = ProductFragment(voucher, null)
        productFragment.ensureArguments().putString("origin", "direct")
        activity.navigation.clearBackStack()
        activity.navigation.navigateTo(productFragment, null, true, "ProductFragment")
    }

    private fun retryVoucherCheck() {
        viewModel.reset()
        navigateBack()
    }

    private fun focusVoucherInput() {
        voucherInput.requestFocus()
        popOrFinish()
    }
}
