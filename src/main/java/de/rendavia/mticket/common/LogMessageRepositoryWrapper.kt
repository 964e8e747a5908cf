package de.rendavia.mticket.common

import android.content.Context
import di.ComponentHolder
import dispatchers.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.model.LogMessage
import javax.inject.Inject

/**
 * Fields are filled by the DI component in init, so they are usable right after construction.
 */
class LogMessageRepositoryWrapper(
    context: Context
) {

    @Inject
    lateinit var logMessageRepository: LogMessageRepositoryImpl

    @Inject
    lateinit var coDispatchers: CoroutineDispatchers

    init {
        ComponentHolder.get(context).inject(this)
    }

    fun insertLogMessage(logMessage: LogMessage) {
        // Each insert starts a fresh scope on the IO dispatcher and returns at once; callers never
        // see failures or completion.
        CoroutineScope(coDispatchers.io).launch {
            logMessageRepository.insert(logMessage)
        }
    }
}
