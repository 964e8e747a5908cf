/*
 * Exposes the stored locations and a loading flag as LiveData, and deletes locations through the
 * repository. Callers set the loading flag through isLoading, and it is backed by a StateFlow. A
 * deletion reaches observers only through the repository flow behind baseLocations.
 */
package de.rendavia.mticket.fragment.location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import de.rendavia.mticket.model.location.BaseLocation
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class LocationViewModel @Inject constructor(
    private val locationRepository: LocationRepository
) : ViewModel() {

    val baseLocations = locationRepository.loadBaseLocations().asLiveData()

    private val _error = MutableLiveData<Throwable>()
    val error: LiveData<Throwable> = _error

    private val legacyLoadingFlow = MutableStateFlow(false)
    val loading: LiveData<Boolean> = legacyLoadingFlow.asLiveData()

    fun isLoading(isLoading: Boolean) {
        legacyLoadingFlow.value = isLoading
    }

    fun deleteLocation(location: BaseLocation) {
        // The coroutine runs in viewModelScope and is cancelled if the ViewModel is cleared before
        // the removal finishes.
        viewModelScope.launch {
            locationRepository.removeLocation(location)
        }
    }
}
