/*
 * Registers FavoriteListViewModel in the Dagger ViewModel map under its class key, so a map-based
 * factory can build it with injected dependencies.
 */
package de.rendavia.mticket.buyticket.favorite

import androidx.lifecycle.ViewModel

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

import de.rendavia.mticket.di.core.ViewModelKey

@Module
interface FavoriteListViewModelModule {
    @Binds
    @IntoMap
    @ViewModelKey(FavoriteListViewModel::class)
    fun provideFavoriteListViewModel(viewModel: FavoriteListViewModel): ViewModel
}
