/*
 * Runs the screen where a user types or scans a voucher code, asks the view model for a cart
 * price, and then sends the user to a product screen, to the summary, or shows an error at the
 * input. While the fragment is started, onCreate collects the view model's loading, error and
 * response flows. The continue button calls getCartPrice, and each response goes through
 * handleCartPriceResponse, then checkAndRedeemVoucher, then the filter callback. A scan result is
 * written to shared preferences under VOUCHER_LINK_URI, read back by onStart to fill the field,
 * and cleared by onStop.
 */
package de.rendavia.mticket.buyticket.brilavo

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.ArrayAdapter

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.net.toUri
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import de.rendavia.mticket.BaseCartFragment
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.barcodescanner.BarcodeScannerFragment
import de.rendavia.mticket.buyticket.product.ProductFragment
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.common.UriHelper
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.dialog.CustomErrorDialog
import de.rendavia.mticket.dialog.CustomInfoDialog
import de.rendavia.mticket.helper.EosViewUtils
import de.rendavia.mticket.model.cartprice.CartPriceResponse
import de.rendavia.mticket.model.cartprice.Voucher
import de.rendavia.mticket.model.cartprice.VoucherProduct
import de.rendavia.mticket.model.price.ValidationError
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.request.HttpResponseStatus
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey.VOUCHER_LINK_URI
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper
import de.rendavia.mticket.tracking.Tracking
import de.rendavia.ticketkauf.helper.EosInterfaces

import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiSearchField
import eos.uptrade.ui_components.EosUiText

import javax.inject.Inject

import kotlinx.coroutines.launch

import de.rentero.mobile.android.R

class BrilaVoFragment : BaseCartFragment(), OnClickListener,
    EosInterfaces.OnErrorOccurredListener {
    /**
     * Created lazily on first access by a factory built from this fragment and its arguments, so
     * it must not be touched before the fragment is attached.
     */
    private val viewModel by viewModels<BrilaVoViewModel>(
        factoryProducer = { viewModelFactoryProvider.create(this, arguments) }
    )
    /**
     * Set by executeCartPriceRequest or handleVoucherUri. handleCartPriceResponse matches the
     * returned voucher against it, which works because a response only comes after a request has
     * set it.
     */
    private lateinit var mVoucherCode: String
    private lateinit var rootView: View
    private lateinit var voucherInput: EosUiSearchField
    /**
     * Written in onCreateView and read by the loading collector, which only runs while the
     * fragment is STARTED, so the view exists by then.
     */
    lateinit var continueButton: EosUiButton

    @Inject
    lateinit var mobileShopSession: MobileShopSession

    @Inject
    lateinit var sharedPrefsWrapper: SharedPrefsWrapper

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the injected fields are set before any later
        // lifecycle callback reads them.
        MainComponentLocator.getMainComponent(context).inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            // The collectors are cancelled when the fragment stops and relaunched when it starts,
            // so they never touch views while the fragment is stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.loading.collect { waiting ->
                        val loading: Boolean = waiting != 0
                        continueButton.isLoading = loading
                        continueButton.setEnabled(!loading)
                    }
                }
                launch {
                    viewModel.error.collect { event ->
                        event.getValueOnce()?.let {
                            CustomErrorDialog.build(requireContext(), it).show()
                        }
                    }
                }
                launch {
                    // A null response is ignored. Only a non-null response reaches the routing
                    // logic.
                    viewModel.response.collect { response ->
                        response?.let {
                            handleCartPriceResponse(it)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class's returned view is discarded; this layout is inflated and returned
        // instead.
        super.onCreateView(inflater, container, savedInstanceState)

        rootView = inflater.inflate(R.layout.eos_ms_fragment_product_voucher, container, false)
        val description = rootView.findViewById<EosUiText>(R.id.description)
        voucherInput = rootView.findViewById(R.id.rentero_product_voucher_input)
        continueButton = rootView.findViewById(R.id.continue_button)
        // The backend feature decides between QR mode, with a camera icon and scanning, and plain
        // text entry.
        if (BackendManager.getActiveBackend().hasFeatureBrilaVoQRCodeScan()) {
            description.setText(R.string.eos_ms_text_product_voucher_with_qr)

            // set camera image with this method to load the correct variant of the image (day/night)
            voucherInput.iconSearch =
                ResourcesCompat.getDrawable(
                    this.resources,
                    R.drawable.eos_ui_ic_camera,
                    this.requireContext().theme
                )
            // Tapping the camera icon starts the permission check and then opens the scanner.
            voucherInput.setEndIconOnClickListener { checkCameraPermissionBeforeBarcodeScan() }
        } else {
            // Without QR support the end icon is an empty drawable and gets no click listener.
            voucherInput.iconSearch =
                ResourcesCompat.getDrawable(
                    this.resources,
                    R.drawable.eos_ms_empty,
                    this.requireContext().theme
                )
            description.setText(R.string.eos_ms_text_product_voucher_without_qr)
        }
        continueButton.setOnClickListener(this)

        // The menu provider is tied to viewLifecycleOwner, so it is removed when this view is
        // destroyed.
        setMenuItems()

        return rootView
    }

    override fun setupNavigation() {
        navigationController.hide()
        navigationController.setHeadline(R.string.eos_ms_headline_product_voucher)
    }

    override fun onStart() {
        super.onStart()
        // A null default means no pending scan result, so the field is left unchanged.
        val voucherUriString = sharedPrefsWrapper.getStringPreference(VOUCHER_LINK_URI, null)
        if (voucherUriString != null) {
            val voucherUri = voucherUriString.toUri()
            handleVoucherUri(voucherUri)
        }
    }

    override fun onStop() {
        // Clearing the preference on stop stops an already used scan result from filling the field
        // again on the next start.
        sharedPrefsWrapper.removePreference(VOUCHER_LINK_URI)
        super.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Matches the request code given to setTargetFragment when the scanner was started.
        if (requestCode == REQUEST_BARCODE_SCANNER) {
            if (resultCode == RESULT_OK && data != null) {
                // The scan text is parsed into a Uri and stored as a string. A cancelled scan or
                // null data stores nothing.
                val voucherUriString =
                    Uri.parse(data.getStringExtra(BarcodeScannerFragment.KEY_SCAN_RESULT))
                sharedPrefsWrapper.putStringPreference(VOUCHER_LINK_URI, voucherUriString.toString())
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun handleVoucherUri(voucherUri: Uri) {
        if (UriHelper.isBackendMatchingUriHost(voucherUri, BackendManager.getActiveBackend().host)) {
            // Only reached for a URI whose host matches the active backend; a matching URI without
            // a voucher code shows the same error as a non-matching one.
            val voucherCode = UriHelper.getVoucherCodeID(voucherUri) ?: run {
                CustomErrorDialog.build(
                    requireContext(),
                    getString(R.string.eos_ms_rentero_barcode_contains_no_voucher)
                ).show()
                return
            }
            // Only fills the field and the stored code. No request is sent; pressing continue
            // reads the field again.
            mVoucherCode = voucherCode
            voucherInput.text = voucherCode
        } else {
            val errorMessage =
                getString(R.string.eos_ms_rentero_barcode_contains_no_voucher)
            CustomErrorDialog.build(requireContext(), errorMessage).show()
        }
    }

    override fun isAuthenticationRequired(): Boolean {
        return false
    }

    override fun onClick(view: View) {
        if (view.id == R.id.continue_button) {
            // Trims every character up to and including space, so whitespace and control
            // characters go. For example, " AB12 \n" becomes "AB12".
            executeCartPriceRequest(voucherInput.text.toString().trim { it <= ' ' })
        }
    }

    private fun setMenuItems() {
        requireActivity().addMenuProvider(object : MenuProvider {

            override fun onCreateMenu(menu: Menu, inflater: MenuInflater) {
                inflater.inflate(R.menu.eos_ms_product_cart, menu)
            }

            // Returns true for every item, which marks each selection as handled without doing
            // anything.
            override fun onMenuItemSelected(item: MenuItem): Boolean {
                return true
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun startBarcodeScannerFragment() {
        LogCat.v(TAG, "startBarcodeScannerFragment requestCode= $REQUEST_BARCODE_SCANNER")
        val barcodeScannerFragment = BarcodeScannerFragment()
        // The target fragment and request code 30 send the scanner's result back through
        // onActivityResult.
        barcodeScannerFragment.setTargetFragment(this, REQUEST_BARCODE_SCANNER)
        startFragment(barcodeScannerFragment, "BarcodeScannerFragment")
    }

    private fun checkCameraPermissionBeforeBarcodeScan() {
        // If there is no context yet, the code takes the branch that requests the permission.
        if (context != null && ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            startBarcodeScannerFragment()
        } else {
            // The result comes back in onRequestPermissionsResult under
            // CAMERA_PERMISSION_REQ_CODE.
            requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSION_REQ_CODE)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == CAMERA_PERMISSION_REQ_CODE) {
            // A denial, or empty results from a cancelled request, does nothing, so the user stays
            // on the input.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startBarcodeScannerFragment()
            }
        }
    }

    // ############
    // Cart Request
    // ############
    private fun executeCartPriceRequest(voucherCode: String) {
        // The code is stored here so handleCartPriceResponse can later find the matching voucher
        // in the response.
        mVoucherCode = voucherCode
        viewModel.getCartPrice(mVoucherCode)
    }

    fun handleCartPriceResponse(cartResponse: CartPriceResponse) {
        // A missing summary counts as having no errors.
        val errors: List<ValidationError> = cartResponse.cart.summary?.errors ?: emptyList()
        if (errors.isEmpty()) {
            // Matching uses exact string equality, so "ab12" does not match a voucher returned as
            // "AB12", and the generic error is shown.
            val voucher = cartResponse.cart.vouchers.find { it.code == mVoucherCode }
            if (voucher != null) {
                checkAndRedeemVoucher(voucher)
            } else {
                showErrorAtInput(resources.getString(R.string.eos_ms_text_product_voucher_dialog_error_message))
            }
        } else {
            LogCat.e(
                TAG,
                "handleCartPriceResponse cartResponse.getCart().getSummary().getErrors() != null"
            )
            var message =
                getString(R.string.eos_ms_text_product_voucher_dialog_error_message)
            // A single error shows its own message. Two or more errors fall back to the generic
            // voucher message.
            if (errors.size == 1) {
                message = errors[0].errorMessage
            }
            showErrorAtInput(message)
        }
    }

    private fun checkAndRedeemVoucher(voucher: Voucher) {
        val voucherProducts = voucher.products
        if (voucherProducts.isEmpty()) {
            // The cart context is persisted before the info dialog's OK button leaves this screen.
            viewModel.persistCartContext()
            CustomInfoDialog.build(
                requireContext(),
                R.string.eos_ms_text_no_product_voucher_dialog_title,
                R.string.eos_ms_text_no_product_voucher_dialog_message
            ).setPositiveButton("OK") { _, _ ->
                voucherInput.requestFocus()
                popBackStackOrFinishActivity()
            }.show()
        } else {
            // data.first holds the available products and data.second their display labels. The
            // labels must be in the same order, because the index chosen in the dialog is used on
            // availableList.
            viewModel.filterAvailableProducts(
                voucherProducts,
                object : BrilaVoViewModel.VoucherProductsFilteredCallback {
                    override fun onVoucherFiltered(data: Pair<List<VoucherProduct>, List<String>>) {
                        val availableList = data.first
                        // With an empty list, neither size branch below runs, so only the error at
                        // the input is shown.
                        if (availableList.isEmpty()) {
                            val message =
                                getString(R.string.eos_ms_text_product_voucher_product_not_found_error_message)
                            showErrorAtInput(message)
                        }

                        // Jump directly to the ProductFragment in case there is only 1 ticket in the voucher
                        if (availableList.size == 1) {
                            // With exactly one available product, the product screen is skipped if
                            // that product is already in the cart.
                            val voucherProduct = availableList[0]
                            if (isProductAlreadyInCart(voucherProduct)) {
                                // Jump directly to the SummaryFragment in case a ticket with the same ticket ID
                                // already exists in the cart
                                jumpToSummaryFragment()
                            } else {
                                jumpToProductFragment(voucherProduct.productIdentifier)
                            }
                        } else if (availableList.size > 1) {
                            // Jump directly to the SummaryFragment in case a ticket with the same ticket ID
                            // already exists in the cart
                            for (voucherProduct in voucherProducts) {
                                if (isProductAlreadyInCart(voucherProduct)) {
                                    jumpToSummaryFragment()
                                    return
                                }
                            }

                            // In case there are multiple tickets in the voucher show a dialog to choose product
                            val itemsList = data.second
                            // The first item is preselected. Tapping any item navigates right away
                            // and closes the dialog.
                            val choose_dialog =
                                MaterialAlertDialogBuilder(requireContext()).setTitle(R.string.eos_ms_text_product_voucher_dialog_choose_product_title)
                                    .setSingleChoiceItems(
                                        ArrayAdapter(
                                            requireContext(),
                                            android.R.layout.simple_list_item_1,
                                            itemsList
                                        ),
                                        0
                                    ) { dialog, which ->
                                        jumpToProductFragment(availableList[which].productIdentifier)
                                        dialog.dismiss()
                                        voucherInput.requestFocus()
                                    }

                            choose_dialog.show()
                        }
                    }
                })
        }
    }

    private fun isProductAlreadyInCart(voucherProduct: VoucherProduct?): Boolean {
        // Compares against the products held in the shared cart context's price request body.
        val cartPriceRequestBody = cartContextProvider.cartContext.cartPriceRequestBody
        for (portalProduct in cartPriceRequestBody.cart.products) {
            // Product identifiers are compared with ==, so any product with an equal identifier
            // counts as already in the cart.
            if (portalProduct!!.productIdentifier == voucherProduct!!.productIdentifier) {
                return true
            }
        }
        return false
    }

    private fun jumpToProductFragment(productIdentifier: ProductIdentifier?) {
        viewModel.persistCartContext()
        // The origin argument is set to "direct" for ProductFragment.
        val productFragment = ProductFragment(productIdentifier!!, null)
        productFragment.initArguments().putString("origin", "direct")
        // The current back-stack entry is popped before ProductFragment is added, so the product
        // screen replaces it in the stack.
        checkNotNull(mActivity.eosFragmentManager)
            .popBackStack()
        checkNotNull(mActivity.eosFragmentManager)
            .performFragmentTransaction(productFragment, true, "ProductFragment")
    }

    private fun jumpToSummaryFragment() {
        // The cart context is persisted before the summary is shown, as on every path that leaves
        // this screen.
        viewModel.persistCartContext()
        showSummaryFragment()
    }

    private fun showErrorAtInput(message: String) {
        voucherInput.setError(message)
        // Every error shown at the input is also tracked as an error event under "global".
        Tracking.getTracker().trackErrorEvent("global", message)
    }

    override fun onDestroyView() {
        // The keyboard is hidden while the activity is still reachable, before the base class
        // tears down the view.
        EosViewUtils.hideKeyboard(activity)
        super.onDestroyView()
    }

    override fun onErrorOccurred(errorStatus: HttpResponseStatus) {
        // HTTP errors reported through the listener are passed on to the base class's onError.
        super.onError(errorStatus)
    }

    companion object {
        const val TAG: String = "BrilaVoFragment"
        /**
         * The two request codes must stay distinct, because each callback tells its own results
         * apart only by these values.
         */
        private const val REQUEST_BARCODE_SCANNER = 30
        private const val CAMERA_PERMISSION_REQ_CODE = 250
    }
}
