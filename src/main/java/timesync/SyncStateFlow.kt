package timesync

import app.clock.TimeReference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow of the current [SyncState].
 *
 * If you need to observe the current state, of a TimeProvider
 * other modules can subscribe to this [Flow].
 */
class SyncStateFlow internal constructor(
    private val upstream: Flow<TimeReference?>,
) : Flow<SyncState> {
    override suspend fun collect(collector: FlowCollector<SyncState>) {
        upstream.collect {
            // A null reference is treated as the zero reference, so collectors always get a state.
            val value = it ?: TimeReference.ZERO
            collector.emit(SyncState(value.trustLevel, value.networkOffset, value.systemOffset))
        }
    }
}
