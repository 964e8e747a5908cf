/*
 * Supplies a ViewModelProvider.Factory that builds TripFragmentViewModel through a Dagger assisted
 * factory, passing the trip database ID bound in the graph as the assisted argument.
 */
package de.rendavia.mticket.fragment.trip

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.Module
import dagger.Provides
import dagger.assisted.AssistedFactory

@Module
interface TripViewModelModule {
    companion object {

        @Provides
        fun provideFactory(
            assistedFactory: TripFragmentViewModelFactory,
            tripDatabaseId: Long
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Ignores modelClass and casts unchecked, so this factory should only be asked
                    // for TripFragmentViewModel.
                    return assistedFactory.create(tripDatabaseId) as T
                }
            }
        }

    }

    @AssistedFactory
    interface TripFragmentViewModelFactory {

        fun create(tripDatabaseId: Long): TripFragmentViewModel
    }
}
