/*
 * Time ranges as distinct single-bit flags combined into one Int mask, from which valuesInMask
 * returns those set.
 */
package net.belteria.ticketing.http.model.shop

enum class TimeFilter(override val value: Int) : BitmaskValue {
    Active(1 shl 0),
    Historic(1 shl 1),
    Future(1 shl 2),
    ;

    /**
     * Mask 0 matches no entry.
     */
    fun isInMask(mask: Int): Boolean = (mask and value) != 0

    companion object {
        val all: List<TimeFilter>
            get() = values().toList()

        fun valuesInMask(mask: Int): List<TimeFilter> = values().filter { it.isInMask(mask) }
    }
}
