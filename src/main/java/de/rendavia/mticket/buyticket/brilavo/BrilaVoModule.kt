/*
 * Binds BrilaVoViewModel into Dagger's multibound ViewModel map, keyed by its class through
 * ViewModelKey.
 */
package de.rendavia.mticket.buyticket.brilavo

import androidx.lifecycle.ViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap
import de.rendavia.mticket.di.core.ViewModelKey

@Module
interface BrilaVoModule {

    @Binds
    @IntoMap
    @ViewModelKey(clazz = BrilaVoViewModel::class)
    fun provideBrilaVo(viewModel: BrilaVoViewModel): ViewModel
}
