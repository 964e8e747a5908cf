/*
 * Styles a wrapped text with a Typeface style through one StyleSpan over exactly the wrapped
 * text's range.
 */
package de.rendavia.mobility.core.ui

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import kotlinx.parcelize.Parcelize

/**
 * Defines a text with style.
 */
@Parcelize
public data class DisplayWithStyle(
    public val content: DisplayableText,
    public val style: Int
) : DisplayableText {

    /**
     * Span from 0 to the full length styles the entire text.
     */
    override fun getText(
        context: Context,
        vararg addFormatArgs: Any?,
    ): CharSequence = SpannableString.valueOf(content.getText(context, *addFormatArgs))
        .also { displayableText ->
            displayableText.setSpan(
                StyleSpan(style),
                0,
                displayableText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

    public override fun appendTo(
        editable: Editable,
        context: Context,
        vararg addFormatArgs: Any?,
    ) {
        // Recorded before appending so the span covers only the new text: with 'ab' already
        // present and content 'cd', the span is 2 to 4.
        val prevLength = editable.length
        content.appendTo(editable, context, *addFormatArgs)
        // Exclusive bounds keep text later inserted at either edge unstyled.
        editable.setSpan(
            StyleSpan(style),
            prevLength,
            editable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    public companion object {

        public fun bold(content: DisplayableText): DisplayWithStyle =
            DisplayWithStyle(content, Typeface.BOLD)
    }
}
