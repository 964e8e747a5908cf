/*
 * Holds values in a string-keyed map that subclasses fill and empty.
 */
package app.errors

import java.io.IOException

abstract class ObjectCache<T> {

    private val entries = HashMap<String, T>()

    fun clear() {
        entries.clear()
    }

    @Throws(IOException::class)
    protected open fun removeEntry(key: String) {
        entries.remove(key)
    }

    fun getEntry(key: String): T {
        // Throws AppException for a key never put or already removed.
        if (entries.containsKey(key).not()) throw AppException(key)

        return entries[key]!!
    }

    fun putEntry(value: T, key: String) {
        entries[key] = value
    }
}
