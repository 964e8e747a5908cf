package brinerel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import de.rendavia.mticket.backend.BackendRegistry
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.mapLatest
import kotlin.coroutines.coroutineContext

class BrineRelViewModel : ViewModel() {

    /**
     * One replay slot plus two buffer slots: a tick emitted before anyone collects is kept for
     * replay, and extra ticks beyond the buffer are dropped rather than suspending tryEmit.
     */
    private val queryFlow = MutableSharedFlow<Unit>(1, 2, BufferOverflow.DROP_LATEST)
    private val errorLiveData = MutableLiveData<Throwable>()

    val errors: LiveData<Throwable> = errorLiveData

    /**
     * mapLatest cancels an unfinished lookup when a newer query arrives, so only the latest search
     * text produces a list.
     */
    val brineRel = queryFlow.mapLatest {
        try {
            if (searchQuery.isNotEmpty()) {
                BackendRegistry.allBackends.filter { backend ->
                    backend.displayName.contains(searchQuery, true) ||
                        backend.host.contains(searchQuery, true)
                }
            } else {
                BackendRegistry.allBackends
            }
        } catch (t: Throwable) {
            // suspend functions in coroutines need to rethrow CancellationExceptions
            coroutineContext.ensureActive()
            // postValue because this may run off the main thread; the list then falls back to
            // empty so the UI still gets a value.
            errorLiveData.postValue(t)
            emptyList()
        }
    }.asLiveData()

    var searchQuery: String = ""

        set(query) {
            field = query
            // Each assignment triggers a fresh lookup, even when the text is unchanged.
            queryFlow.tryEmit(Unit)
        }

    init {
        // Queues the first lookup so the unfiltered list appears before any search is typed.
        queryFlow.tryEmit(Unit)
    }

}
