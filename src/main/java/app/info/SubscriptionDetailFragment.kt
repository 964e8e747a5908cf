/*
 * Shows one subscription's details as Compose content inside a fragment. The view model is owned
 * by the nested subscriptions graph's back stack entry, so it outlives this screen. Once the view
 * exists, the fragment passes the argument id to the view model and shows each error from its
 * stream as a dialog, while the Compose content draws the detail item and loading state and
 * forwards cancel requests.
 */
package app.info

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import app.di.injectors
import app.image.ImageLoader
import app.ui.error.ProviderViewModelFactory
import app.ui.error.showFragmentErrorDialog
import app.ui.theme.AppTheme
import javax.inject.Inject
import kotlinx.coroutines.launch

class SubscriptionDetailFragment : Fragment() {

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var viewModelFactoryFactory: ProviderViewModelFactory.Factory

    /**
     * This is lazy because the nav controller can only be reached once the fragment sits in a
     * navigation host. Using this entry as the owner lets destinations in the same graph share the
     * view model.
     */
    private val backStackEntry by lazy {
        findNavController().getBackStackEntry(R.id.SUBSCRIPTIONS_SCREEN)
    }

    private val viewModel: SubscriptionViewModel by viewModels(
        ownerProducer = { backStackEntry },
        factoryProducer = { viewModelFactoryFactory.create(backStackEntry, null) }
    )

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the injected fields are set before any later
        // lifecycle step reads them.
        injectors().get(context, AbstractInjector::class.java).inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showFragmentErrorDialog({ viewModel.baseError })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // The value starts as null, so nothing is drawn until the view model emits the
                // first detail item.
                val model by viewModel.getSubscriptionDetailItem().collectAsState(initial = null)
                val isLoading by viewModel.isLoadingState().collectAsState()

                AppTheme {
                    model?.run {
                        InfoScreen(
                            model = this,
                            onCancelSubscription = { id ->
                                viewModel.cancelSubscription(id)
                            },
                            isLoading = isLoading,
                            imageLoader = imageLoader
                        )
                    }

                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The id is null only when the fragment has no arguments; Bundle.getLong gives 0 when the
        // key is missing.
        val subscriptionId = arguments?.getLong(SubscriptionViewModel.subscriptionIdKey)

        viewModel.selectSubscription(subscriptionId)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection restarts on each STARTED and is cancelled on stop, so dialogs are only
            // built while the screen is visible.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.getErrors().collect { error ->
                    val alertDialogBuilder = AlertDialog.Builder(requireContext())
                    alertDialogBuilder
                        .setTitle(getText(R.string.error_dialog_title))
                        .setMessage(
                            error?.run {
                                getString(R.string.feature_error_message, error)
                            } ?: run {
                                getText(R.string.feature_error_generic_message)
                            }
                        )
                        .setPositiveButton(getText(android.R.string.ok), null)
                        .show()
                }
            }

        }
    }

}
