/*
 * Hosts the subscription list screen in a fragment. onAttach injects the image loader and factory,
 * onCreate wires an error dialog to the view model's errors, and onCreateView returns a
 * ComposeView. That view collects the active, expired and loading flows into State and passes them
 * to PageListContent inside AppTheme.
 */
package app.info

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import app.R
import app.di.componentManager
import app.image.ImageLoader
import app.theme.AppTheme
import app.ui.error.ProviderViewModelFactory
import app.ui.error.showFragmentErrorDialog

class InfoFragment : Fragment() {
    lateinit var imageLoader: ImageLoader
    lateinit var viewModelFactoryFactory: ProviderViewModelFactory.Factory
    /**
     * Created lazily on first access. The factory scopes the view model to the wavePointer
     * back-stack entry, so it is shared at that destination.
     */
    private val viewModel: SubscriptionViewModel by viewModels {
        viewModelFactoryFactory.create(
            NavHostFragment.findNavController(this).getBackStackEntry(R.id.wavePointer),
            null
        )
    }

    override fun onAttach(context: Context) {
        // Sets the lateinit fields; viewModel and imageLoader must not be read before this runs.
        componentManager(this).getComponent(context, InfoComponent::class.java).inject(this)
        super.onAttach(context)
    }

    val stateFlow
        get() = viewModel.errors

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // stateFlow is passed as a lambda, so the view model is only resolved when the dialog
        // helper asks for it.
        showFragmentErrorDialog(this, { stateFlow }, NavigateUpHandler(this), 2)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            setContent({
                // Both lists start empty until their flows emit.
                val subscriptions = viewModel.activeSubscriptions.collectAsState(initial = emptyList())
                val subscriptions2 = viewModel.expiredSubscriptions.collectAsState(initial = emptyList())
                val loading = viewModel.isLoading.collectAsState()

                AppTheme {
                    PageListContent(this@InfoFragment, subscriptions, subscriptions2, loading)
                }
            })
        }
    }
}
