/*
 * Implements a mutable set on a MapBuilder whose keys are the elements, so lookups, size, removal
 * and iteration all read the backing keys. Bulk operations check mutability before delegating
 * element by element. compact freezes the backing map and returns one shared empty instance when
 * nothing is held.
 */
package app.set

import java.io.Serializable

public class MapBackedSet<E>(
    private val backing: MapBuilder<E, *>
) : AbstractMutableSet<E>(), Serializable {

    public constructor() : this(MapBuilder<E, Nothing>())

    /**
     * add reports true only when put returns zero or more.
     */
    override fun add(element: E): Boolean = backing.put(element) >= 0

    override fun addAll(elements: Collection<E>): Boolean {
        // Mutability is checked once up front, even when elements is empty and super would call
        // add zero times.
        backing.ensureMutable()
        return super.addAll(elements)
    }

    override fun clear() {
        backing.clear()
    }

    override fun contains(element: E): Boolean = backing.containsKey(element)

    override val size: Int
        get() = backing.size

    // Freezes the backing map; an empty result is replaced by the shared empty set
    @Suppress("UNCHECKED_CAST")
    public fun compact(): MapBackedSet<E> {
        backing.makeReadOnly()
        return if (backing.size > 0) this else EMPTY as MapBackedSet<E>
    }

    override fun isEmpty(): Boolean = backing.isEmpty()

    override fun iterator(): MutableIterator<E> {
        return MapBuilder.KeysIterator(backing)
    }

    override fun remove(element: E): Boolean = backing.removeKey(element)

    override fun removeAll(elements: Collection<E>): Boolean {
        backing.ensureMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        backing.ensureMutable()
        return super.retainAll(elements)
    }

    private companion object {
        /**
         * One empty instance is shared across all element types, and compact casts it to the
         * caller's E.
         */
        private val EMPTY = MapBackedSet(MapBuilder.empty<Nothing, Nothing>())
    }
}
