/*
 * Wires messaging into Dagger: MessageRepositoryImpl is supplied wherever MessageRepository is
 * injected, and MessageViewModel joins the multibound ViewModel map.
 */
package de.rendavia.mticket.messages

import androidx.lifecycle.ViewModel

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

import de.rendavia.mticket.di.core.ViewModelKey

@Module
internal interface MessageModule {
    @Binds
    fun repository(topSellerRepository: MessageRepositoryImpl): MessageRepository

    /**
     * Keyed by MessageViewModel's class, so a lookup with that class gets this instance.
     */
    @Binds
    @IntoMap
    @ViewModelKey(MessageViewModel::class)
    fun provideViewModel(viewModel: MessageViewModel): ViewModel
}
