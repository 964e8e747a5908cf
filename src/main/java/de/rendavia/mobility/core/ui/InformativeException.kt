/*
 * An exception that carries string resource ids for an optional dialog title and a message,
 * resolved against a Context only when the text is shown.
 */
package de.rendavia.mobility.core.ui

import android.content.Context
import de.rendavia.mobility.core.R

class InformativeException(
    val title: Int? = null,
    val errorMessage: Int = R.string.eos_mob_core__error_message_default,
    cause: Throwable? = null,
) : Exception() {
    init {
        if (cause != null) {
            initCause(cause)
        }
    }

    fun getErrorTitle(context: Context): CharSequence? {
        return title?.let { context.getText(it) }
    }

    fun getErrorMessage(context: Context): CharSequence {
        return context.getText(errorMessage)
    }
}
