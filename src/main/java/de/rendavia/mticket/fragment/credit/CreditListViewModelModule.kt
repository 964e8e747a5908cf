/*
 * Binds CreditListViewModel into Dagger's ViewModel map under its class key, so a map-based
 * factory can create it with injected dependencies.
 */
package de.rendavia.mticket.fragment.credit

import androidx.lifecycle.ViewModel

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

import de.rendavia.mticket.di.core.ViewModelKey

@Module
interface CreditListViewModelModule {
    @Binds
    @IntoMap
    @ViewModelKey(clazz = CreditListViewModel::class)
    fun provideCreditListViewModel(viewModel: CreditListViewModel): ViewModel
}
