/*
 * Background WorkManager job that uploads stored log messages to the log service and deletes the
 * ones the server accepts. doWork initializes the library, injects the dependencies, checks
 * connectivity, then passes all stored messages as one group to sendMessagesInBulk. A bulk 200
 * deletes the whole group and a 503 asks WorkManager to retry. Any other status or exception falls
 * back to sending each message alone, deleting it unless a 5xx came back. Any exception while
 * sending a single message turns the result into retry.
 */
package de.rendavia.mticket.services.log

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.model.LogMessage
import de.rendavia.mobileservice.log.LogRequestHandler
import de.rendavia.mobileservice.log.dto.LogMessageDto
import de.rendavia.mobileservice.log.dto.LogMessageParamDto
import de.rendavia.mobileservice.log.dto.LogRequestDto
import de.rendavia.mticket.common.DeviceInfo
import de.rendavia.mticket.common.LogMessageRepositoryImpl
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.common.NetworkTimeUtilsImpl
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.internal.RenteroLibraryInternal

class LogWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
    /**
     * Set only by the main component's inject(this) in doWork; every send and delete depends on
     * that call running first.
     */
    lateinit var logMessageRepository: LogMessageRepositoryImpl
    lateinit var logRequestHandler: LogRequestHandler
    lateinit var networkTimeUtils: NetworkTimeUtilsImpl

    private suspend fun sendMessagesInBulk(messages: List<LogMessage>): Result {
        try {
            val result =
                logRequestHandler.sendMessage(buildBulkRequest(messages))
            // Only 200 and 503 return here; any other status, e.g. 400 or 500, leaves the when and
            // goes to per-message sending.
            when (result.statusCode) {
                200 -> {
                    deleteLogMessages(messages)
                    return Result.success()
                }

                503 -> return Result.retry()
            }
            return sendMessagesIndividually(messages)
        } catch (t: Throwable) {
            Logger.logStackTrace("LogWorker", t)
            return sendMessagesIndividually(messages)
        }
    }

    private suspend fun sendMessagesIndividually(messages: List<LogMessage>): Result {
        var hasError = false

        for (message in messages) {
            try {
                val result =
                    logRequestHandler.sendMessage(
                        buildBulkRequest(
                            listOf(
                                message
                            )
                        )
                    )
                // Messages rejected with a server error are kept for a later attempt
                if (result.statusCode !in 500..599) {
                    // A 4xx such as 400 also deletes the message, so a message the server rejects
                    // as bad is not sent again.
                    logMessageRepository.deleteMatching(message.message, message.messageCode)
                }
            } catch (t: Throwable) {
                // The failed message stays stored and the loop goes on with the rest, so one
                // exception does not stop the others from being sent.
                hasError = true
                Logger.logStackTrace("LogWorker", t)
            }
        }

        return if (hasError) {
            Result.retry()
        } else {
            Result.success()
        }
    }


    /**
     * Builds one DTO per message with its parameters copied as key/value pairs; a single send uses
     * the same request with a list of one.
     */
    private fun buildBulkRequest(messages: List<LogMessage>): LogRequestDto {
        return LogRequestDto(messages.map { message ->
            LogMessageDto(message.messageCode, message.message, message.params.map { param ->
                LogMessageParamDto(param.key, param.value)
            })
        })
    }

    private suspend fun deleteLogMessages(messages: List<LogMessage>) {
        for (message in messages) {
            logMessageRepository.deleteMatching(message.message, message.messageCode)
        }
    }

    override suspend fun doWork(): Result {
        RenteroLibraryInternal.init(applicationContext)
        // This must run before any field is read, since the lateinit properties throw until
        // injection sets them.
        MainComponentLocator.getMainComponent(applicationContext).inject(this)

        // Returning here happens before the repository is read, so nothing is sent or deleted
        // while offline.
        if (!DeviceInfo.hasInternetConnection(applicationContext)) {
            return Result.retry()
        }

        // All stored messages go as one group.
        val messageGroups =
            logMessageRepository.getAll().let { if (it.isEmpty()) emptyList() else listOf(it) }

        if (messageGroups.isEmpty()) {
            return Result.success()
        }

        var allSuccessful = true

        for (group in messageGroups) {
            // WorkManager's retry results compare equal by class, so any retry returned for a
            // group marks the whole run as not successful.
            if (sendMessagesInBulk(group) == Result.retry()) {
                allSuccessful = false
            }
        }

        return if (allSuccessful) {
            Result.success()
        } else {
            Result.retry()
        }
    }
}
