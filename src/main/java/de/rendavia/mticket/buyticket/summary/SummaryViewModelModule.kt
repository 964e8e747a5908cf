/*
 * Registers SummaryViewModel in Dagger's ViewModel map under its class key, so a map-based factory
 * can build it by class.
 */
package de.rendavia.mticket.buyticket.summary

import androidx.lifecycle.ViewModel

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

import de.rendavia.mticket.di.core.ViewModelKey

@Module
interface SummaryViewModelModule {
    @Binds
    @IntoMap
    @ViewModelKey(SummaryViewModel::class)
    fun provideViewModel(viewModel: SummaryViewModel): ViewModel
}
