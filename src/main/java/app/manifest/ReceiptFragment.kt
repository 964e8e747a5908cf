/*
 * Shows a choice between e-mail delivery and PDF download of a purchase receipt, sends the request
 * through ReceiptViewModel and acts on its reply. onCreate looks up the ticket for the purchase id
 * argument and starts collectors for the view model's receipt, error and loading flows, while
 * onCreateView wires the radio group, e-mail field and continue button. A continue click either
 * checks the e-mail address or, below API 33, first secures storage permission, and then calls
 * executeReceiptRequest. When a response arrives, its first item's message is shown and its URL,
 * if present, goes to DownloadManager with auth and language headers before the fragment closes.
 */
package app.manifest

import Db.g_2
import android.Manifest
import android.app.DownloadManager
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
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.dialog.CustomErrorDialog
import app.dialog.SimpleDialogs
import app.manifest.dialog.BaseFragment2
import app.prefs.SharedPrefs
import app.prefs.SharedPrefs2
import app.util3.ProgressUtils
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.model.ticket.Ticket2
import de.rendavia.mticket.peer.ticket.TicketCallback
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryWrapperImpl
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiTextInput
import java.net.MalformedURLException
import java.net.URL
import javax.inject.Inject
import kotlinx.coroutines.launch
import receipt.dto.ReceiptItem
import receipt.dto.ReceiptResponseDto
import tracking.Analytics
import viewmodel.SharedPrefsStore

/** Lets the user receive the receipt of a purchase by e-mail or as a downloaded PDF. */
class ReceiptFragment :
    BaseFragment2(),
    View.OnClickListener,
    RadioGroup.OnCheckedChangeListener {

    /**
     * The factory is sharedPrefs, which is only injected in onAttach; the viewModels delegate is
     * lazy, so its first access in onCreate already finds it set.
     */
    private val viewModel: ReceiptViewModel by viewModels { sharedPrefs }


    /**
     * Built anew for each response that carries a URL and only used inside onReceiptResponse.
     */
    private var downloadRequest: DownloadManager.Request? = null
    /**
     * Null until the repository callback in onCreate delivers it; every receipt request passes
     * whatever it holds at that moment.
     */
    private var ticket: Ticket2? = null
    private lateinit var mRadioGroup: RadioGroup
    private lateinit var mEmailInput: EosUiTextInput
    private lateinit var continueButton: EosUiButton

    private var purchaseId: String? = null
    override fun requiresAuth(): Boolean {
        return false
    }

    @Inject
    lateinit var sharedPrefs: SharedPrefsStore

    @Inject
    lateinit var sharedPrefsWrapper: SharedPrefs2


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fills sharedPrefs and sharedPrefsWrapper, which the view model factory and onCreateView
        // read later.
        g_2.g(context).inject(this)
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // Only the e-mail option shows the address field; any other checked id, including -1 when
        // the group is cleared, hides it.
        mEmailInput.visibility =
            if (checkedId == R.id.emailOptionRadioButton) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View) {
        if (activity != null) {
            // Drops focus from the focused view, such as the e-mail field, before the chosen
            // option is read.
            requireActivity().currentFocus?.clearFocus()
        }
        when (v.id) {
            R.id.continueButton -> {
                // Anything other than the e-mail option takes the download path, even when no
                // button is checked.
                val radioId = mRadioGroup.checkedRadioButtonId
                if (radioId == R.id.emailOptionRadioButton) {
                    val emailAddress = mEmailInput.text.toString();
                    // Only an empty string is rejected here; a lone space passes on to the view
                    // model.
                    if (emailAddress.isEmpty()) {
                        mEmailInput.setError(getString(R.string.general_email_empty_error))
                        return
                    }
                    // The typed address is passed, whereas the download branches pass null in its
                    // place.
                    viewModel.executeReceiptRequest(emailAddress, ticket)
                } else {
                    // Below API 33 the download path is gated on WRITE_EXTERNAL_STORAGE; from 33
                    // on the request is sent straight away.
                    if (Build.VERSION.SDK_INT < 33) {
                        if (ContextCompat.checkSelfPermission(
                                context,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            // Request code 24 ties this to onRequestPermissionsResult, which sends
                            // the request on grant; returning here waits for that answer.
                            requestPermissions(
                                arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                24
                            )
                            return
                        } else {
                            viewModel.executeReceiptRequest(
                                null,
                                ticket
                            )
                        }
                    } else {
                        viewModel.executeReceiptRequest(
                            null,
                            ticket
                        )
                    }
                }
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        purchaseId = arguments?.getString(PURCHASE_ID_EXTRA)
        val ticketMetaRepository =
            TicketMetaRepositoryWrapperImpl(requireContext())

        // Without a purchase id no lookup happens and ticket stays null.
        purchaseId?.let { purchaseId ->
            ticketMetaRepository.getTicketByPurchaseId(purchaseId,
                object : TicketCallback {
                    override fun onTicket(ticket: Ticket2) {
                        this@ReceiptFragment.ticket = ticket
                    }
                })
        }
        // Each flow gets its own child coroutine because collect suspends until cancelled, so one
        // coroutine would never reach the second flow. repeatOnLifecycle stops the collectors on
        // stop and restarts them on start, which also means they only touch views after
        // onCreateView has set them.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // Null values are skipped; each non-null response is handled once per
                    // emission.
                    viewModel.receipt.collect { response ->
                        response?.let {
                            onReceiptResponse(it)
                        }
                    }
                }
                launch {
                    viewModel.error.collect { exception ->
                        if (exception.isError) {
                            setLoadingState(false)
                            val dialog =
                                CustomErrorDialog.createErrorDialog(
                                    requireContext(),
                                    exception.error
                                )
                            dialog.show()
                        }
                    }
                }
                launch {
                    viewModel.isLoading.collect { isLoading ->
                        setLoadingState(isLoading)
                    }
                }
            }
        }
    }

    /**
     * Uses continueButton, so it relies on onCreateView having run, which the STARTED-scoped
     * collectors ensure.
     */
    private fun setLoadingState(isLoading: Boolean) {
        if (isLoading) {
            ProgressUtils.show(activity)
            continueButton.setLoading(true)
        } else {
            ProgressUtils.hide(activity)
            continueButton.setLoading(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        getSessionState().reset()
        getSessionState().setTitle(R.string.general_title_ticket)
        val root = inflater.inflate(
            R.layout.fragment_receipt_layout, container, false
        )
        mRadioGroup = root.findViewById(R.id.radioGroupEmailopts)
        mRadioGroup.setOnCheckedChangeListener(this)
        mEmailInput = root.findViewById(R.id.emailInput)
        // Pre-fills the address with the last login username, or leaves it empty when none is
        // stored.
        mEmailInput.setText(
            sharedPrefsWrapper.getString(
                MobileShopPrefKey.LAST_LOGIN_ATTEMPT_USERNAME,
                ""
            )
        )
        continueButton = root.findViewById(R.id.continueButton)
        continueButton.setOnClickListener(this)
        return root
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the first result is checked, matching the single permission asked for; a denial or
        // an empty result leaves the screen unchanged.
        if (requestCode == 24 && grantResults.size > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                viewModel.executeReceiptRequest(
                    null,
                    ticket
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Analytics.getInstance().trackScreen(requireActivity(), getString(R.string.etracker_subject_receipt))
    }

    protected fun onReceiptResponse(response: ReceiptResponseDto) {
        val list: List<ReceiptItem> = response.receipt

        // Without any receipt item there is nothing to show or download
        if (list.isEmpty()) {
            val dialog = CustomErrorDialog.createFromResource(
                R.string.backend_generic_error,
                requireContext()
            )
            dialog.show()
            return
        }
        // Only the first item is used; any further items are ignored.
        val item = list[0]
        val message = item.message
        val url = item.url
        // Show message if it exists
        message?.let { msg ->
            val dialog = SimpleDialogs.createMessageDialog(requireContext(), msg)
            dialog.show()
        }
        if (url != null) {
            downloadRequest = DownloadManager.Request(Uri.parse(url))
            try {
                URL(url)
            } catch (e: MalformedURLException) {
                Logger.logStackTrace("ReceiptFragment", e)
            }
            // Credentials come from the first manifest item; with none, the download goes out
            // without an Authorization header.
            val connectionCredentialsList = viewModel.manifestItems.value
            if (connectionCredentialsList.isNotEmpty()) {
                val connectionCredentials = connectionCredentialsList[0]
                // Basic auth value: username and password joined by a colon, then Base64 without
                // line breaks, so user "a" and password "b" encode the bytes of "a:b".
                val base64 = Base64.encodeToString(
                    (connectionCredentials.username + ":" + connectionCredentials.password).toByteArray(),
                    Base64.NO_WRAP
                )
                downloadRequest?.addRequestHeader("Authorization", "Basic $base64")
            }
            // Customer language from prefs, falling back to "en" when unset.
            downloadRequest?.addRequestHeader(
                "Accept-Language",
                SharedPrefs
                    .getString(
                        requireContext(),
                        MobileShopPrefKey.CUSTOMER_LANGUAGE, "en"
                    )
            )
            val dm = requireActivity().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // For a title string "Your receipt" and purchase id "Shop123" this yields
            // "Your-receipt123.pdf", as spaces become dashes and every "Shop" in the id is
            // removed.
            val fileTitle = getText(R.string.general_title_receipt)
                .toString().replace(" ", "-") +
                    ticket!!.purchaseId.replace("Shop", "") + ".pdf"
            downloadRequest?.setTitle(fileTitle)
            downloadRequest?.setMimeType("application/pdf")
            downloadRequest?.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
            )
            // Saves under the public Downloads folder, using the title as the file name.
            downloadRequest?.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                fileTitle
            )
            // enqueue returns at once and the system service runs the download, so the fragment
            // can close right after.
            dm.enqueue(downloadRequest)
            popOrFinish()
        } else {
            // Without a URL nothing is downloaded, but the fragment still closes.
            popOrFinish()
        }
    }

    companion object {
        /**
         * Argument key prefixed with the class name; onCreate reads the purchase id under it.
         */
        @JvmField
        val PURCHASE_ID_EXTRA: String = ReceiptFragment::class.java.name + ".PURCHASE_ID"
    }
}
