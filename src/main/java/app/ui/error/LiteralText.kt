package app.ui.error

import android.content.Context
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Provides a text resource that may directly be displayed.
 *
 * @constructor Creates a new [LiteralText].
 */
@Parcelize
@JvmInline
value class LiteralText(
    val text: CharSequence
) : TextResource, Parcelable {

    /**
     * The context and addFormatArgs are ignored; the text is returned as stored.
     */
    override fun formatText(context: Context, vararg addFormatArgs: Any?): CharSequence {
        return text
    }
}
