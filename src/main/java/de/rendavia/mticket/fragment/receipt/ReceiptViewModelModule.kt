/*
 * Binds ReceiptViewModel into the Dagger ViewModel map under its ViewModelKey, so it can be looked
 * up by its class.
 */
package de.rendavia.mticket.fragment.receipt

import androidx.lifecycle.ViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap
import de.rendavia.mticket.di.core.ViewModelKey

@Module
internal interface ReceiptViewModelModule {

    @Binds
    @IntoMap
    @ViewModelKey(clazz = ReceiptViewModel::class)
    fun provideReceiptViewModel(viewModel: ReceiptViewModel): ViewModel
}
