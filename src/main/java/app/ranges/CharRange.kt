/*
 * A closed character range on top of CharProgression, exposing first and last as its bounds.
 */
package app.ranges

class CharRange(start: Char, endInclusive: Char) : CharProgression(start, endInclusive), CharClosedRange {

    override val start: Char get() = first
    override val endInclusive: Char get() = last

    /**
     * Any two empty ranges are equal whatever their bounds, and they match the shared -1 hash
     * below.
     */
    override fun equals(other: Any?): Boolean =
        other is CharRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)

    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * first.code + last.code)

    override fun isEmpty(): Boolean = first > last

    override fun toString(): String = "$first..$last"

    companion object {
        /**
         * The start is one above the end, so first > last holds and isEmpty is true.
         */
        val EMPTY = CharRange('\u0001', '\u0000')
    }
}
