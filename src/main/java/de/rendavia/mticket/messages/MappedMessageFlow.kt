/*
 * Converts a flow of MessageEntity lists into a flow of Message lists by passing each entity
 * through MessageRepositoryImpl.mapEntityToMessage as the upstream emits.
 */
package de.rendavia.mticket.messages

import de.rendavia.mticket.model.manifest.Message
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A Flow Mapper to convert [MessageEntity] entries to [Message] entries
 * before returning them
 */
class MappedMessageFlow(
        private val upstream: Flow<List<MessageEntity>>,
        private val repository: MessageRepositoryImpl,
) : Flow<List<Message>> {

    override suspend fun collect(collector: FlowCollector<List<Message>>) {
        upstream.collect(object : FlowCollector<List<MessageEntity>> {
            override suspend fun emit(value: List<MessageEntity>) {

                // Each upstream list gives exactly one downstream list, with the same length and
                // order.
                val list: List<Message> = value.map { entity ->
                    repository.mapEntityToMessage(entity)
                }
                return collector.emit(list)
            }
        })
    }
}
