/*
 * Registers LoginViewModel in Dagger's ViewModel map under its class key, so a map-based factory
 * can build it with its injected dependencies.
 */
package de.rendavia.mticket.buyticket.login

import androidx.lifecycle.ViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap
import de.rendavia.mticket.di.core.ViewModelKey

@Module
interface LoginViewModelModule {
    @Binds
    @IntoMap
    @ViewModelKey(LoginViewModel::class)
    fun provideLoginViewModelModel(viewModel: LoginViewModel): ViewModel
}
