/*
 * Maps LogMessage objects to LogMessageEntity rows in LogMessageDao and back. The params list is
 * held as a JSON string written by the shared Gson, and listType decodes it on read. Besides the
 * interface methods, the class adds a delete by message and details and a read of all rows.
 */
package de.rendavia.mticket.common

import com.google.gson.reflect.TypeToken
import app.model.LogMessage
import de.rendavia.mticket.model.log.LogMessageEntity
import de.rendavia.mticket.peer.LogMessageDao
import payment.model.KeyValuePair
import java.lang.reflect.Type
import javax.inject.Inject

class LogMessageRepositoryImpl @Inject constructor(
    private val logMessageDao: LogMessageDao
) : LogMessageRepository {

    // type of the params list stored as JSON
    private val listType: Type = LogMessageListType().type

    override suspend fun insert(logMessage: LogMessage) {
        // The entity is built with id 0, the message fields in entity order, and the params list
        // serialized to a JSON string.
        val logMessageEntity = LogMessageEntity(
            0,
            logMessage.messageCode,
            logMessage.message,
            logMessage.date,
            GsonFactory.getGson().toJson(logMessage.params)
        )
        logMessageDao.insert(logMessageEntity)
    }

    override suspend fun deleteAll() {
        return logMessageDao.deleteAll()
    }

    suspend fun deleteMatching(logMessage: String, details: String) {
        return logMessageDao.deleteLogMessage(logMessage, details)
    }

    suspend fun getAll(): List<LogMessage> {
        // Each stored row becomes a LogMessage again, with date moved first and params parsed back
        // from JSON through listType as a List<KeyValuePair>.
        return logMessageDao.getAll().map {
            LogMessage(
                it.date,
                it.messageCode,
                it.message,
                GsonFactory.getGson().fromJson(
                    it.params,
                    listType
                ) as List<KeyValuePair>
            )
        }
    }

    /**
     * Subclassing TypeToken keeps the generic List<KeyValuePair> type at runtime for Gson
     * decoding.
     */
    class LogMessageListType : TypeToken<List<KeyValuePair>>()
}
