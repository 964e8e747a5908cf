package de.rendavia.mobility.core.ui

import android.content.Context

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
            is AnyFormatArg -> formattedArg.value
            is ResourceText -> context.getString(formattedArg.stringRes)
            is DisplayableText -> formattedArg.getText(context)
        }
    }.toTypedArray()
}
