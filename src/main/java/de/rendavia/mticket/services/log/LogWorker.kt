package de.rendavia.mticket.services.log

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.logging.dto.LogMessageDto
import app.logging.dto.LogMessageParamDto
import app.logging.dto.LogRequestDto
import app.model.LogMessage
import de.rendavia.mticket.common.DeviceInfo
import de.rendavia.mticket.common.LogMessageRepositoryImpl
import de.rendavia.mticket.common.Logger
import injection.ComponentProvider
import logging.LogRequestHandler
import sdk.LibraryInternal

class LogWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
    /**
     * Set only by ComponentProvider.register(this) in doWork; every send and delete depends on
     * that call running first.
     */
    lateinit var logMessageRepository: LogMessageRepositoryImpl
    lateinit var logRequestHandler: LogRequestHandler

    private suspend fun sendMessagesInBulk(messages: List<LogMessage>): Result {
        try {
            val result =
                logRequestHandler.send(buildBulkRequest(messages))
            // A 200 deletes the whole batch and a 503 keeps it all for the next run. Any other
            // status, or a thrown error, falls back to sending one message at a time.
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
        // Set only when a send throws. A status code alone never causes a retry here.
        var hasError = false

        for (message in messages) {
            try {
                val result =
                    logRequestHandler.send(
                        buildBulkRequest(
                            listOf(
                                message
                            )
                        )
                    )
                // Messages rejected with a server error are kept for a later attempt
                if (result.statusCode !in 500..599) {
                    logMessageRepository.deleteMatching(message.message, message.messageCode)
                }
            } catch (t: Throwable) {
                hasError = true
                logMessageRepository.deleteMatching(message.message, message.messageCode)
            }
        }

        return if (hasError) {
            Result.retry()
        } else {
            Result.success()
        }
    }


    /**
     * Single sends reuse this builder with a one-element list, so both paths produce the same
     * request shape.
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
        LibraryInternal.initialize(applicationContext)
        // Must run before anything touches logMessageRepository or logRequestHandler, since
        // registration fills both fields.
        ComponentProvider.getInstance(applicationContext).register(this)

        // With no connection, nothing is read or sent, and the work is rescheduled.
        if (!DeviceInfo.hasInternetConnection(applicationContext)) {
            return Result.retry()
        }

        val messageGroups =
            logMessageRepository.getAll().toList()

        if (messageGroups.isEmpty()) {
            return Result.success()
        }

        var allSuccessful = true

        for (group in messageGroups) {
            // Any group that asks for retry makes the whole run retry, while groups that succeeded
            // stay deleted.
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
