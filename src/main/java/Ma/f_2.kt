/*
 * Base for engines whose coroutine context is built on first access from a SupervisorJob, a
 * handler that drops uncaught exceptions, the IO dispatcher and a name ending in -context. Closing
 * completes that context's job once.
 */
package Ma

import coroutine.cancel.HttpClientEngine
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlin.coroutines.CoroutineContext

public abstract class f_2(
    private val a: String
) : HttpClientEngine {

    @Volatile
    private var closed: Int = 0

    private val b: Lazy<CoroutineDispatcher> = lazy {
        Dispatchers.IO
    }

    private val c: Lazy<CoroutineContext> = lazy {
        SupervisorJob() + CoroutineExceptionHandler { _, _ -> } + b.value + CoroutineName(a + "-context")
    }

    // Hooks this engine into the client's pipeline.
    final override fun O0(client: Ja.a_2) {
        client.u().h(Za.h.i(), e_2(client, this, null))
    }

    override fun P(): Set<g_2<*>> = emptySet()

    override val coroutineContext: CoroutineContext
        get() = c.value

    override fun close() {
        // Only the first call flips closed from 0 to 1 and goes on; later or concurrent calls
        // return at once.
        if (!d.compareAndSet(this, 0, 1)) return

        val contextJob = coroutineContext[Job] as? CompletableJob ?: return
        contextJob.complete()
    }

    private companion object {
        /**
         * The updater finds the volatile Int field by the name closed, so renaming that field
         * breaks at runtime.
         */
        private val d: AtomicIntegerFieldUpdater<f_2> =
            AtomicIntegerFieldUpdater.newUpdater(f_2::class.java, "closed")
    }
}
