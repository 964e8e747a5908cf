/*
 * Provides MainStartupRoutine objects that all share this module's didRun flag and startupJob
 * reference, so startup runs once per module instance even when several MainStartupRoutine objects
 * get created.
 */
package de.rendavia.mobility.core

import dagger.Module
import dagger.Provides
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

@Module
class StartupRoutinesModule {

    private val didRun = AtomicBoolean(false)
    private val startupJob: AtomicReference<Job?> = AtomicReference(null)

    @Provides
    @JvmName("mainStartupRoutine\$core_release")
    internal fun mainStartupRoutine(
        scope: CoroutineScope,
        routines: Set<@JvmSuppressWildcards StartupRoutine>,
    ) = MainStartupRoutine(
        scope = scope,
        routines = routines,
        didRun = didRun,
        startupJob = startupJob,
    )
}
