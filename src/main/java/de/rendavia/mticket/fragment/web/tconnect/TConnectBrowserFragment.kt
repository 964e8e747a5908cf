/*
 * Shows a server's authorization page in a web view, watches for the server's done, cancel and
 * registration-done URIs, and turns the done URI's query parameters into a result Intent. The
 * server arrives through the fragment arguments and is read in onCreate; the web view client is
 * built lazily from it, so mServer must be set before getWebViewClient runs. The authorization
 * request goes through the view model, whose authorizeEvents stream later delivers the Intent as
 * RESULT_OK and closes the screen. Errors from the view model are shown in a dialog, and every
 * collector runs only while the fragment is resumed.
 */
package de.rendavia.mticket.fragment.web.tconnect

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebViewClient
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.dialog.CustomErrorDialog
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.fragment.web.BaseWebFragment
import de.rendavia.mticket.fragment.web.DismissWebViewFragmentListener
import de.rendavia.mticket.fragment.web.interaction.BrowserInteractionWebViewClient
import de.rendavia.mticket.model.tconnect.TConnectServer
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory
import java.net.URI
import javax.inject.Inject
import kotlinx.coroutines.launch

class TConnectBrowserFragment : BaseWebFragment, BrowserInteractionWebViewClient.OnBrowserInteractionFinishedListener {

    private var mServer: TConnectServer? = null
    private var mWebViewClient: BrowserInteractionWebViewClient? = null
    @Inject
    lateinit var viewModelFactoryProvider: MobileShopViewModelFactory
    /**
     * The factory is injected in onAttach, so the view model must not be read before the fragment
     * is attached.
     */
    val viewModel: TConnectBrowserViewModel by viewModels { viewModelFactoryProvider }

    constructor()

    /**
     * The server's authUri becomes the page the base fragment loads, and the server is stored in
     * the arguments so it can be read again in onCreate.
     */
    constructor(server: TConnectServer, headline: String?) : super(server.authUri, headline) {
        initArguments().putParcelable(KEY_SERVER, server)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        MainComponentLocator.getMainComponent(context).inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // With the no-argument constructor and no arguments set, mServer stays null.
            mServer = requireArguments().getParcelable(KEY_SERVER)
        }
        lifecycleScope.launch {
            // All three collectors start on each resume and are cancelled when the fragment leaves
            // the resumed state, so no event is handled while it is paused.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                launch {
                    viewModel.authorizeEvents.collect {
                        // Events for which getOnce() is false are skipped.
                        if (!it.getOnce()) {
                            return@collect
                        }
                        // The event's intent is returned to the caller, then the fragment is
                        // removed.
                        deliverResult(Activity.RESULT_OK, it.takeValue()!!.intent)
                        popBackStackOrFinishActivity()
                    }
                }
                launch {
                    // Kept collected so the server list is current when goBack reads it.
                    viewModel.tConnectServer.collect { }
                }
                launch {
                    viewModel.error.collect { error ->
                        if (!error.getOnce()) {
                            return@collect
                        }
                        val err = error.takeValue()!!
                        val context = requireContext()
                        CustomErrorDialog.build(context, err).show()
                    }
                }
            }
        }
    }

    override fun getWebViewClient(): WebViewClient {
        if (mWebViewClient == null) {
            // The client is built once and cached. The done and registration-done URIs come from
            // the server, and the dismiss callback goes to goBack.
            mWebViewClient = BrowserInteractionWebViewClient(activity, mServer!!.doneUri, null, mServer!!.registrationDoneUri, this, DismissWebViewFragmentListener { this.goBack() })
            mWebViewClient!!.setOnErrorListener(this)
        }
        return mWebViewClient!!
    }

    override fun isAuthenticationRequired(): Boolean {
        return false
    }

    override fun onBrowserInteractionDone(doneUri: URI) {
        val parse = Uri.parse(doneUri.toString())
        // For example, a done URI whose query is code=abc, with requestCodeParam "code", yields
        // "abc".
        val requestCodeParamValue = parse.getQueryParameter(mServer!!.requestCodeParam)

        // without a request code there is nothing to authorize
        if (requestCodeParamValue == null) {
            LogCat.w(TAG, "onBrowserInteractionDone: requestCodeParam \"" + mServer!!.requestCodeParam + "\" not found in doneUri=" + doneUri)
            popBackStackOrFinishActivity()
            return
        }
        val result = Intent()
        result.putExtra(KEY_SERVER_ID, mServer!!.id)
        result.putExtra(KEY_REQUEST_CODE, requestCodeParamValue)
        val errorParam = mServer!!.requestErrorParameter
        // Error extras are added only when the server names the parameter. If the URI lacks that
        // parameter, the extra is stored as null.
        if (errorParam != null) {
            val error = parse.getQueryParameter(errorParam)
            result.putExtra(KEY_ERROR, error)
        }
        val errorDescriptionParam = mServer!!.requestErrorDescriptionParameter
        if (errorDescriptionParam != null) {
            val errorDescription = parse.getQueryParameter(errorDescriptionParam)
            result.putExtra(KEY_ERROR_MESSAGE, errorDescription)
        }
        val serverId = mServer!!.id
        // The Intent is not delivered here. It comes back through authorizeEvents once the view
        // model has finished.
        viewModel.authorize(serverId, requestCodeParamValue, result)
    }

    override fun onBrowserInteractionCanceled(cancelURI: URI) {
        popBackStackOrFinishActivity()
    }

    override fun onBrowserInteractionRegistrationDone(registrationDoneUri: URI) {
        // Only the back stack is popped, and no result is delivered.
        eosFragmentManager.popBackStack()
    }

    public override fun onBackPressed(): Boolean {
        goBack()
        // Returning true marks the back press as handled.
        return true
    }

    override fun goBack() {
        // The server list is read before popping, from the value the collector in onCreate keeps
        // current.
        val servers = viewModel.tConnectServer.value
        popBackStackOrFinishActivity()
        // For example, with one server and neither native login nor anonymous purchase, two
        // screens are popped.
        if (!BackendManager.getActiveBackend().hasFeatureNativeLogin() && !BackendManager.getActiveBackend().hasFeatureAnonymousPurchase() && servers.size == 1) {
            // with only one server, also pop the previous screen
            eosFragmentManager.popBackStack()
        }
    }

    companion object {
        const val TAG: String = "TConnectBrowserFragment"
        /**
         * Keys are prefixed with the class name. KEY_SERVER is private, while the others name the
         * result extras.
         */
        private val KEY_SERVER: String = TConnectBrowserFragment::class.java.getName() + ".SERVER"
        val KEY_SERVER_ID: String = TConnectBrowserFragment::class.java.getName() + ".SERVER_ID"
        val KEY_REQUEST_CODE: String = TConnectBrowserFragment::class.java.getName() + ".REQUEST_CODE"
        val KEY_ERROR: String = TConnectBrowserFragment::class.java.getName() + ".ERROR"
        val KEY_ERROR_MESSAGE: String = TConnectBrowserFragment::class.java.getName() + ".ERROR_MESSAGE"
    }
}
