package de.rendavia.mticket.common

import com.google.gson.reflect.TypeToken
import app.logmessage.LogMessageDao
import app.model.LogMessage
import logmodel.LogMessageEntity
import model.KeyValueParam
import java.lang.reflect.Type

class LogMessageRepositoryImpl(
    private val logMessageDao: LogMessageDao
) : LogMessageRepository {

    // type of the params list stored as JSON
    private val listType: Type = LogMessageListType().type

    /**
     * The params list is stored as one JSON string, and getAll decodes it back with listType.
     */
    override suspend fun insert(logMessage: LogMessage) {
        val logMessageEntity = LogMessageEntity(
            0,
            logMessage.messageCode,
            logMessage.message,
            logMessage.date,
            GsonFactory.getGson().l(logMessage.params)
        )
        logMessageDao.insert(logMessageEntity)
    }

    suspend fun deleteAll() {
        return logMessageDao.deleteAll()
    }

    /**
     * Despite the name, this forwards to the DAO's updateMessage with both strings.
     */
    suspend fun deleteMatching(logMessage: String, details: String) {
        return logMessageDao.updateMessage(logMessage, details)
    }

    suspend fun getAll(): List<LogMessage> {
        return logMessageDao.getAll().map {
            LogMessage(
                it.messageCode,
                it.date,
                it.message,
                GsonFactory.getGson().f(
                    it.params,
                    listType
                ) as List<KeyValueParam>
            )
        }
    }

    /**
     * Subclassing TypeToken keeps the generic List<KeyValueParam> type at runtime for Gson
     * decoding.
     */
    class LogMessageListType : TypeToken<List<KeyValueParam>>()
}
