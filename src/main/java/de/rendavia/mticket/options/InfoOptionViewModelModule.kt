/*
 * Dagger module that binds InfoOptionViewModel into the ViewModel multibinding map, keyed by its
 * class.
 */
package de.rendavia.mticket.options

import androidx.lifecycle.ViewModel

import dagger.Binds
import dagger.multibindings.IntoMap

import de.rendavia.mticket.di.core.ViewModelKey

@dagger.Module
interface InfoOptionViewModelModule {

    @Binds
    @IntoMap
    @ViewModelKey(clazz = InfoOptionViewModel::class)
    fun provideCreditListViewModel(viewModel: InfoOptionViewModel): ViewModel
}
