/*
 * Shows the list of selectable backends and handles a tap on one of them. Dependencies are
 * injected in onAttach, the view and view model are set up in onCreateView, and onViewCreated
 * pushes the view model's backend list into the adapter. A tapped row reaches onClick, which
 * either switches backend at once or asks for confirmation first. While its view exists, the
 * fragment stays registered with BackendChangeHelper, which is how it receives the unregister and
 * onError callbacks.
 */
package brinerel

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.appinfo.CancelClickListener
import app.common.RequestHeaders
import app.dialog.SimpleDialogs
import app.manifest.dialog.BaseFragment2
import app.manifest.dialog.TicketOpenClickListener
import app.prefs.SharedPrefs
import app.util3.BackendChangeHelper
import app.util3.BackendChangeListener
import de.rendavia.mticket.R
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.backend.structure.Backend
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import eos.uptrade.ui_components.EosUiSearchField
import javax.inject.Inject

class BackendSelectionFragment : BaseFragment2(), BackendChangeListener, TicketSelectionListener, TextWatcher {

    /**
     * Must be set by the injection in onAttach before onCreateView reads it; reading a lateinit
     * property before it is set throws.
     */
    @Inject
    lateinit var viewModelFactoryProvider: ViewModelSupplier

    lateinit var viewModel: BrineRelViewModel
    /**
     * Built when the fragment is constructed and holds a reference to it, because every row calls
     * this fragment's onClick.
     */
    private val adapter = BrineRelAdapter(this)

    // region Overrides App-Contract methods

    override fun requiresAuth(): Boolean {
        return false
    }

    /**
     * The title is set after the reset call, so it is applied to the freshly reset session state.
     */
    override fun refreshData() {
        sessionState.reset()
        sessionState.setTitle(R.string.mt_common_nav_workflow)
    }

    /**
     * Each edit stores the whole current text as the query. The search field is hidden in
     * onCreateView but stays wired to this watcher.
     */
    override fun afterTextChanged(s: Editable?) {
        viewModel.searchQuery = s.toString()
    }
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    // endregion

    // region BaseFragment2 Lifecycle Methods
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection happens here, before any view is created, so viewModelFactoryProvider is ready
        // when onCreateView needs it.
        RequestHeaders.get(context).inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The listener is added on each view creation and removed in onDestroyView(),
        // unregister() or onError().
        BackendChangeHelper.listeners.add(this)
        val fragmentView = inflater.inflate(R.layout.mt_fragment_conference_selection, container, false)

        val searchField = fragmentView.findViewById<EosUiSearchField>(R.id.mt_conference_search_field)
        searchField.hint = getText(R.string.mt_common_nav_workflow)
        searchField.editText.addTextChangedListener(this)
        searchField.visibility = View.GONE

        // The view model is scoped to the fragment, not its view, so a recreated view gets the
        // same instance back from the provider.
        viewModel = ViewModelProvider(this, ViewModelFactory(viewModelFactoryProvider))[BrineRelViewModel::class]

        val ticketList = fragmentView.findViewById<RecyclerView>(R.id.mt_conferences_list)
        ticketList.adapter = adapter

        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner drops these observers when the view is destroyed, so a
        // recreated view does not stack duplicate observers.
        viewModel.brineRel.observe(viewLifecycleOwner, adapter::submitList)
        viewModel.errors.observe(viewLifecycleOwner, ErrorOrNoOpHandler(0))
    }

    override fun onDestroyView() {
        BackendChangeHelper.listeners.remove(this)
        super.onDestroyView()
    }
    // endregion

    //region BackendSelection Logic
    override fun onClick(backend: Backend) {
        val context = this.context

        // If an active backend is stored, tapping a different one shows a confirmation dialog and
        // tapping the current one does nothing. If none is stored, the change runs at once.
        // Example: with A active, tapping B opens the dialog and tapping A does nothing.
        if (SharedPrefs.getString(context, MobileShopPrefKey.ACTIVE_BACKEND, null) != null) {
            if (!backend.equals(BackendRegistry.requireActiveBackend())) {
                val builder: AlertDialog.Builder = SimpleDialogs.createFromResource(R.string.mt_common_workflow_change_warning, context)
                builder.setPositiveButton(R.string.mt_common_workflow_change_ok, TicketOpenClickListener(context, backend, 1))
                builder.setNegativeButton(R.string.mt_common_cancel, CancelClickListener(1))
                builder.show()
            }
        } else {
            BackendChangeHelper.executeBackendChange(context, backend)
        }
    }

    /**
     * This callback and onError only detach the listener and leave the view in place.
     */
    override fun unregister() {
        BackendChangeHelper.listeners.remove(this)
    }

    override fun onError(e: Throwable) {
        BackendChangeHelper.listeners.remove(this)
    }

    companion object {
        const val DEFAULT_TYPE = 0
    }
    // endregion
}
