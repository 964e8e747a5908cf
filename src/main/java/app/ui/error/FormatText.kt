/*
 * Turns a string resource id and a list of arguments into display text, resolving each argument
 * against the given Context first.
 */
package app.ui.error

import android.content.Context
import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

/**
 * Represents a [String] resource from `strings.xml` with format arguments.
 *
 * @constructor Creates a new [FormatText].
 */
@Parcelize
data class FormatText(
    @StringRes val formatString: Int,
    val formatArgs: List<TextArgument>
) : TextResource, Parcelable {
    constructor(@StringRes formatString: Int, vararg formatArgs: TextArgument) : this(
        formatString, formatArgs.toList()
    )

    override fun formatText(context: Context, vararg addFormatArgs: Any?): CharSequence {
        // A ValueArgument passes its value through, a StringResArgument is looked up as a string,
        // and any other TextResource is resolved with the same context.
        val args = formatArgs
            .map { arg ->
                when (arg) {
                    is ValueArgument -> arg.value
                    is StringResArgument -> context.getString(arg.resId)
                    is TextResource -> arg.resolveText(context)
                }
            }
            .toTypedArray()
        // The stored arguments come first and addFormatArgs follow in order, so placeholders
        // beyond the stored count take the extra arguments.
        return context.getString(formatString, *args, *addFormatArgs)
    }
}
