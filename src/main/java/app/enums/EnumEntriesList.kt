/*
 * Presents an array of enum constants as a read-only list. contains and indexOf jump straight to
 * the element's ordinal and check that the same instance sits there, rather than scanning the
 * array.
 */
package app.enums

import java.io.Serializable

/**
 * Read-only [EnumEntries] list backed by an array of enum constants.
 */
internal class EnumEntriesList<T : Enum<T>>(private val entries: Array<out T>) : AbstractList<T>(), EnumEntries<T>, Serializable {
    override val size: Int get() = entries.size

    override fun get(index: Int): T {
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        }
        return entries[index]
    }

    /**
     * Present only if the ordinal is a valid index and that slot holds this exact instance;
     * ordinal 2 in a two-element array returns false without indexing.
     */
    override fun contains(element: T): Boolean {
        val ordinal = element.ordinal
        return ordinal in entries.indices && entries[ordinal] === element
    }

    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        return if (ordinal in entries.indices && entries[ordinal] === element) ordinal else -1
    }

    /**
     * Matches indexOf because lookup inspects only the single slot at the element's ordinal.
     */
    override fun lastIndexOf(element: T): Int = indexOf(element)
}
