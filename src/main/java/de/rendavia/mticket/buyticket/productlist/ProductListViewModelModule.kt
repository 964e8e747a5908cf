/*
 * Binds ProductListViewModel.Factory into a Dagger map keyed by the ViewModel class, so a shared
 * factory can create this ViewModel with its SavedStateHandle.
 */
package de.rendavia.mticket.buyticket.productlist

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

import de.rendavia.mticket.di.core.ViewModelKey
import de.rendavia.mticket.viewmodels.SavedStateViewModelFactory

@Module
interface ProductListViewModelModule {

    @Binds
    @IntoMap
    @ViewModelKey(ProductListViewModel::class)
    fun provideProductListViewModel(factory: ProductListViewModel.Factory): SavedStateViewModelFactory<*>
}
