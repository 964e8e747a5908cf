/*
 * Dagger module that adds PaymentViewModel to the ViewModel multibinding map and supplies
 * QuickCheckoutPaymentRepositoryImpl wherever QuickCheckoutPaymentRepository is injected.
 */
package de.rendavia.mticket.buyticket.payment

import androidx.lifecycle.ViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap
import de.rendavia.mticket.di.core.ViewModelKey

@Module
internal interface PaymentListModule {

    //Binds PaymentViewModel into the ViewModel map under its class key.
    @Binds
    @IntoMap
    @ViewModelKey(PaymentViewModel::class)
    fun providePaymentList(viewModel: PaymentViewModel): ViewModel

    @Binds
    fun quickCheckoutRepository(repository: QuickCheckoutPaymentRepositoryImpl): QuickCheckoutPaymentRepository
}
