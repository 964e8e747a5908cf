/*
 * Registers InvocationListViewModel in Dagger's map of ViewModels, keyed by its class, so it can
 * be looked up by that class.
 */
package de.rendavia.mticket.fragment.debug.invocation

import androidx.lifecycle.ViewModel

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

import de.rendavia.mticket.di.core.ViewModelKey

@Module
interface InvocationListViewModelModule {
    @Binds
    @IntoMap
    @ViewModelKey(InvocationListViewModel::class)
    fun provideInvocationListViewModel(viewModel: InvocationListViewModel): ViewModel
}
