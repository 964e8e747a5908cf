/*
 * Orders comparable values descending by swapping the compareTo arguments.
 */
package app.sort

import java.util.Comparator

internal object ReverseOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return b.compareTo(a)
    }

    /**
     * Reversing gives back the NaturalOrder singleton.
     */
    override fun reversed(): Comparator<Comparable<Any>> {
        return NaturalOrder
    }
}
