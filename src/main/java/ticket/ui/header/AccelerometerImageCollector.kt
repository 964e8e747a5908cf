package ticket.ui.header

import androidx.compose.runtime.MutableFloatState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.FlowCollector

class AccelerometerImageCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val helper: AccelerometerHelper,
    private val rotationState: MutableFloatState
) {
    /**
     * Collects [AccelerometerHelper.positionUpdates] into [rotationState] while the lifecycle
     * is at least started.
     */
    suspend fun start() {
        // Suspends until the lifecycle is destroyed; the flow is cancelled below STARTED, which
        // unregisters the sensor listener, and restarted on return.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            helper.positionUpdates().collect(AccelerometerImageEmitter(rotationState))
        }
    }

    /**
     * Receives the latest x-pixel offset and stores it in [target].
     */
    private class AccelerometerImageEmitter(private val target: MutableFloatState) : FlowCollector<Float> {
        /**
         * Only the latest value is kept; each emit overwrites the previous one.
         */
        override suspend fun emit(value: Float) {
            target.floatValue = value
        }
    }
}
