/*
 * Defines message storage: getAll streams the stored messages as a Flow, and the suspend methods
 * replace, update history or clear them.
 */
package de.rendavia.mticket.messages

import de.rendavia.mobileservice.messages.dto.MessageDto
import de.rendavia.mticket.model.manifest.Message
import de.rendavia.mticket.model.manifest.MessageHistory

import kotlinx.coroutines.flow.Flow

interface MessageRepository {

    fun getAll(): Flow<List<Message>>

    /**
     * Same as replaceAndUpsert, but takes service DTOs instead of model messages.
     */
    suspend fun replaceAndUpsertDto(messages: List<MessageDto>)

    suspend fun replaceAndUpsert(messages: List<Message>)

    suspend fun updateHistory(history: MessageHistory)

    suspend fun deleteAll()
}
