/*
 * Registers LocationViewModel in Dagger's ViewModel map under its class key, so the map can build
 * it with its injected repository.
 */
package de.rendavia.mticket.fragment.location

import androidx.lifecycle.ViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap
import de.rendavia.mticket.di.core.ViewModelKey

@Module
interface LocationViewModelModule {

    @Binds
    @IntoMap
    @ViewModelKey(LocationViewModel::class)
    fun provideLocationViewModel(viewModel: LocationViewModel): ViewModel
}
