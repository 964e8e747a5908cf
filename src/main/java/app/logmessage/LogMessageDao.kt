/*
 * Declares suspend operations for reading, adding, clearing and rewriting stored log message
 * records.
 */
package app.logmessage

import app.model.LogMessage2

internal interface LogMessageDao {
    suspend fun getAll(): List<LogMessage2>

    suspend fun insert(logMessage: LogMessage2?)

    suspend fun deleteAll()

    suspend fun updateMessage(messageCode: String?, message: String?)
}
