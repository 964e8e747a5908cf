/*
 * Turns each list emitted by the wrapped flow into a list of ServerConfig, converting element by
 * element through the repository's mapEntity.
 */
package de.rendavia.mticket.model.manifest

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HtaccessListFlow(private val flow: Flow<List<SimpleHtaccessEntity>>, private val repository: HtaccessRepositoryImpl) :
    Flow<List<ServerConfig>> {

    override suspend fun collect(collector: FlowCollector<List<ServerConfig>>) {
        flow.collect {
            collector.emit(it.map(repository::mapEntity))
        }
    }
}
