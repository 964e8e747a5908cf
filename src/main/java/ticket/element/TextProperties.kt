/*
 * Describes how text is styled: color, size, bold, italic and alignment, plus fading and border,
 * each chosen between a spec carrying values and a none-object.
 */
package ticket.element

import kotlin.time.Duration

data class TextProperties(
    val color: Long,
    val size: Int,
    val isBold: Boolean,
    val isItalic: Boolean,
    val alignment: TextAlignment,
    val fading: TextFading,
    val border: TextBorder,
) {
    /**
     * Prints bold and italic under the short keys bold and italic rather than the property names.
     */
    override fun toString(): String {
        return "TextProperties(color=$color, size=$size, bold=$isBold, italic=$isItalic, alignment=$alignment" +
            ", fading=$fading, border=$border)"
    }

    enum class TextAlignment {
        LEFT, CENTER, RIGHT
    }

    sealed class TextFading {
        data class FadingOn(val duration: Duration) : TextFading() {
            override fun toString(): String {
                return "On(duration=$duration)"
            }
        }
        object NoFading : TextFading()
    }

    /**
     * Spec carries a width and a color, while NoBorder carries nothing.
     */
    sealed class TextBorder {
        data class Spec(val width: Int, val color: Long) : TextBorder()
        object NoBorder : TextBorder()
    }
}
