/*
 * Stores distinct longs in insertion order in a growable array with a separate count. add checks
 * for duplicates with a linear scan, and removal shifts later values left, so indexes from
 * getValueAt change after removeAt.
 */
package app.longs

import kotlin.math.max

class LongArraySet {
    private var values = LongArray(size = 2)
    private var size = 0

    fun getSize(): Int {
        return size
    }

    fun getValueAt(index: Int): Long {
        return values[index]
    }

    fun clear() {
        // Only resets the count, and contains and add then ignore or overwrite the old slots.
        size = 0
    }

    fun isEmpty(): Boolean {
        return size == 0
    }

    fun contains(element: Long): Boolean {
        for (i in 0..<size) {
            if (values[i] == element) {
                return true
            }
        }
        return false
    }

    fun add(element: Long) {
        if (!contains(element)) {
            if (size >= values.size) {
                // Capacity doubles, for example 2 to 4 to 8.
                values = values.copyOf(newSize = max(size + 1, values.size * 2))
            }
            values[size] = element
            if (size >= this.size) {
                size += 1
            }
        }
    }

    fun removeAt(index: Int) {
        var size = size
        // An index at or past the count is ignored; removeAt(0) on [5, 7, 9] leaves [7, 9].
        if (index < size) {
            size -= 1
            // Stops one short of the old count, so values[i + 1] stays in bounds.
            for (i in index..<size) {
                values[i] = values[i + 1]
            }
            this.size -= 1
        }
    }

    fun remove(element: Long): Boolean {
        for (i in 0..<size) {
            if (element == values[i]) {
                removeAt(i)
                return true
            }
        }
        return false
    }
}
