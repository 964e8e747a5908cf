package de.rendavia.mticket.fragment.trip

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.launch

class TripFragmentViewModel @AssistedInject constructor(
    private val connectTripWithTicketMetaUseCase: ConnectTripWithTicketMetaUseCase,
    @Assisted private val databaseId: Long = -1L
) : ViewModel() {

    private val _error = MutableLiveData<Throwable>()
    val error: LiveData<Throwable> = _error

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _tripFlattened = MutableLiveData<List<TripTicketListElement>>()
    val tripFlattened: MutableLiveData<List<TripTicketListElement>> = _tripFlattened

    /**
     * Loading starts as soon as the view model is created, using the assisted database id.
     */
    init {
        loadTripByDatabaseId(databaseId)
    }

    fun loadTripByDatabaseId(databaseId: Long) {
        // Set synchronously so the UI shows loading before the coroutine starts; this must run on
        // the main thread.
        _loading.value = true

        viewModelScope.launch {
            try {
                val list = connectTripWithTicketMetaUseCase.loadTripWithConnectedTicketMetaData(databaseId)
                // postValue is used because the use case may resume off the main thread.
                _tripFlattened.postValue(list)
            } catch (e: Exception) {
                _error.postValue(e)
            } finally {
                // Runs on success and failure alike, so loading never stays true after a finished
                // load.
                _loading.postValue(false)
            }
        }

    }

    /**
     * Tell the UI a fragment is loading something.
     * @param isLoading <code>true</code> signals, a loading process has startet and UI should show interaction blocking elements
     *                  <code>false</code> signal, a loading process has finished and UI can now hide interaction blocking elements
     */
    fun isLoading(isLoading: Boolean) {
        // Uses value, so callers must be on the main thread.
        _loading.value = isLoading
    }
}
