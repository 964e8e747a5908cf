/*
 * Declares both view-model maps as multibindings so that they can be injected even when no module
 * contributes an entry.
 */
package de.rendavia.mobility.core.ui

import androidx.lifecycle.ViewModel
import dagger.Module
import dagger.multibindings.Multibinds

@Module
public interface ViewModelFactoryModule {

    @Multibinds
    public fun assistedProviders(): Map<Class<out ViewModel>, SavedStateViewModelFactory<*>>

    @Multibinds
    public fun providers(): Map<Class<out ViewModel>, ViewModel>

}
