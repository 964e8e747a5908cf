/*
 * Shows the account-deletion screen and mirrors three StateFlows from AccountDeletionViewModel
 * onto its views. The view model is built lazily by a factory that member injection fills in
 * onAttach, so it must not be read before attach. onCreateView inflates the layout, caches the
 * views and wires the two buttons. onCreate starts collectors that run only while the fragment is
 * at least STARTED, by which point those views exist. The deletion state picks the image, texts
 * and visible buttons, the counter drives the request button's loading state, and a successful
 * result opens a dialog.
 */
package account.deletion2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.dialog.CustomErrorDialog
import app.manifest.dialog.BaseFragment2
import di.ComponentProvider
import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiText
import javax.inject.Inject
import kotlinx.coroutines.launch
import ui.support.ViewUtils
import viewmodel.ViewModelFactory

class AccountDeletionFragment : BaseFragment2() {
    private lateinit var imageView: ImageView
    private lateinit var headline: EosUiText
    private lateinit var subline: EosUiText
    private lateinit var note: EosUiText
    private lateinit var button: EosUiButton
    private lateinit var backButton: EosUiButton

    /**
     * Created on first access using the injected factory. That first read happens in the onCreate
     * collectors, after onAttach has injected the factory.
     */
    val viewModel by viewModels<AccountDeletionViewModel> { viewModelFactoryProvider }

    @Inject
    lateinit var viewModelFactoryProvider: ViewModelFactory

    fun reload() {
        popOrFinish()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ComponentProvider.from(context).inject(this)
    }

    override fun requiresAuth(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // repeatOnLifecycle cancels the three collectors when the fragment drops below STARTED and
        // restarts them on the next start, so no view is touched while stopped.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // A counter above zero means work is pending. For example, 2 shows a loading,
                    // disabled button, and only 0 enables it again.
                    viewModel.counter.collect { counter ->
                        button.setLoading(counter > 0)
                        button.setEnabled(counter == 0)
                    }
                }
                launch {
                    // Any result that is not a success is ignored; only a success opens the
                    // dialog.
                    viewModel.result.collect { result ->
                        if (!result.isSuccess()) return@collect
                        CustomErrorDialog.createFromResource(
                            R.string.dialog_account_deletion_success_title,
                            requireContext()
                        )
                            .setMessage(R.string.dialog_account_deletion_success_message)
                            .show()

                    }
                }
                launch {
                    viewModel.state.collect { updateUi(it) }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_account_deletion, container, false)
        imageView = view.findViewById(R.id.img_account_deletion)
        headline = view.findViewById(R.id.tv_headline)
        subline = view.findViewById(R.id.tv_subline)
        note = view.findViewById(R.id.tv_note)
        button = view.findViewById(R.id.btn_request_account_deletion)
        button.setOnClickListener(ReloadClickListener(this))
        backButton = view.findViewById(R.id.btn_back)
        backButton.setOnClickListener(BackClickListener(this))
        return view
    }

    private fun updateUi(state: AccountDeletionViewModel.DeletionState) {
        // Any state other than Confirmed, which here means Unconfirmed, falls to the else branch.
        val isConfirmed = state is AccountDeletionViewModel.DeletionState.Confirmed
        if (isConfirmed) {
            imageView.setImageResource(R.drawable.ic_badge_check)
            imageView.imageTintList =
                ViewUtils.resolveColorStateList(R.attr.appColorOnPrimary, requireContext())
            headline.setText(R.string.fragment_account_deletion_headline2)
            subline.setText(R.string.fragment_account_deletion_sub2)
        } else {
            imageView.setImageResource(R.drawable.ic_unknown_document)
            imageView.imageTintList =
                ViewUtils.resolveColorStateList(R.attr.appColorSecondary, requireContext())
            headline.setText(R.string.fragment_account_deletion_headline)
            subline.setText(R.string.fragment_account_deletion_sub)
        }
        // The note and the request button appear only when confirmed, and the back button only
        // when not, so exactly one of the two buttons is visible.
        note.visibility = if (isConfirmed) View.VISIBLE else View.GONE
        button.visibility = if (isConfirmed) View.VISIBLE else View.GONE
        backButton.visibility = if (isConfirmed) View.GONE else View.VISIBLE
    }

    override fun refreshData() {
        super.refreshData()
        sessionState.reset()
        sessionState.setTitle(getString(R.string.drawer_item_account_deletion))
    }

    companion object {
        const val NO_VALUE = 0
    }
}
