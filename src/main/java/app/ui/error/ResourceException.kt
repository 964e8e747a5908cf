package app.ui.error

import android.content.Context
import androidx.annotation.StringRes

/**
 * An [Exception] that provides text resources for texts to be displayed when the [Exception] occurs.
 * There are two texts that can be provided:
 * 1. A default text.
 * 2. An optional text.
 *
 * @constructor Creates a new [ResourceException] with a default text and an optional text.
 *
 * @param optionalTextResId The optional text resource id.
 * @param defaultTextResId The default text resource id.
 * @param cause The cause of the [Exception].
 */
class ResourceException @JvmOverloads constructor(
    @StringRes private val optionalTextResId: Int? = null,
    @StringRes private val defaultTextResId: Int = R.string.com_eos_pay_wall_error_unknown_error_msg,
    cause: Throwable? = null
) : Exception() {

    /**
     * Exception() is called without a cause, so it is attached here; initCause may be called only
     * once, which this init does at most once.
     */
    init {
        if (cause != null) {
            this.initCause(cause)
        }
    }

    /**
     * getText keeps styled spans from the resource, unlike getString.
     */
    fun getDefaultText(context: Context): CharSequence = context.getText(defaultTextResId)
    /**
     * Returns null when no optional id was given, so callers fall back to the default text.
     */
    fun getOptionalText(context: Context): CharSequence? {
        return if (optionalTextResId != null) context.getText(optionalTextResId) else null
    }
}
