/*
 * Cold flow that, on each collect, collects the DAO's Location2 lists and emits each one converted
 * to a BaseLocation list.
 */
package app.location.search

import de.rendavia.mticket.model.location.BaseLocation
import de.rendavia.mticket.model.location.Location2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedLocationFlow(
    private val locations: Flow<List<Location2>>,
    private val locationRepositoryImpl: LocationRepositoryImpl
) : Flow<List<BaseLocation>> {
    override suspend fun collect(collector: FlowCollector<List<BaseLocation>>) {
        // Each upstream list yields one output list of the same size and order, so an empty list
        // stays empty.
        locations.collect { value ->
            collector.emit(
                value.map {
                    // Arguments are positional, so reordering BaseLocation's constructor would
                    // swap values silently wherever types match.
                    BaseLocation(
                        it.lat,
                        it.lon,
                        it.type,
                        it.time,
                        it.id,
                        it.name,
                        it.region,
                        it.completeName
                    )
                }
            )
        }
    }
}
