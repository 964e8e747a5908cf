/*
 * Lets the user ask for a purchase receipt, either sent to an email address or downloaded as a
 * PDF. onCreate reads the purchase id from the arguments, looks up its ticket meta, and starts
 * collecting the view model's receipt, error and loading flows. The continue button passes either
 * the typed address or null for a download, together with that meta, to
 * ReceiptViewModel.executeReceiptRequest. A receipt that comes back with a link is queued in the
 * system DownloadManager with auth and language headers, and the fragment then leaves. While
 * loading, the window ignores touches and the button shows its loading state.
 */
package de.rendavia.mticket.fragment.receipt

import android.Manifest
import android.app.DownloadManager
import android.app.DownloadManager.Request
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import de.rendavia.mobileservice.receipt.dto.ReceiptResponseDto
import de.rendavia.mticket.BaseFragment
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.common.PermissionUtils
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.dialog.CustomErrorDialog
import de.rendavia.mticket.dialog.CustomInfoDialog
import de.rendavia.mticket.helper.WindowFlagManagerUtil
import de.rendavia.mticket.model.ticket.BaseTicketMeta
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryWrapper
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryWrapperImpl
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.SharedPrefs
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper
import de.rendavia.mticket.tracking.Tracking
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory
import de.rentero.mobile.android.R
import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiTextInput
import java.net.MalformedURLException
import java.net.URL
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The public no-arg constructor lets the system recreate the fragment; the purchase id then comes
 * back from the arguments bundle, not from a constructor field.
 */
class ReceiptFragment() : BaseFragment(), View.OnClickListener,
    RadioGroup.OnCheckedChangeListener {

    @Inject
    lateinit var viewModelFactoryProvider: MobileShopViewModelFactory
    /**
     * The factory is injected in onAttach, and this lazy delegate only reads it on first access,
     * which is in onCreate, so the order holds.
     */
    private val viewModel by viewModels<ReceiptViewModel> { viewModelFactoryProvider }

    /**
     * Null when the fragment was created without arguments; in that case the ticket lookup is
     * skipped and mMeta stays null.
     */
    private var purchaseId: String? = null

    @Inject
    lateinit var mobileShopSession: MobileShopSession

    @Inject
    lateinit var sharedPrefsWrapper: SharedPrefsWrapper

    private lateinit var mRadioGroup: RadioGroup
    private lateinit var mEmailInput: EosUiTextInput
    private lateinit var continueButton: EosUiButton

    private var mParsedUrl: URL? = null
    /**
     * A new request is built for each receipt response; the header helpers and startDownload use
     * safe calls, so they do nothing while it is null.
     */
    private var mRequest: Request? = null
    /**
     * Filled by the lookup callback in onCreate and passed with every receipt request; it stays
     * null if there is no purchase id.
     */
    private var mMeta: BaseTicketMeta? = null

    /**
     * Storing the id in arguments rather than a field lets it survive recreation through the
     * no-arg constructor.
     */
    constructor(purchaseId: String) : this() {
        val bundle = Bundle()
        bundle.putString(ARG_PURCHASE_ID, purchaseId)
        arguments = bundle
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        purchaseId = arguments?.getString(ARG_PURCHASE_ID)

        requireContext().let { context ->
            val wrapper: TicketMetaRepositoryWrapper = TicketMetaRepositoryWrapperImpl(context)
            purchaseId?.let { id ->
                wrapper.getTicketByPurchaseId(
                    id
                ) { ticketMeta -> mMeta = ticketMeta }
            }
        }

        // Started in onCreate rather than onCreateView, so the collectors are registered once per
        // fragment instance, not once per view.
        onReceiptResponse()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        navigationController.hide()
        navigationController.setHeadline(R.string.eos_ms_rentero_request_receipt_title)
        val fragmentView = inflater.inflate(
            R.layout.eos_ms_rentero_fragment_receipt,
            container,
            false,
        )
        mRadioGroup = fragmentView.findViewById(R.id.radio_button_group)
        mRadioGroup.setOnCheckedChangeListener(this)
        mEmailInput = fragmentView.findViewById(R.id.email_text_input)
        // Pre-fills the address with the last login username, or an empty string if none was
        // stored.
        mEmailInput.text = sharedPrefsWrapper.getStringPreference(MobileShopPrefKey.LAST_LOGIN_ATTEMPT_USERNAME, "")
        continueButton = fragmentView.findViewById(R.id.btn_continue)
        continueButton.setOnClickListener(this)
        return fragmentView
    }

    override fun onResume() {
        super.onResume()
        Tracking.getTracker().trackPageEvent(
            requireActivity(),
            getString(R.string.eos_ms_rentero_tracking_view_receipt),
        )
    }

    override fun onDestroyView() {
        // A request still loading no longer reaches setLoading once the view ends, so touches are
        // unblocked here.
        WindowFlagManagerUtil.clearWindowFlagsNotTouchable(activity)
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        MainComponentLocator
            .getMainComponent(context)
            .inject(this)
    }

    /**
     * Only the email option shows the address field; any other checked id hides it.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        mEmailInput.visibility =
            (if (checkedId == R.id.radio_button_email) View.VISIBLE else View.GONE)
    }

    override fun onClick(v: View) {
        if (activity != null) {
            activity?.currentFocus?.clearFocus()
        }
        // Any selection other than email, including no selection (-1), takes the download path.
        if (v.id == R.id.btn_continue) {
            if (mRadioGroup.checkedRadioButtonId == R.id.radio_button_email) {
                sendMailRequest()
            } else {
                checkStoragePermission()
            }
        }
    }

    private fun onReceiptResponse() {
        lifecycleScope.launch {
            // The three collectors run only while the fragment is at least STARTED; they are
            // cancelled on stop and launched again on start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // Null receipts are skipped, so only a real response opens dialogs or starts a
                    // download.
                    viewModel.receipt.collect { result ->
                        if (result != null) handleReceiptResponse(result)
                    }
                }
                launch {
                    viewModel.error.collect { dialogErrorEvent ->
                        if (dialogErrorEvent.getOnce()) {
                            dialogErrorEvent.takeValue()!!.let { error ->
                                setLoading(false)
                                CustomErrorDialog.build(requireContext(), error).show()
                            }
                        }
                    }
                }
                launch {
                    viewModel.loading.collect { isLoading ->
                        setLoading(isLoading)
                    }
                }
            }
        }
    }

    /**
     * The touch block on the window and the button's loading state are always switched together,
     * so neither stays on without the other.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            WindowFlagManagerUtil.setWindowFlagsNotTouchable(activity)
            continueButton.isLoading = true
        } else {
            WindowFlagManagerUtil.clearWindowFlagsNotTouchable(activity)
            continueButton.isLoading = false
        }
    }

    private fun checkStoragePermission() {
        // From Android 13 (TIRAMISU) on, no WRITE_EXTERNAL_STORAGE check is made and the download
        // is requested at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // The request code is passed along; when this returns false, the user's answer arrives
            // in onRequestPermissionsResult under the same code.
            if (PermissionUtils.isPermissionGranted(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE
                )
            ) {
                sendDownloadRequest()
            }
        } else {
            sendDownloadRequest()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE) {
            // Only the first result is checked. A denial or an empty result, as when the dialog is
            // cancelled, sends no request.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sendDownloadRequest()
            }
        }
    }

    private fun sendMailRequest() {
        val email = mEmailInput.text.toString()

        // An empty field sets an error on the input and sends nothing; a non-empty value is passed
        // on unchecked.
        if (email.isEmpty()) {
            mEmailInput.error = getString(R.string.eos_ms_field_required)
            return
        }

        viewModel.executeReceiptRequest(email, mMeta)
    }

    private fun sendDownloadRequest() {
        // A null email is what marks the request as a download.
        viewModel.executeReceiptRequest(null, mMeta)
    }

    /**
     * Only the first receipt entry is used. An empty list shows a generic error. A title is shown
     * as an info dialog; a link starts the download, and without a link the fragment just leaves.
     */
    protected fun handleReceiptResponse(response: ReceiptResponseDto) {
        val receipt = response.receipt
        if (receipt.isEmpty()) {
            CustomErrorDialog.build(
                requireContext(),
                R.string.eos_ms_error_unknown_error_occured
            ).show()
            return
        }
        val (title, link) = receipt[0]
        if (title != null) {
            CustomInfoDialog.build(requireContext(), title).show()
        }
        if (link != null) {
            // Replaces any request kept from an earlier response, so headers never build up across
            // responses.
            mRequest = Request(Uri.parse(link))
            try {
                mParsedUrl = URL(link)
            } catch (e: MalformedURLException) {
                LogCat.stackTrace(TAG, e)
            }
            startDownload()
        } else {
            popBackStackOrFinishActivity()
        }
    }

    protected fun addLanguageHeader() {
        mRequest?.addRequestHeader("Accept-Language", getAppLanguage(requireContext()))
    }

    private fun startDownload() {
        // Only the first htaccess entry is used, joined as "username:password" before Base64
        // encoding.
        val htAccessList = viewModel.htAccessEntries.value
        if (htAccessList.isNotEmpty()) {
            val entry = htAccessList[0]
            addBasicAuthenticationHeader("${entry.username}:${entry.password}")
        }
        addLanguageHeader()
        val downloadManager = requireActivity().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // File name: notification title with dashes, followed by the purchase id without "Shop"
        var title = getText(R.string.eos_ms_rentero_receipt_notification_title).toString()
        title = title.replace(" ", "-")
        title += mMeta!!.purchaseId.replace("Shop", "") + FILE_SUFFIX_PDF
        mRequest?.setTitle(title)
        mRequest?.setMimeType("application/pdf")
        mRequest?.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // The same string is used as the notification title and as the file name in the public
        // Downloads folder.
        mRequest?.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title)
        // The download carries on in DownloadManager after the fragment is popped on the next
        // line.
        downloadManager.enqueue(mRequest)
        popBackStackOrFinishActivity()
    }

    protected fun addBasicAuthenticationHeader(value: String) {
        val data = value.toByteArray()
        // NO_WRAP keeps the encoding on one line, because a header value can't contain line
        // breaks; "user:pw" becomes "Basic dXNlcjpwdw==".
        val encoded = Base64.encodeToString(data, Base64.NO_WRAP)
        mRequest?.addRequestHeader("Authorization", "Basic $encoded")
    }

    /**
     * The receipt screen opens without a login.
     */
    override fun isAuthenticationRequired(): Boolean = false

    companion object {
        const val TAG = "ReceiptFragment"
        @JvmField
        val ARG_PURCHASE_ID = ReceiptFragment::class.java.name + ".PURCHASE_ID"
        private const val REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE = 24
        const val FILE_SUFFIX_PDF = ".pdf"

        protected fun getAppLanguage(context: Context): String {
            // Falls back to "en" when no customer language is stored; the value goes out as the
            // Accept-Language header.
            return SharedPrefs.readString(context, MobileShopPrefKey.CUSTOMER_LANGUAGE, "en")
        }
    }
}
