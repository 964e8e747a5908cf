/*
 * Registers the two ticket view models in Dagger map multibindings keyed by their class, which
 * view-model factories look up when a screen requests one.
 */
package de.rendavia.mobility.ticket.ui

import androidx.lifecycle.ViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap
import de.rendavia.mobility.core.ViewModelKey
import de.rendavia.mobility.core.ui.SavedStateViewModelFactory
import de.rendavia.mobility.ticket.ui.nativeticket.NativeTicketViewModel
import de.rendavia.mobility.ticket.ui.webticket.WebViewTicketViewModel

@Module
interface TicketRenderingModule {

    /**
     * NativeTicketViewModel goes straight into the ViewModel map, so it needs no saved state
     * handle.
     */
    @Binds
    @IntoMap
    @ViewModelKey(NativeTicketViewModel::class)
    fun viewModel(vm: NativeTicketViewModel): ViewModel

    /**
     * The value type is a saved-state factory, so this entry goes into a different map than the
     * native model.
     */
    @Binds
    @IntoMap
    @ViewModelKey(WebViewTicketViewModel::class)
    fun webViewTicketViewModel(vmf: WebViewTicketViewModel.Factory): SavedStateViewModelFactory<*>
}
