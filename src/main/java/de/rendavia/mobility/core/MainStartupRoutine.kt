package de.rendavia.mobility.core

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs all [StartupRoutine]s on a new coroutine by calling [launch] or [launchAndJoin].
 * Ensures that all routines only run once, i.e. multiple calls to [launch] and
 * [launchAndJoin] will run the startup only once and wait for that one to finish if [launchAndJoin]
 * is called.
 */
class MainStartupRoutine internal constructor(
    private val scope: CoroutineScope,
    private val routines: Set<StartupRoutine>,
    private val didRun: AtomicBoolean,
    private val startupJob: AtomicReference<Job?>,
) {

    /**
     * Launches the startup routines and waits for their completion.
     */
    suspend fun launchAndJoin() {
        val job = launchInternal()
        job?.join()
    }

    /**
     * Launches the startup routines without waiting for them to finish.
     */
    fun launch() {
        launchInternal()
    }

    private fun launchInternal(): Job? {
        // compareAndSet lets only the first caller launch the routines; every later call just
        // returns the current job.
        if (didRun.compareAndSet(false, true)) {
            val job = scope.launch {
                routines.forEach {
                    // Each routine runs as its own child coroutine, so routines run concurrently
                    // and the parent job completes only after all of them finish.
                    launch { it.run() }
                }
            }
            startupJob.set(job)
            // Clearing the job once it completes lets later launchAndJoin calls return right away
            // instead of joining a finished job.
            job.invokeOnCompletion {
                startupJob.set(null)
            }
        }
        return startupJob.get()
    }
}
