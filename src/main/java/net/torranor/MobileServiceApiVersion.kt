/*
 * Orders API versions by major number first, using minor only to break a tie; e.g. 3023.1 exceeds
 * 3022.9.
 */
package net.torranor

internal data class MobileServiceApiVersion(
    val major: Int,
    val minor: Int
) : Comparable<MobileServiceApiVersion> {
    override fun compareTo(other: MobileServiceApiVersion): Int = when {
        major > other.major -> 1
        major < other.major -> -1
        minor > other.minor -> 1
        minor < other.minor -> -1
        else -> 0
    }
}
