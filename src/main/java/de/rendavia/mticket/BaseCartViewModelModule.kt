/*
 * Binds BaseCartViewModel into Dagger's multibound ViewModel map under its class key, so it can be
 * looked up by that class.
 */
package de.rendavia.mticket

import androidx.lifecycle.ViewModel

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

import de.rendavia.mticket.di.core.ViewModelKey

@Module
interface BaseCartViewModelModule {

    @Binds
    @IntoMap
    @ViewModelKey(BaseCartViewModel::class)
    fun provideBaseCartViewModel(viewModel: BaseCartViewModel): ViewModel
}
