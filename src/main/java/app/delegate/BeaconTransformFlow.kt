package app.delegate

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import platform.Beacon
import app.beacon.BeaconRepository
import stops.BeaconStop

/**
 * Maps each list of [Beacon]s emitted upstream to a list of [BeaconStop]s
 * by querying the [BeaconRepository].
 *
 * Beacons without a corresponding stop are skipped.
 *
 * @property source Upstream flow emitting lists of beacons.
 * @property stopFactory Repository used to resolve beacon identifiers to known stops.
 */
class BeaconTransformFlow(
    private val source: Flow<List<Beacon>>,
    private val stopFactory: BeaconRepository
) : suspend (FlowCollector<List<BeaconStop>>) -> Unit {

    /**
     * Each collection re-collects the source and maps every list as it arrives.
     */
    override suspend fun invoke(collector: FlowCollector<List<BeaconStop>>) {
        source.collect(BeaconMapCollector(collector, stopFactory))
    }

    class BeaconMapCollector<T>(
        private val downstream: FlowCollector<List<BeaconStop>>,
        private val repository: BeaconRepository
    ) : FlowCollector<T> {

        override suspend fun emit(value: T) {
            // The cast assumes each upstream value is an Iterable of Beacon; anything else fails
            // here at run time. A beacon is looked up by major, level and globalId, and one with
            // no matching stop is dropped.
            val mappedBeacons = (value as Iterable<Beacon>).mapNotNull { beacon ->
                repository.findBeacon(
                    major = beacon.major,
                    level = beacon.level,
                    globalId = beacon.globalId
                )
            }
            // Emits even when every lookup failed, so downstream can receive an empty list;
            // pairing this with BeaconFlow filters those out.
            downstream.emit(mappedBeacons)
        }
    }
}
