/*
 * Exposes the stored invocation events to the UI as LiveData, turning the repository's flow into
 * LiveData that collects it while it has active observers.
 */
package de.rendavia.mticket.fragment.debug.invocation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData

import de.rendavia.mticket.peer.invocation.InvocationEvent

import javax.inject.Inject

class InvocationListViewModel @Inject constructor(
    invocationRepository: InvocationRepository
) : ViewModel() {

    private val _error = MutableLiveData<Throwable>()
    val error: LiveData<Throwable> = _error

    val invocations: LiveData<List<InvocationEvent>> = invocationRepository.getAll().asLiveData()
}
