/*
 * Binds CustomerDataViewModel into a Dagger multibound map of ViewModel bindings, keyed by its
 * class through ViewModelKey.
 */
package de.rendavia.mticket.fragment.customerdata

import androidx.lifecycle.ViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap
import de.rendavia.mticket.di.core.ViewModelKey

@Module
interface CustomerDataModule {
    @Binds
    @IntoMap
    @ViewModelKey(CustomerDataViewModel::class)
    fun provideCustomerDataViewModel(viewModel: CustomerDataViewModel): ViewModel
}
