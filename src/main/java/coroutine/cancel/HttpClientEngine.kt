package coroutine.cancel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import java.io.Closeable

public interface HttpClientEngine : CoroutineScope, Closeable {
    public fun H(): Ma.i_2

    public suspend fun I(data: Za.d_2): Any?

    public fun O0(client: Ja.a_2)

    public fun P(): Set<Ma.g_2<*>>

    /**
     * Runs [I] in a child coroutine of the call context and fails when the engine is no longer active.
     */
    public suspend fun executeWithinCallContext(data: Za.d_2): Any? {
        val callContext = Ma.k_2.a(this, data.d())

        val context = callContext + Ma.l_2(callContext)

        // The closed check runs inside the child coroutine, so an engine closed before the child
        // starts rejects the call.
        val response = async(context) {
            // This reads the engine's own job, not the call's job.
            val engineJob = this@HttpClientEngine.coroutineContext[Job]
            if (engineJob == null || !engineJob.isActive) {
                // Kind 0 hides any cause.
                throw Ma.a_2("Client already closed", 0)
            }

            I(data)
        }

        return response.await()
    }
}
