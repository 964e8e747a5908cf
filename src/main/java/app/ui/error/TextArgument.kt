package app.ui.error

import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/**
 * A format argument of [FormatText]: a plain value, a string resource, or a [TextResource].
 */
sealed interface TextArgument : Parcelable

/**
 * A value passed to the format string as it is; it must be something a Parcel can write.
 */
@Parcelize
data class ValueArgument(val value: @RawValue Any?) : TextArgument

/**
 * A string resource, resolved against the context when the text is formatted.
 */
@Parcelize
data class StringResArgument(@StringRes val resId: Int) : TextArgument
