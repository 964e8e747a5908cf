/*
 * Wraps a LinkedHashMap in access order: each get or put of a key moves it last, so entries runs
 * from least to most recently used.
 */
package app.collections

class AccessOrderCache<K, V : Any> {
    private val map = LinkedHashMap<K, V>(0, 0.75f, true)

    val entries: MutableSet<MutableMap.MutableEntry<K, V>>
        get() = map.entries

    val isEmpty: Boolean
        get() = map.isEmpty()

    operator fun get(key: K): V? {
        return map[key]
    }

    fun put(key: K, value: V): V? {
        return map.put(key, value)
    }

    fun remove(key: K): V? {
        return map.remove(key)
    }
}
