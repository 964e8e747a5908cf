/*
 * Maps each dispatcher of the interface to the matching kotlinx Dispatchers object on every read.
 */
package de.rendavia.mticket.utils

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

class CoDispatchersImpl @Inject constructor() : CoDispatchers {
    /**
     * Narrowed to MainCoroutineDispatcher, which an overriding val may declare.
     */
    override val main: MainCoroutineDispatcher
        get() = Dispatchers.Main
    override val default: CoroutineDispatcher
        get() = Dispatchers.Default
    override val io: CoroutineDispatcher
        get() = Dispatchers.IO
}
