/*
 * Holds the backend list for the picker, optionally narrowed by a search filter. Each load is a
 * pulse on a shared flow that mapLatest turns into a list exposed as LiveData. Failures are
 * published separately.
 */
package de.rendavia.mticket.fragment.backend

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData

import dagger.assisted.AssistedInject

import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.backend.structure.Backend

import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.mapLatest

import kotlin.coroutines.coroutineContext

class BrineRelViewModel
@AssistedInject
constructor() : ViewModel() {

    private val _error: MutableLiveData<Throwable> = MutableLiveData<Throwable>()

    val error: LiveData<Throwable> = _error

    // Each emission reloads the backend list with the current filter
    private val trigger = MutableSharedFlow<Unit>(1, 0, BufferOverflow.DROP_LATEST)

    // mapLatest cancels an unfinished load when a new pulse arrives. The flow runs only once
    // collected, after construction, so _filter, declared below init, is already empty by then. A
    // filter such as "dev" matches the name or host, ignoring case.
    private val _brineRel = trigger.mapLatest {
        try {
            return@mapLatest if (_filter.isNotEmpty()) {
                BackendManager.getBackends().filter { it.displayName.contains(_filter, true) || it.host.contains(_filter, true) }
            } else {
                BackendManager.getBackends()
            }
        } catch (t: Throwable) {
            // Rethrows if this load was cancelled, so a superseded load is not reported as an
            // error.
            coroutineContext.ensureActive()
            _error.postValue(t)
            emptyList()
        }
    }

    init {
        loadBackends()
    }

    val brineRel: LiveData<List<Backend>> = _brineRel.asLiveData()

    private fun loadBackends() {
        trigger.tryEmit(Unit)
    }

    private var _filter: CharSequence = ""

    fun filterBackends(filter: CharSequence) {
        _filter = filter
        loadBackends()
    }
}
