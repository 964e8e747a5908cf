package de.rendavia.mobility.core.exceptionhandling

import android.os.Bundle
import android.os.Parcelable
import de.rendavia.mobility.core.ui.DisplayableText
import de.rendavia.mobility.core.ui.LiteralText
import kotlinx.parcelize.Parcelize

/**
 * The class is sealed, so a when over a HandleResult can be exhaustive without an else branch.
 */
sealed class HandleResult {
    /**
     * This [HandleResult] describes an error to be shown as a dialog.
     *
     * @property title An optional title.
     * @property message The message to display.
     * @property allowRetry whether a retry is allowed.
     * @property throwable the error that caused this result.
     */
    @Parcelize
    data class DialogError(
        val title: DisplayableText? = null,
        val message: DisplayableText,
        val allowRetry: Boolean = false,
        val throwable: Throwable,
    ) : HandleResult(), Parcelable {

        /**
         * Plain CharSequences are wrapped in LiteralText. A null title stays null and is not
         * wrapped. Because title defaults to null, callers that omit it and pass a CharSequence
         * message reach this constructor instead of the primary one.
         */
        constructor(
            title: CharSequence? = null,
            message: CharSequence,
            allowRetry: Boolean = false,
            throwable: Throwable,
        ) : this(
            title = title?.let { LiteralText(it) },
            message = message.let { LiteralText(it) },
            allowRetry = allowRetry,
            throwable = throwable,
        )

    }

    /**
     * This object is used to define how the ui should navigate.
     *
     * @property navId the id of the navigation destination.
     * @property args optional arguments for the destination.
     */
    data class Navigation(
        val navId: Int,
        val args: Bundle?,
    ) : HandleResult()
}
