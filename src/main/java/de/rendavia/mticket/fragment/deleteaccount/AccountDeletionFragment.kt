/*
 * Wires a deletion screen to AccountDeletionViewModel. onAttach injects the view model factory,
 * and onCreateView binds the delete button to requestAccountDeletion. onCreate collects the view
 * model's loading, deletionState and error flows to update that button, react to a Success state
 * and show an error dialog. The tap and its outcome meet only through the view model.
 */
package de.rendavia.mticket.fragment.deleteaccount

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import de.rendavia.mticket.BaseFragment
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.dialog.CustomErrorDialog
import de.rendavia.mticket.dialog.CustomInfoDialog
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory
import de.rentero.mobile.android.R
import eos.uptrade.ui_components.EosUiButton
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Explains what deleting the customer account means and sends the deletion request. After a
 * successful deletion the session is logged out, a confirmation is shown and the screen closes.
 */
class AccountDeletionFragment : BaseFragment() {

    @Inject
    lateinit var viewModelFactoryProvider: MobileShopViewModelFactory
    /**
     * Lazy and created on first access with the injected factory, so it must not be read before
     * onAttach has injected viewModelFactoryProvider.
     */
    private val viewModel by viewModels<AccountDeletionViewModel> { viewModelFactoryProvider }

    private lateinit var deleteButton: EosUiButton

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the factory is in place before any later
        // callback can touch the viewModel delegate.
        MainComponentLocator
            .getMainComponent(context)
            .inject(this)
        super.onAttach(context)
    }

    /**
     * Only a logged-in customer has an account to delete.
     */
    override fun isAuthenticationRequired(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            // Collection runs only while STARTED, so the button set up in onCreateView exists
            // whenever these collectors touch it.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.loading.collect { loading ->
                        deleteButton.isLoading = loading > 0
                        deleteButton.isEnabled = loading == 0
                    }
                }
                launch {
                    viewModel.deletionState.collect { state ->
                        if (state is AccountDeletionViewModel.AccountDeletionState.Success) {
                            CustomInfoDialog.build(
                                requireContext(),
                                R.string.eos_ms_account_deletion_success_title,
                                R.string.eos_ms_account_deletion_success_text
                            ).show()
                            // Closes the screen right after showing the confirmation; every other
                            // deletion state is ignored here.
                            popBackStackOrFinishActivity()
                        }
                    }
                }
                launch {
                    viewModel.error.collect { error ->
                        if (error.getOnce()) {
                            CustomErrorDialog.build(requireContext(), R.string.eos_ms_account_deletion_error).show()
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.eos_ms_fragment_account_deletion, container, false)
        deleteButton = view.findViewById(R.id.btn_request_account_deletion)
        // Each tap only asks the view model; the result comes back through the collectors started
        // in onCreate, not through this listener.
        deleteButton.setOnClickListener { viewModel.requestAccountDeletion() }
        return view
    }

    override fun setupNavigation() {
        navigationController.hide()
        navigationController.setHeadline(R.string.eos_ms_headline_account_deletion)
    }
}
