/*
 * Parcelable text that needs a Context to be resolved. formatText takes optional format arguments,
 * while resolveText formats with none.
 */
package app.ui.error

import android.content.Context
import android.os.Parcelable

interface TextResource : Parcelable {

    fun formatText(context: Context, vararg addFormatArgs: Any?): CharSequence

    /**
     * Implementations can override this. By default it delegates to Defaults, so it always behaves
     * like formatText called with an empty argument list.
     */
    fun resolveText(context: Context): CharSequence = Defaults.resolveDefault(this, context)

    object Defaults {
        // Resolves the text without any additional format arguments.
        fun resolveDefault(textResource: TextResource, context: Context): CharSequence {
            return textResource.formatText(context, *emptyArray<Any?>())
        }
    }
}
