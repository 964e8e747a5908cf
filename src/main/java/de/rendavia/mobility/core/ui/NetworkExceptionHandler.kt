/*
 * Maps socket, TLS, unknown host and unknown service failures to a generic network error dialog
 * and ignores every other throwable.
 */
package de.rendavia.mobility.core.ui

import android.content.Context
import dagger.Reusable
import de.rendavia.mobility.core.R
import de.rendavia.mobility.core.exceptionhandling.ExceptionUiHandler
import de.rendavia.mobility.core.exceptionhandling.HandleResult
import java.net.SocketException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import javax.inject.Inject
import javax.net.ssl.SSLException

@Reusable
class NetworkExceptionHandler @Inject constructor(val context: Context) :
    ExceptionUiHandler {

    /**
     * The is checks also match subclasses, so a ConnectException, being a SocketException, gets
     * the dialog, while a SocketTimeoutException, which does not extend SocketException, yields
     * null.
     */
    override suspend fun handle(throwable: Throwable): HandleResult? =
        when (
            throwable is SocketException ||
                throwable is SSLException ||
                throwable is UnknownHostException ||
                throwable is UnknownServiceException
        ) {
            true ->
                HandleResult.DialogError(
                    title = context.getText(R.string.eos_mob_core__network_error_title),
                    message = context.getText(R.string.eos_mob_core__network_error_message),
                    throwable = throwable,
                )
            else -> null
        }

    /**
     * Reports 1200, against 380 for InformativeExceptionHandler.
     */
    override fun order(): Int = 1200
}
