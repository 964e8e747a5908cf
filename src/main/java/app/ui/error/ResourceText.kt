/*
 * Text backed by a string resource id, usable both as text and as a format argument.
 */
package app.ui.error

import android.content.Context
import de.rendavia.mobility.core.ui.FormatArg
import kotlinx.parcelize.Parcelize

@Parcelize
@JvmInline
value class ResourceText private constructor(private val resId: Int) : TextResource, FormatArg {

    companion object {
        fun ofResId(resId: Int): ResourceText {
            return ResourceText(resId)
        }
    }

    /**
     * Any extra format arguments are ignored. The raw resource text is returned unformatted.
     */
    override fun formatText(context: Context, vararg addFormatArgs: Any?): CharSequence {
        return context.getText(resId)
    }

    /**
     * The default resolution calls formatText with no arguments, so the result matches formatText
     * exactly.
     */
    override fun resolveText(context: Context): CharSequence {
        return TextResource.Defaults.resolveDefault(this, context)
    }

    fun getResId(): Int {
        return resId
    }

    override fun toString(): String {
        return "ResourceText(resId=$resId)"
    }
}
