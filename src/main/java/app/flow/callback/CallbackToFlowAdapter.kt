package app.flow.callback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import androidx.core.util.Consumer
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Connects a callback-based [motion.events.Consumer] to a [kotlinx.coroutines.flow.Flow]
 */
internal class CallbackToFlowAdapter {
    private val lock = ReentrantLock()
    /**
     * Keyed by consumer identity, so each consumer has at most one running collection at a time.
     */
    private val activeJobs = mutableMapOf<Consumer<Any>, Job>()

    /**
     * Connects the consumer to the flow using the provided executor. This subscribes to the flow
     * and connects the values of the flow to the consumer.
     *
     * This method does nothing if a flow was already connected to the consumer.
     *
     * @param executor the executor to use
     * @param consumer the consumer
     * @param flow the flow to connect
     */
    fun connect(executor: Executor, consumer: Consumer<Any>, flow: Flow<Any>) {
        lock.withLock {
            // A second connect for the same consumer is ignored, even when a different flow or
            // executor is passed.
            if (activeJobs[consumer] == null) {
                // A fresh scope per connection keeps cancelling one consumer from touching the
                // others.
                val coroutineScope = CoroutineScope(executor.asCoroutineDispatcher())
                val connectJob = coroutineScope.launch {
                    CallbackToFlowConnectJob(flow, consumer).run()
                }
                activeJobs[consumer] = connectJob
            }
        }
    }

    /**
     * Disconnects the consumer from the flow connected via [connect].
     */
    fun disconnect(consumer: Consumer<Any>) {
         lock.withLock {
             // Cancelling before removing under the same lock stops a concurrent connect from
             // starting a second job in between.
             activeJobs[consumer]?.cancel()
             activeJobs.remove(consumer)
         }
    }
}
