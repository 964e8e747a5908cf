/*
 * Declares suspending storage of log messages: insert one, or delete all.
 */
package de.rendavia.mticket.common

import app.model.LogMessage

interface LogMessageRepository {
    suspend fun insert(logMessage: LogMessage)
    suspend fun deleteAll()
}
