/*
 * Dagger wiring for BrineRelViewModel: the generated assisted factory creates instances, and
 * provideFactory wraps it in a ViewModelProvider.Factory, which the fragment also calls directly.
 */
package de.rendavia.mticket.fragment.backend

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import dagger.Module
import dagger.Provides
import dagger.assisted.AssistedFactory

@Module
interface BrineRelViewModelModule {

    @AssistedFactory
    interface BrineRelViewModelFactory {
        /**
         * Takes no assisted parameters.
         */
        fun create(): BrineRelViewModel
    }

    companion object {

        @Provides
        fun provideFactory(assistedFactory: BrineRelViewModelFactory): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // This ignores modelClass, so it is only valid for requests for
                // BrineRelViewModel.
                return assistedFactory.create() as T
            }
        }
    }
}
