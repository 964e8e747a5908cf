package app.delegate

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import stops.BeaconStop

/**
 * Skips beacon emissions that contain an empty list.
 *
 * Keeps Flow semantics intact by implementing [Flow] and forwarding
 * collection to the upstream flow while filtering.
 */
class BeaconFlow(
    private val source: Flow<List<BeaconStop>>
) : Flow<List<BeaconStop>> {

    /**
     * Each collection starts a new upstream collection through a fresh filtering collector.
     */
    override suspend fun collect(collector: FlowCollector<List<BeaconStop>>) {
        source.collect(BeaconFlowCollector(collector))
    }

    class BeaconFlowCollector(
        private val downstream: FlowCollector<List<BeaconStop>>
    ) : FlowCollector<List<BeaconStop>> {

        override suspend fun emit(value: List<BeaconStop>) {
            // An empty list is dropped and never reaches downstream, so it cannot clear what
            // downstream last showed.
            if (value.isNotEmpty()) downstream.emit(value)
        }
    }
}
