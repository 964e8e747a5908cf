package de.rendavia.mticket.utils

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Provides the Dispatchers used in the application.
 */
interface CoDispatchers {
    /**
     * The Dispatcher used for executing work on the Main / UI Thread.
     */
    val main: CoroutineDispatcher
    /**
     * The Dispatcher used for executing CPU-bound work thread.
     */
    val default: CoroutineDispatcher
    /**
     * The Dispatcher used for executing work intended for Disk or Network interaction.
     */
    val io: CoroutineDispatcher
}
