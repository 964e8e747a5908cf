package de.rendavia.ui.compose.elements

/**
 * Emoji used as avatar content; [toString] gives the emoji's text.
 */
public enum class Emoji(private val codePoint: Int) {
    RocketEmoji(0x1F680);

    /**
     * Code points above 0xFFFF, as this one is, need a surrogate pair, so toChars can give two
     * chars.
     */
    override fun toString(): String = String(Character.toChars(codePoint))
}
