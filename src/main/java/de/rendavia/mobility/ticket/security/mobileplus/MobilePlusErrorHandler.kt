package de.rendavia.mobility.ticket.security.mobileplus

import android.content.Context

import de.rendavia.mobility.core.exceptionhandling.ExceptionUiHandler
import de.rendavia.mobility.core.exceptionhandling.HandleResult
import de.cydenor.etmo.api.error.ErrorName

import javax.inject.Inject

internal class MobilePlusErrorHandler @Inject constructor(
    private val context: Context,
) : ExceptionUiHandler {

    override fun order(): Int = 400

    override suspend fun handle(throwable: Throwable): HandleResult? {
        // Any throwable other than MelridexErrorException yields null and is left unhandled here.
        if (throwable !is MelridexErrorException) return null

        // Only a failed connection gets the generic network dialog with a title. Every other
        // Melridex error is shown as an untitled device rejection.
        return when (throwable.melridexError.name) {
            ErrorName.ConnectionFailed -> HandleResult.DialogError(
                message = context.getText(R.string.eos_mob_core__network_error_message),
                title = context.getText(R.string.eos_mob_core__network_error_title),
                throwable = throwable,
            )
            else -> HandleResult.DialogError(
                message = context.getText(R.string.eos_mob_mobileplus__melridex_device_rejected),
                throwable = throwable,
            )
        }
    }
}
