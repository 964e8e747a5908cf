/*
 * Turns an InformativeException into a dialog error result whose title and message are resolved
 * from its resource ids with the injected Context.
 */
package de.rendavia.mobility.core.ui

import android.content.Context
import dagger.Reusable
import de.rendavia.mobility.core.exceptionhandling.ExceptionUiHandler
import de.rendavia.mobility.core.exceptionhandling.HandleResult
import javax.inject.Inject

@Reusable
class InformativeExceptionHandler @Inject constructor(val context: Context) :
    ExceptionUiHandler {
    override suspend fun handle(throwable: Throwable): HandleResult? {
        // Any other throwable yields null, and the title is null when no title id was given.
        return (throwable as? InformativeException)?.let {
            HandleResult.DialogError(
                title = it.getErrorTitle(context),
                message = it.getErrorMessage(context),
                throwable = it,
            )
        }
    }

    override fun order(): Int {
        return 380
    }
}
