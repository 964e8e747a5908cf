/*
 * Gives callers outside dependency injection a fire-and-forget way to store log messages.
 * Construction fills the repository and dispatchers from the main component, so the fields are set
 * before insertLogMessage can run.
 */
package de.rendavia.mticket.common

import android.content.Context
import de.rendavia.mticket.di.product.MainComponentLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.model.LogMessage
import de.rendavia.mticket.utils.CoDispatchers
import javax.inject.Inject

class LogMessageRepositoryWrapper(
    context: Context
) {

    @Inject
    lateinit var logMessageRepository: LogMessageRepository

    @Inject
    lateinit var coDispatchers: CoDispatchers

    init {
        MainComponentLocator.getMainComponent(context).inject(this)
    }

    fun insertLogMessage(logMessage: LogMessage) {
        // Each call starts a new coroutine in a fresh scope on the io dispatcher. The caller
        // neither waits for the insert nor sees its errors.
        CoroutineScope(coDispatchers.io).launch {
            logMessageRepository.insert(logMessage)
        }
    }
}
