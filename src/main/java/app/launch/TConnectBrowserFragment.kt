/*
 * Shows a connect server's authorization page in the fragment's web view and reacts to events from
 * TConnectBrowserViewModel. onCreate starts four collectors while the fragment is resumed.
 * Authorize events return a result and close the screen. Personal-data-missing events switch the
 * web view to the personal-data page. Message events show a dialog, and the loading flag shows or
 * hides a progress dialog. onViewCreated loads the auth page for the first server emitted, and
 * buildWebViewClient maps the server's completion URIs to handlers. navigator must be assigned
 * before viewModel is first read, because the view-model factory comes from it.
 */
package app.launch

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.connectserver.ConnectServer
import app.dialog.CustomErrorDialog
import app.dialog.DialogBuilder
import app.viewmodel.BrowserSettings
import app.web.BrowserWebClient
import app.web.UrlRoutingWebClient
import app.web.UriHandler
import app.web.WebFragment
import de.rendavia.mticket.backend.BackendRegistry
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

class TConnectBrowserFragment : WebFragment {
    companion object {
        const val DEFAULT_VALUE = 0
        /**
         * Each key is prefixed with the class name, so it cannot clash with other keys in the same
         * Bundle.
         */
        private val SERVER_ID_KEY = TConnectBrowserFragment::class.java.name + ".SERVER_ID"
        private val REQUEST_CODE_KEY = TConnectBrowserFragment::class.java.name + ".REQUEST_CODE"
        private val ERROR_KEY = TConnectBrowserFragment::class.java.name + ".ERROR"
        private val ERROR_MESSAGE_KEY = TConnectBrowserFragment::class.java.name + ".ERROR_MESSAGE"

        @JvmStatic
        val errorKey: String
            get() = ERROR_KEY

        @JvmStatic
        val errorMessageKey: String
            get() = ERROR_MESSAGE_KEY

        @JvmStatic
        val requestCodeKey: String
            get() = REQUEST_CODE_KEY

        @JvmStatic
        val serverIdKey: String
            get() = SERVER_ID_KEY
    }

    /**
     * If this is still unset when viewModel is first accessed, the factory lambda throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navigator: BrowserSettings
    /**
     * The view model is created lazily, on first access inside the collectors, which start only
     * after onAttach has run.
     */
    val viewModel by viewModels<TConnectBrowserViewModel>(factoryProducer = { navigator.create(this) })

    constructor() : super()

    /**
     * The server id is stored in the arguments Bundle so it survives recreation; the no-argument
     * constructor above is what the framework uses to recreate the fragment.
     */
    constructor(serverId: String) : super() {
        this.ensureArguments().putString(SERVER_ID_KEY, serverId)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Db.g_2.g(context).u(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.lifecycleScope.launch {
            // The collectors below are cancelled when the fragment leaves RESUMED and restarted on
            // resume, so no dialog or navigation is triggered while it is paused.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                this.launch {
                    // An event is handled only when consume() returns true, so an event already
                    // consumed is skipped if the flow delivers it again after a resume.
                    viewModel.getAuthorizeEvents().collect { result ->
                        if (result.consume())
                        {
                            // The result code -1 and the event's intent are forwarded before
                            // popOrFinish closes this screen.
                            forwardResultToTarget(
                                -1,
                                (result.content as TConnectBrowserViewModel.AuthorizeEvent).getIntent()
                            )
                            popOrFinish()
                        }
                    }
                }
                this.launch {
                    viewModel.getPersonalDataMissingEvents().collect { result ->
                        if (result.consume())
                        {
                            val event = result.content as TConnectBrowserViewModel.PersonalDataMissingEvent
                            // When the server has no personal-data URI, the event is consumed but
                            // nothing else happens.
                            if (event.tConnectServer.personalDataUri != null)
                            {
                                // Passing the event makes the client route the personal-data done
                                // and cancel URIs instead of the normal doneUri.
                                getWebView().setWebViewClient(
                                    buildWebViewClient(
                                        event.tConnectServer,
                                        event
                                    )
                                )
                                getWebView().loadUrl(
                                    event.tConnectServer.personalDataUri,
                                    HashMap()
                                )
                            }
                        }
                    }
                }
                this.launch {
                    viewModel.getMessageEvents().collect { result ->
                        if (result.consume())
                        {
                            // A throwable event gets an error dialog built from the throwable; a
                            // message event's text is resolved against the context first.
                            val builder = when (val e = result.content as TConnectBrowserViewModel.ViewEvent) {
                                is TConnectBrowserViewModel.ViewEvent.ThrowableEvent -> {
                                    CustomErrorDialog.createErrorDialog(
                                        requireContext(),
                                        e.throwable
                                    )
                                }

                                is TConnectBrowserViewModel.ViewEvent.MessageEvent -> {
                                    CustomErrorDialog.createMessageDialog(
                                        requireContext(),
                                        e.message.resolveText(requireContext())
                                    )
                                }
                            }

                            builder.setOnDismissListener(DismissListener(this@TConnectBrowserFragment))
                            builder.show()
                        }
                    }
                }
                this.launch {
                    // The holder is shared between the collector and the completion handler, so
                    // both can reach whichever dialog is current.
                    val dialog = Ref.ObjectRef<AlertDialog?>()
                    // Dismiss a still visible loading dialog when this collector ends
                    this.coroutineContext.job.invokeOnCompletion(DismissDialogHandler(dialog))
                    viewModel.getLoading().collect { isLoading ->
                        if (isLoading) {
                            // Any previous dialog is dismissed before a new one is built, so two
                            // true values in a row leave only one dialog on screen.
                            dialog.element?.dismiss()
                            val context = requireContext()
                            val message = getString(2132017370)
                            val dialogBuilder = DialogBuilder(context)
                            dialogBuilder.applyDefaults()
                            val dialogView = LayoutInflater.from(context).inflate(2131623995, null)
                            dialogBuilder.setView(dialogView)
                            dialogView.findViewById<TextView>(2131427645).text = message
                            val created = dialogBuilder.create()
                            dialog.element = created
                            created.show()
                        } else {
                            dialog.element?.dismiss()
                        }
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The start page is only loaded for the first server emitted
        val loaded = Ref.BooleanRef()
        // This uses the view's lifecycle, so collection stops when the view is destroyed; loaded
        // is created anew for each view, so a recreated view loads the start page again.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                this.launch {
                    this@TConnectBrowserFragment.viewModel.getServerFlow()
                        .collect { server ->
                            if (!loaded.element) {
                                loaded.element = true
                                getWebView().setWebViewClient(
                                    this@TConnectBrowserFragment.buildWebViewClient(
                                        server
                                    )
                                )
                                // The page is loaded with an empty map of extra headers.
                                getWebView().loadUrl(server.getAuthUri(), HashMap())
                            }
                        }
                }
            }
        }
    }

    /**
     * No client is supplied here; onViewCreated and the personal-data collector set a client built
     * for the current server.
     */
    override fun createWebViewClient(): BrowserWebClient? {
        return null
    }

    override fun getHeadline(): String {
        return getString(2132017464)
    }

    override fun reload() {
        // The screen is always popped or finished. It navigates back as well only when login is
        // not mandatory, SSO is off and the view model reports a single account.
        popOrFinish()
        if (!BackendRegistry.requireActiveBackend().isLoginMandatory() && !BackendRegistry.requireActiveBackend().isSsoEnabled()
            && viewModel.isSingleAccount().value
        ) {
            getFragmentNavigator().navigateBack()
        }
    }

    /**
     * The back press goes through reload, and returning true marks it as handled.
     */
    override fun isBackHandled(): Boolean {
        this.reload()
        return true
    }

    override fun requiresAuth(): Boolean {
        return false
    }

    private fun buildWebViewClient(server: ConnectServer, event: TConnectBrowserViewModel.PersonalDataMissingEvent? = null): UrlRoutingWebClient {
        // Keys are exact URIs. In personal-data mode only the done and cancel URIs are mapped;
        // otherwise doneUri is mapped unconditionally and registrationDoneUri only when it is
        // non-empty.
        val handlers = LinkedHashMap<String, UriHandler>()

        if (event != null) {
            if (!server.personalDataDoneUri.isNullOrEmpty()) {
                handlers[server.personalDataDoneUri] = OpenSessionUriHandler(this, event)
            }
            if (!server.personalDataCancelUri.isNullOrEmpty()) {
                handlers[server.personalDataCancelUri] = ErrorWebViewClient(this)
            }
        } else {
            handlers[server.doneUri] = UriRouteHandler(this)
            if (!server.registrationDoneUri.isNullOrEmpty()) {
                handlers[server.registrationDoneUri] = UriNavigationHandler(this)
            }
        }
        val client: UrlRoutingWebClient =
            UrlRoutingWebClient(this.requireContext(), handlers.toMap(), ResumeHandler(this))
        // This fragment receives the client's page and error callbacks.
        client.setPageListener(this)
        client.setErrorListener(this)
        return client
    }
}
