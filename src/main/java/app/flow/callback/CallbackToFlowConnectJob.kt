/*
 * Forwards each value a flow emits to a consumer, in order, on the collecting coroutine; run
 * suspends until the flow completes or throws.
 */
package app.flow.callback

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.core.util.Consumer

internal class CallbackToFlowConnectJob(private val flow: Flow<Any>, private val consumer: Consumer<Any>) {
    suspend fun run() {
        flow.collect(ConsumerCollector(consumer))
    }

    internal class ConsumerCollector(
        private val consumer: Consumer<Any>
    ) : FlowCollector<Any> {
        override suspend fun emit(value: Any) {
            consumer.accept(value)
        }
    }
}
