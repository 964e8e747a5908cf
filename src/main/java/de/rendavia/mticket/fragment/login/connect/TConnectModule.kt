/*
 * Wires the connect feature into Dagger. Requests for TConnectRepository get
 * TConnectRepositoryImpl. The browser and client-list view models are added to a multibound
 * ViewModel map, keyed by their classes.
 */
package de.rendavia.mticket.fragment.login.connect

import androidx.lifecycle.ViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap
import de.rendavia.mticket.di.core.ViewModelKey
import de.rendavia.mticket.fragment.tconnect.TConnectClientListViewModel
import de.rendavia.mticket.fragment.web.tconnect.TConnectBrowserViewModel

@Module
interface TConnectModule {

    @Binds
    fun tConnectRepository(tConnectRepository: TConnectRepositoryImpl): TConnectRepository

    @Binds
    @IntoMap
    @ViewModelKey(clazz = TConnectBrowserViewModel::class)
    fun provideViewModel(viewModel: TConnectBrowserViewModel): ViewModel

    /**
     * Each ViewModelKey must be distinct, because Dagger rejects duplicate keys in one map.
     */
    @Binds
    @IntoMap
    @ViewModelKey(clazz = TConnectClientListViewModel::class)
    fun provideTConnectViewModel(viewModel: TConnectClientListViewModel): ViewModel
}
