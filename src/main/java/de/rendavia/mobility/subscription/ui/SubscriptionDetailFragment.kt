/*
 * Shows one subscription's details in a Compose screen and lets the user cancel it through a
 * confirmation dialog. Dependencies are injected on attach. Once the view exists, the subscription
 * id from the fragment arguments is handed to SubscriptionViewModel, and the Compose content
 * renders from the view model's detail and loading flows. The screen's cancel callback opens the
 * confirmation dialog, whose positive button asks the view model to cancel. Failures come back
 * through cancellationFailedMessage and are shown in an error dialog.
 */
package de.rendavia.mobility.subscription.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.rendavia.mobility.core.componentGetter
import de.rendavia.mobility.core.ui.ViewModelFactory
import de.rendavia.mobility.core.ui.errorFlowCollector
import de.rendavia.ui.compose.theme.EosUiCompatTheme
import javax.inject.Inject
import kotlinx.coroutines.launch

class SubscriptionDetailFragment : Fragment() {
    @Inject
    lateinit var viewModelFactoryFactory: ViewModelFactory.Factory
    private val viewModel: SubscriptionViewModel by subscriptionViewModel { viewModelFactoryFactory }

    /**
     * Injection runs before super.onAttach so that viewModelFactoryFactory is set before anything
     * reads the lazily created viewModel, whose factory lambda reads that field.
     */
    override fun onAttach(context: Context) {
        componentGetter.getComponent(
            context,
            SubscriptionUiComponent::class.java
        ).inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        errorFlowCollector({ viewModel.currentError })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // The collected state starts as null, and the let below skips the screen while it
                // stays null, so nothing is drawn until subscriptionDetailItem first emits.
                val item by viewModel.subscriptionDetailItem.collectAsState(null)
                val isCancellationLoading by viewModel.isLoading.collectAsState()

                EosUiCompatTheme {
                    item?.let {
                        SubscriptionDetailScreen(
                            detailItem = it,
                            cancelSubscription = ::showCancelDialog,
                            isLoading = isCancellationLoading,
                        )
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without fragment arguments this passes null. With arguments that lack the key,
        // Bundle.getLong yields 0.
        viewModel.setSubscriptionDetailId(arguments?.getLong(SubscriptionViewModel.EXTRA_SUBSCRIPTION_ID))

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED and restarts when it returns
            // there, so failure dialogs are shown only for a started view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.cancellationFailedMessage.collect(::showCancellationFailedDialog)
            }
        }
    }

    /**
     * The dialog only confirms: cancellation starts when the positive button is pressed, and the
     * neutral button's null listener just closes the dialog.
     */
    private fun showCancelDialog(subscriptionId: Long) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(getText(R.string.eos_mob_subscription__detail_cancel_title))
            .setMessage(getText(R.string.eos_mob_subscription__detail_cancel_description))
            .setPositiveButton(getText(R.string.eos_mob_subscription__detail_cancel_button_cancel)) { _, _ ->
                viewModel.cancelSubscription(subscriptionId)
            }
            .setNeutralButton(getText(R.string.eos_mob_subscription__detail_cancel_button_dismiss), null)
            .show()
    }

    /**
     * A null message falls back to the generic cancellation error text; otherwise the message is
     * inserted into the format string.
     */
    private fun showCancellationFailedDialog(errorMessage: String?) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(getText(R.string.eos_mob_core__error))
            .setMessage(
                errorMessage?.let {
                    getString(R.string.eos_mob_subscription__detail_cancel_error_message_format, it)
                } ?: getText(R.string.eos_mob_subscription__detail_cancel_error_message)
            )
            .setPositiveButton(getText(android.R.string.ok), null)
            .show()
    }
}
