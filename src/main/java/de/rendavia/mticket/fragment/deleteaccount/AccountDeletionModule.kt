/*
 * Binds AccountDeletionViewModel into the Dagger ViewModel map under its own class key, so it can
 * be fetched from that map by its class.
 */
package de.rendavia.mticket.fragment.deleteaccount

import androidx.lifecycle.ViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap
import de.rendavia.mticket.di.core.ViewModelKey

@Module
interface AccountDeletionModule {

    @Binds
    @IntoMap
    @ViewModelKey(AccountDeletionViewModel::class)
    fun deleteAccountViewModel(viewModel: AccountDeletionViewModel): ViewModel
}
