/*
 * Loads a trip's UI rows through TripLoader and publishes them, a loading flag and any exception
 * as LiveData. The init block starts loading the constructor's id, so observers receive data
 * without an explicit call.
 */
package app.ticket.trip

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class TripFragmentViewModel(private val connectTripWithTicketMetaUseCase: TripLoader, tripDatabaseId: Long) : ViewModel() {

    private val mutableTrips = MutableLiveData<List<TripUiState>>()
    val trips: MutableLiveData<List<TripUiState>> = mutableTrips

    private val mutableError = MutableLiveData<Throwable>()
    val error: MutableLiveData<Throwable> = mutableError

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading

    init {
        loadTripByDatabaseId(tripDatabaseId)
    }

    fun setLoading(isLoading: Boolean) {
        mutableLoading.n(isLoading)
    }

    fun loadTripByDatabaseId(id: Long) {
        // Set before the coroutine starts, so the spinner shows at once; the finally block clears
        // it after success and failure alike.
        mutableLoading.n(true)
        viewModelScope.launch {
            try {
                mutableTrips.l(connectTripWithTicketMetaUseCase.loadTripWithConnectedTicketMetaData(id))
            } catch (e: Exception) {
                mutableError.l(e)
            } finally {
                mutableLoading.l(false)
            }
        }
    }
}
