package de.rendavia.mticket.messages

import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.model.manifest.MessageHistory
import messages.dto.MessageDto
import java.time.ZoneOffset

internal class MessageRepositoryImpl(private val messageDao: MessageDao) :
    MessageRepository {

    /**
     * Only the history columns of the row with this id are written; the message content is left
     * untouched. Null dates are stored as null rather than as epoch milliseconds.
     */
    override suspend fun insert(messageHistory: MessageHistory) {
        messageDao.updateHistory(
            messageHistory.id,
            messageHistory.lastShownDate?.time,
            messageHistory.lastShownSessionId,
            messageHistory.lastCancelDate?.time,
            messageHistory.lastCancelSessionId,
            messageHistory.isNeverShowAgain
        )
    }

    suspend fun clearMessages() {
        messageDao.deleteAll()
    }

    suspend fun insertAll(messages: List<MessageDto>) {
        // The from and to local date-times are read as UTC, so a "from" of midnight becomes the
        // epoch millis of 00:00 UTC. Every history field starts empty and the never-show-again
        // flag starts false.
        val messagesEntities = messages.map { message ->
            MessageEntity(
                message.id,
                message.from?.toInstant(ZoneOffset.UTC)?.toEpochMilli(),
                message.to?.toInstant(ZoneOffset.UTC)?.toEpochMilli(),
                message.type,
                message.interval,
                message.title,
                message.content,
                GsonFactory.getGson().toJson(message.actions),
                null,
                null,
                null,
                null,
                false
            )
        }
        // The whole list goes to the DAO in one call, which receives every entity at once.
        messageDao.replaceAndUpsert(messagesEntities)
    }

    override fun getAll(): MappedMessageFlow = MappedMessageFlow(messageDao.getAll(), this)

}
