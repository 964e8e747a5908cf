/*
 * View model exposing the repository's location list and a loading flag as LiveData, and removing
 * locations in viewModelScope.
 */
package app.location.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import de.rendavia.mticket.model.location.BaseLocation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class LocationViewModel constructor(
    private val locationRepository: LocationRepository
) : ViewModel() {

    private val loading = MutableStateFlow(false)

    /**
     * A StateFlow skips values equal to the current one, so setting the same loading value twice
     * notifies observers once.
     */
    private val isLoading = loading.asLiveData()

    fun isLoading(): LiveData<Boolean> {
        return isLoading
    }

    fun setLoading(loading: Boolean) {
        this.loading.value = loading
    }

    val msg = MutableLiveData<Any>()

    val locations: LiveData<List<BaseLocation>> = locationRepository.getLocationFlow().asLiveData()

    /**
     * saveLocation removes by id; the launched coroutine is cancelled when the view model is
     * cleared.
     */
    fun deleteLocation(location: BaseLocation) {
        viewModelScope.launch {
            locationRepository.saveLocation(location)
        }
    }
}
