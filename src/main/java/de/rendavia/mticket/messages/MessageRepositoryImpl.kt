/*
 * Stores messages and their display history through MessageDao, and turns stored rows back into
 * Message objects. Incoming DTOs become entities with their times as UTC epoch milliseconds and
 * their actions as Gson JSON. History updates reach the DAO field by field. Reading returns a
 * MappedMessageFlow over the DAO's flow, which is given this repository as well.
 */
package de.rendavia.mticket.messages

import de.rendavia.mticket.common.GsonFactory
import com.google.gson.reflect.TypeToken
import de.rendavia.mticket.model.manifest.Message
import de.rendavia.mticket.model.manifest.MessageAction
import de.rendavia.mticket.model.manifest.MessageHistory
import de.rendavia.mobileservice.messages.dto.MessageDto
import java.time.ZoneOffset
import java.util.Date

class MessageRepositoryImpl(private val messageDao: MessageDao) :
    MessageRepository {

    /**
     * Despite its name, this passes the history to the DAO's updateHistory, keyed by the history
     * id. Dates go in as epoch milliseconds, or null when unset.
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

    override suspend fun deleteAll() {
        messageDao.deleteAll()
    }

    override suspend fun replaceAndUpsertDto(messages: List<MessageDto>) {
        // from and to are read at UTC offset, so a midnight value becomes that midnight UTC in
        // epoch milliseconds. The trailing four nulls and false are written as given for every
        // incoming message.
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
        // What happens to existing rows and their history depends on the DAO's replaceAndUpsert,
        // which receives these entities as an ArrayList.
        messageDao.replaceAndUpsert(ArrayList(messagesEntities))
    }

    /**
     * Builds a new MappedMessageFlow on each call, passing this repository along with the DAO's
     * flow.
     */
    override fun getAll(): MappedMessageFlow = MappedMessageFlow(messageDao.getAll(), this)

    /**
     * Builds the message with its history from a stored row; the actions are stored as JSON.
     */
    fun mapEntityToMessage(entity: MessageEntity): Message {
        val message = Message()
        message.id = entity.id
        // Epoch milliseconds go back into Date, reversing the conversion in replaceAndUpsertDto; a
        // null time stays null.
        message.setFrom(entity.from?.let { Date(it) })
        message.setTo(entity.to?.let { Date(it) })
        message.type = entity.type
        message.interval = entity.interval
        message.title = entity.title
        message.content = entity.content
        // The TypeToken keeps the element type, so Gson builds MessageAction objects instead of
        // generic maps from the JSON written by replaceAndUpsertDto.
        message.actions = GsonFactory.getGson().fromJson<List<MessageAction>>(
            entity.actions,
            object : TypeToken<List<MessageAction>>() {}.type
        )
        // History is attached to every mapped message, even one never shown, and it carries the
        // same id as the message.
        val history = MessageHistory()
        history.id = entity.id
        history.lastShownDate = entity.historyLastShownTimestamp?.let { Date(it) }
        history.lastShownSessionId = entity.historyLastShownSessionId
        history.lastCancelDate = entity.historyLastCancelTimestamp?.let { Date(it) }
        history.lastCancelSessionId = entity.historyLastCancelSessionId
        history.isNeverShowAgain = entity.historyNeverShowAgain
        message.history = history
        return message
    }

}
