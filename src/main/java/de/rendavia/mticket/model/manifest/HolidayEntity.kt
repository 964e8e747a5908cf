/*
 * Holds one holiday as a Long timestamp; the one-argument constructor sets id to 0.
 */
package de.rendavia.mticket.model.manifest

data class HolidayEntity(
        val id: Int,
        val timestamp: Long) {
    constructor(timestamp: Long) : this(0, timestamp)
}
