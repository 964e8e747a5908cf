/*
 * Adapts the Dagger-generated assisted factory for TicketListViewModel into a
 * ViewModelProvider.Factory within the fragment component. The factory is bound to the
 * TicketListTabId that the component provides. provideFactory therefore needs a TicketListTabId
 * binding in that component.
 */
package de.rendavia.mticket.fragment.ticketlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.Module
import dagger.Provides
import dagger.assisted.AssistedFactory
import dagger.hilt.InstallIn
import dagger.hilt.android.components.FragmentComponent

@Module
@InstallIn(FragmentComponent::class)
interface TicketViewModelModule {

    @AssistedFactory
    interface TicketListViewModelFactory {
        fun create(
            tabId: TicketListTabId
        ): TicketListViewModel
    }

    companion object {

        @Provides
        fun provideFactory(
            assistedFactory: TicketListViewModelFactory,
            tabId: TicketListTabId
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // modelClass is ignored and a TicketListViewModel is always returned; because
                    // the cast is unchecked, a request for another class is not rejected here.
                    return assistedFactory.create(tabId) as T
                }
            }
        }
    }
}
