/*
 * Base fragment that displays messages from MessageViewModel as an inline block in its own layout,
 * a full-screen dialog or a dialog, depending on each message's placement. Dependencies are
 * injected in onAttach, and onCreate builds the view model from the injected factory.
 * onViewCreated binds the inline container and starts observing, so these lifecycle steps must run
 * in that order. Each emitted list goes to showManifests, which works only when the manifest
 * feature flag is on and delegates drawing to a lazily created ManifestDialogManager.
 */
package app.manifest.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import config.FeatureFlags
import de.rendavia.mticket.messages.MessageViewModel
import de.rendavia.mticket.messages.SessionManager
import de.rendavia.mticket.model.manifest.Message
import de.rendavia.mticket.model.manifest.MessageHistory
import di.Injector
import app.ui.fragment.ProductFragment
import viewmodel.ViewModelFactory

abstract class BaseManifestFragment : BaseFragment() {
    private var mInlineContainer: ViewGroup? = null
    private var manifestHelper: ManifestDialogManager? = null
    private var mFullScreenLaunchDialog: Dialog? = null
    /**
     * Set by injection in onAttach; onCreate reads it, so injection must come first or the
     * lateinit access throws.
     */
    lateinit var viewModelFactory: ViewModelFactory
    private lateinit var messagesViewModel: MessageViewModel

    /**
     * Subclasses return the inline placement they host; only inline messages whose placement
     * equals this value go into the container.
     */
    protected abstract fun getManifestPlacement(): String?

    fun dismissDialog() {
        if (mFullScreenLaunchDialog != null && mFullScreenLaunchDialog!!.isShowing) {
            mFullScreenLaunchDialog!!.dismiss()
        }
    }

    fun hideInlineContainer() {
        if (mInlineContainer != null) {
            mInlineContainer!!.visibility = View.GONE
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection happens here because onCreate needs viewModelFactory.
        Injector.getComponent(context).inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        messagesViewModel = ViewModelProvider(this, viewModelFactory).get(MessageViewModel::class)
    }

    /**
     * The field is not reset after dismissing, so a later fullscreen_launch message in this
     * fragment's lifetime will not create a new dialog.
     */
    override fun onStop() {
        super.onStop()
        if (mFullScreenLaunchDialog != null && mFullScreenLaunchDialog!!.isShowing) {
            mFullScreenLaunchDialog!!.dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mInlineContainer = view.findViewById<ViewGroup?>(2131427952)
        // The container starts hidden and becomes visible only when a matching inline message
        // arrives.
        mInlineContainer?.visibility = View.GONE
        // Observing with the view lifecycle owner stops updates when the view is destroyed and
        // resumes them with the next view.
        messagesViewModel.messages
            .observe(getViewLifecycleOwner(), ::showManifests)
    }

    fun openUrl(text: String?) {
        // A non-null text is parsed as a URI and opened with an ACTION_VIEW intent; null shows a
        // short toast instead.
        if (text != null) {
            val browserIntent: Intent = Intent("android.intent.action.VIEW")
            browserIntent.setData(Uri.parse(text))
            startActivity(browserIntent)
        } else {
            Toast.makeText(getContext(), getString(2132017423), Toast.LENGTH_SHORT).show()
        }
    }

    fun showInformation(text: String?) {
        if (text != null) {
            val resources: Resources = requireActivity().resources
            val title: String = resources.getString(2132017462)
            // The text goes to a ProductFragment pushed through the host's FragmentManagerHolder
            // with back-stack entry and tag ViewInformationFragment.
            host.fragmentManagerHolder
                .showFragment(
                    ProductFragment(text, title, false, false), null,
                    true, "ViewInformationFragment"
                )
        } else {
            Toast.makeText(getContext(), "Link Uri ERROR", Toast.LENGTH_SHORT).show()
        }
    }

    fun showManifests(jSONArrays: List<Message>) {
        if (FeatureFlags.isManifestEnabled()) {
            // The manager is created once but re-attached to this fragment on every emission.
            if (manifestHelper == null) {
                manifestHelper = ManifestDialogManager(this)
            }
            manifestHelper!!.attach(this)
            // The view model is told about the whole list before anything is displayed, even when
            // the list is empty.
            messagesViewModel.onMessagesShown(jSONArrays)
            if (!jSONArrays.isEmpty()) {
                for (jSONObject in jSONArrays) {
                    // Placements other than the four handled below match no branch and are
                    // skipped.
                    val manifestTarget: String = jSONObject.placement!!
                    when (manifestTarget) {
                        "inline_cart", "inline_dashboard" -> if (this.getManifestPlacement() == jSONObject.placement && mInlineContainer!!.visibility == View.GONE) {
                            mInlineContainer!!.visibility = View.VISIBLE
                            manifestHelper!!.showInline(
                                requireContext(), SessionManager.getSessionId(), jSONObject,
                                mInlineContainer
                            )
                        }

                        "fullscreen_launch" -> if (mFullScreenLaunchDialog == null) {
                            mFullScreenLaunchDialog = Dialog(requireContext(), 2132084063)
                            mFullScreenLaunchDialog!!.setCancelable(true)
                            mFullScreenLaunchDialog!!.show()
                            val mLayout: RelativeLayout =
                                LayoutInflater.from(requireContext()).inflate(2131624085, null) as RelativeLayout
                            mFullScreenLaunchDialog!!.setContentView(mLayout)
                            manifestHelper!!.showFullScreen(
                                requireContext(), SessionManager.getSessionId(), jSONObject,
                                mLayout
                            )
                        }

                        "dialog_launch" -> manifestHelper!!.showDialog(
                            requireContext(),
                            jSONObject,
                            SessionManager.getSessionId()
                        )
                    }
                }
            } else {
                // An empty message list hides the inline container when the layout has one.
                mInlineContainer?.visibility = View.GONE
            }
        }
    }

    fun handleManifestAction(messageHistory: MessageHistory?) {
        // The message history, possibly null, is forwarded unchanged.
        messagesViewModel.handleAction(messageHistory)
    }

}
