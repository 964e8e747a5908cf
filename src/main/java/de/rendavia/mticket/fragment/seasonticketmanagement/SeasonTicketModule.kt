/*
 * Dagger bindings that satisfy any SeasonTicketRepository injection with
 * SeasonTicketRepositoryImpl and add both season ticket view models to the multibound ViewModel
 * map.
 */
package de.rendavia.mticket.fragment.seasonticketmanagement

import androidx.lifecycle.ViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap
import de.rendavia.mticket.di.core.ViewModelKey

@Module
interface SeasonTicketModule {
    @Binds
    fun seasonTicketRepository(seasonTicketRepository: SeasonTicketRepositoryImpl): SeasonTicketRepository

    /**
     * Each IntoMap entry is keyed by its view model class, which lets a class-keyed factory look
     * it up.
     */
    @Binds
    @IntoMap
    @ViewModelKey(SeasonTicketManagementViewModel::class)
    fun provideSeasonTicketViewModel(viewModel: SeasonTicketManagementViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(SeasonTicketListViewModel::class)
    fun provideSeasonTicketListViewModel(viewModel: SeasonTicketListViewModel): ViewModel
}
