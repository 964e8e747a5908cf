/*
 * Shows the user's active and past subscriptions in a Compose screen and opens a subscription's
 * detail screen when one is tapped. The fragment injects itself from SubscriptionUiComponent in
 * onAttach, and the injected factory then builds a SubscriptionViewModel scoped to the
 * subscription nav graph's back stack entry, so the list and detail screens can share one
 * instance. onCreate starts collecting the view model's errors and leaves the screen when one
 * arrives. onCreateView collects the subscription lists and the loading flag into Compose state
 * and passes the tapped id to the detail destination as a Bundle argument.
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
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import de.rendavia.mobility.core.componentGetter
import de.rendavia.mobility.core.ui.ViewModelFactory
import de.rendavia.mobility.core.ui.errorFlowCollector
import de.rendavia.mobility.core.ui.popBackStackNavControllerOrFragmentManager
import de.rendavia.ui.compose.theme.EosUiCompatTheme
import javax.inject.Inject

/**
 * Fragment which displays all active and past subscriptions
 */
class SubscriptionListFragment : Fragment() {

    // view model is shared across the subscription nav graph
    private val viewModel: SubscriptionViewModel by navGraphViewModels(R.id.eos_mob_subscription__nav_subscription_graph) {
        // This lambda runs lazily on first access to viewModel, so the injected factory must be
        // set by then. Looking up the graph's back stack entry throws if the fragment is not
        // hosted inside that graph.
        viewModelFactoryFactory.create(
            findNavController().getBackStackEntry(R.id.eos_mob_subscription__nav_subscription_graph)
        )
    }

    /**
     * Set in onAttach. Any access to viewModel before injection fails on this uninitialized
     * lateinit property.
     */
    @Inject
    lateinit var viewModelFactoryFactory: ViewModelFactory.Factory

    override fun onAttach(context: Context) {
        // The component is looked up from the context and injects before super.onAttach, so the
        // fields are ready before any fragment lifecycle work runs.
        componentGetter
            .getComponent(context, SubscriptionUiComponent::class.java)
            .inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flow is passed as a lambda and read through viewModel, so the view model is created
        // here in onCreate at the latest. When an error is handled, the screen pops the back
        // stack.
        errorFlowCollector(
            flow = { viewModel.currentError },
        ) {
            popBackStackNavControllerOrFragmentManager()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // Both lists start empty, so the screen can compose before the flows first emit.
                // isLoading has no initial value because it is read as a StateFlow.
                val activeList by viewModel.activeSubscriptions.collectAsState(initial = emptyList())
                val pastList by viewModel.pastSubscriptions.collectAsState(initial = emptyList())
                val isLoading by viewModel.isLoading.collectAsState()
                EosUiCompatTheme {
                    SubscriptionListScreen(
                        activeSubscriptions = activeList,
                        pastSubscriptions = pastList,
                        onSubscriptionClicked = {
                            val navOptions = NavOptions.Builder()
                                .setEnterAnim(R.anim.nav_default_enter_anim)
                                .setExitAnim(R.anim.nav_default_exit_anim)
                                .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
                                .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
                                .build()
                            // forward id
                            val args = Bundle().apply {
                                // it is the tapped subscription's Long id. It is stored under the
                                // key defined on SubscriptionViewModel and travels with the
                                // list-to-detail action below.
                                putLong(SubscriptionViewModel.EXTRA_SUBSCRIPTION_ID, it)
                            }
                            // navigate to detail fragment
                            findNavController().navigate(
                                R.id.eos_mob_subscription__nav_action_fragment_subscription_list_to_fragment_subscription_detail,
                                args,
                                navOptions,
                            )
                        },
                        isLoading = isLoading,
                    )
                }
            }
        }
    }
}
