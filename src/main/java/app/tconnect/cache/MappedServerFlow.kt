/*
 * Wraps a flow of stored server entities and re-emits each list converted to TConnectServer values
 * through the repository's toMessage extension, keeping the size and order of the list. Nothing
 * runs until collect is called.
 */
package app.tconnect.cache

import app.connectserver.TConnectServer
import app.connectserver.TConnectServerEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MappedServerFlow(
    private val upstream: Flow<List<TConnectServerEntity>>,
    private val repository: ServerRepository,
) : Flow<List<TConnectServer>> {
    override suspend fun collect(collector: FlowCollector<List<TConnectServer>>) {
        upstream.collect(object : FlowCollector<List<TConnectServerEntity>> {
            override suspend fun emit(value: List<TConnectServerEntity>) {
                collector.emit(value.map { repository.run { it.toMessage() } })
            }
        })
    }
}
