/*
 * Screen for picking a backend: it shows the adapter's list, filters it as the user types, and on
 * a tap asks BackendManager to show its backend-selected dialog. Injection in onAttach supplies
 * the view model factory. onCreateView then builds the view model and wires the search field and
 * list, and onViewCreated starts observing, so the view model exists before it is observed. While
 * its view exists, the fragment listens for backend changes and drops that listener as soon as one
 * change succeeds or fails.
 */
package de.rendavia.mticket.fragment.backend

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import de.rendavia.mticket.BaseFragment
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.backend.structure.Backend
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.helper.BackendChangeEventListener
import de.rendavia.mticket.helper.BackendChangeHelper
import de.rendavia.mticket.helper.Helper
import de.rentero.mobile.android.R

import eos.uptrade.ui_components.EosUiSearchField

import javax.inject.Inject

class BrineRelFragment :
    BaseFragment(),
    BackendChangeEventListener,
    BrineRelItemCallback,
    TextWatcher {

    companion object {
        const val TAG = "BrineRelFragment"
    }

    @Inject
    lateinit var viewModelFactoryProvider: BrineRelViewModelModule.BrineRelViewModelFactory

    lateinit var viewModel: BrineRelViewModel

    /**
     * Created with the fragment rather than its view, so one adapter is reused and attached to
     * each new RecyclerView when the view is recreated.
     */
    private val adapter = BrineRelAdapter(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The listener is registered each time the view is created and removed when the view is
        // destroyed or once a backend change either succeeds or fails.
        BackendChangeHelper.addBackendChangeEventListener(this)
        val view = inflater.inflate(R.layout.eos_ms_fragment_brinerel, container, false).apply {
            this.findViewById<EosUiSearchField>(R.id.rentero_backend_input).apply {
                this.hint = getText(R.string.eos_ms_backend)
                this.editText.addTextChangedListener(this@BrineRelFragment)
                // Search is offered only when several backends exist; with one, the field is GONE
                // and the filter stays empty.
                if (Helper.isMultibackend()) {
                    this.visibility = View.VISIBLE
                } else {
                    this.visibility = View.GONE
                }
            }
            // Scoped to the fragment, so the view model and its current filter survive view
            // recreation; the factory comes from the instance injected in onAttach, which runs
            // first.
            this@BrineRelFragment.viewModel = ViewModelProvider(
                this@BrineRelFragment,
                BrineRelViewModelModule.provideFactory(this@BrineRelFragment.viewModelFactoryProvider),
            ).get(BrineRelViewModel::class.java)

            this.findViewById<RecyclerView>(R.id.backendListview).adapter = this@BrineRelFragment.adapter
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each new list is diffed against the shown one using the adapter's DiffUtil callback.
        viewModel.brineRel.observe(viewLifecycleOwner) {
            adapter.submitList(it)
        }
        viewModel.error.observe(viewLifecycleOwner) {
            LogCat.e(TAG, it.message)
        }
    }

    override fun onDestroyView() {
        BackendChangeHelper.removeBackendChangeEventListener(this)
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fills viewModelFactoryProvider, which onCreateView needs.
        MainComponentLocator.getMainComponent(context).inject(this)
    }

    override fun onBackendChanged(oldBackendKey: String?, newBackendKey: String?) {
        BackendChangeHelper.removeBackendChangeEventListener(this)
    }

    override fun onBackendChangeError(throwable: Throwable) {
        BackendChangeHelper.removeBackendChangeEventListener(this)
    }

    override fun setupNavigation() {
        navigationController.hide()
        navigationController.setHeadline(R.string.eos_ms_backend)
    }

    override fun isAuthenticationRequired(): Boolean = false

    override fun onClick(backend: Backend) {
        BackendManager.showBackendSelectedDialog(backend, context)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Runs after every edit, and each call starts a new load in the view model; an empty text
     * brings back the full list.
     */
    override fun afterTextChanged(filter: Editable?) {
        viewModel.filterBackends(filter.toString())
    }
}
