/*
 * Adds ExternalProductViewModel to Dagger's multibound ViewModel map, keyed by its class.
 */
package de.rendavia.mticket.buyticket.product

import androidx.lifecycle.ViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap
import de.rendavia.mticket.di.core.ViewModelKey

@Module
interface ExternalProductViewModelModule {
    @Binds
    @IntoMap
    @ViewModelKey(ExternalProductViewModel::class)
    fun provideExternalProductViewModel(viewModel: ExternalProductViewModel): ViewModel
}
