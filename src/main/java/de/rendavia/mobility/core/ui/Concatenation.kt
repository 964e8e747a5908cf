/*
 * Joins displayable texts with an optional separator, appending everything into one Editable so
 * spans survive.
 */
package de.rendavia.mobility.core.ui

import android.content.Context
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import kotlinx.parcelize.Parcelize

/**
 * Concatenation of displayable texts.
 */
@Parcelize
public data class Concatenation(
    public val separator: DisplayableText? = null,
    public val items: List<DisplayableText>
) : DisplayableText {

    public constructor(
        separator: DisplayableText? = null,
        vararg items: DisplayableText
    ) : this(separator, items.toList())

    /**
     * Builds via appendTo into a fresh builder and freezes it as a SpannedString; extra format
     * arguments are ignored.
     */
    public override fun getText(
        context: Context,
        vararg addFormatArgs: Any?,
    ): CharSequence =
        SpannableStringBuilder().also { builder -> appendTo(builder, context) }.let(::SpannedString)

    public override fun appendTo(
        editable: Editable,
        context: Context,
        vararg addFormatArgs: Any?,
    ) {
        // Separator only between items: [a, b, c] gives a, sep, b, sep, c; an empty list appends
        // nothing.
        items.withIndex().forEach { (index, item) ->
            if (index > 0) {
                separator?.appendTo(editable, context)
            }

            item.appendTo(editable, context)
        }
    }
}
