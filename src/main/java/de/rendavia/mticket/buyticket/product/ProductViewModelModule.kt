/*
 * Registers ProductViewModel.Factory in a Dagger multibound map under the ProductViewModel class
 * key, so looking up that class yields the factory as a SavedStateViewModelFactory.
 */
package de.rendavia.mticket.buyticket.product

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

import de.rendavia.mticket.di.core.ViewModelKey
import de.rendavia.mticket.viewmodels.SavedStateViewModelFactory

@Module
interface ProductViewModelModule {

    @Binds
    @IntoMap
    @ViewModelKey(ProductViewModel::class)
    fun provideProductViewModel(viewModel: ProductViewModel.Factory): SavedStateViewModelFactory<*>
}
