package de.rendavia.mobility.core.ui

import android.content.Context
import android.os.Parcelable
import android.text.Editable

/**
 * Text which can be displayed.
 */
public interface DisplayableText : Parcelable {

    /**
     * Returns the text corresponding to this displayable text.
     *
     * @param context The context.
     * @return The text.
     */
    public fun getText(context: Context): CharSequence = getText(context, *emptyArray())

    /**
     * Returns the text corresponding to this displayable text.
     *
     * @param context The context.
     * @param addFormatArgs additional format arguments
     * @return The text.
     */
    public fun getText(
        context: Context,
        vararg addFormatArgs: Any?,
    ): CharSequence

    /**
     * Appends the text corresponding to this displayable text at the end of the [editable].
     *
     * @param editable The editable.
     * @param context The context.
     */
    public fun appendTo(editable: Editable, context: Context): Unit =
        appendTo(editable, context, *emptyArray())

    /**
     * Appends the text corresponding to this displayable text at the end of the [editable].
     *
     * @param editable The editable.
     * @param context The context.
     * @param addFormatArgs additional format arguments
     */
    public fun appendTo(editable: Editable, context: Context, vararg addFormatArgs: Any?) {
        // Default relies on getText; spans in the returned text are kept by append.
        editable.append(getText(context, *addFormatArgs))
    }
}

/**
 * The [buildConcatenation] is a helper method to create a [Concatenation]
 * in a nicer way than via the constructor itself.
 */
public fun buildConcatenation(
    separator: DisplayableText? = null,
    builder: MutableList<DisplayableText>.() -> Unit,
): Concatenation {
    // The builder lambda fills this list in call order, so items keep the order they were added;
    // an empty builder yields a Concatenation with no items.
    val items = mutableListOf<DisplayableText>()
    items.builder()
    return Concatenation(
        separator = separator,
        items = items,
    )
}

/**
 * Shared zero-length array kept at file scope.
 */
private val EMPTY_ARRAY = arrayOfNulls<Any?>(0)

/**
 * Helper function to flatten and unwrap the given [this] of [FormatArg]s
 * to concrete objects that can be put to e.g. the [format] method
 *
 * @param context the [Context] that is a dependency for some [FormatArg]s
 * @return the resolved values as an array.
 */
internal fun List<FormatArg>.resolve(context: Context): Array<Any?> {
    // Each arg resolves by its own type, so nested DisplayableTexts become plain text before
    // formatting; an empty list yields an empty array.
    return map { formattedArg ->
        when (formattedArg) {
            is AnyFormatArg -> formattedArg.arg
            is ResourceText -> context.getString(formattedArg.resId)
            is DisplayableText -> formattedArg.getText(context)
            else -> formattedArg
        }
    }.toTypedArray()
}
