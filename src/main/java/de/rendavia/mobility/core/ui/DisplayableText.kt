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
