/*
 * Identifies a beacon by uuid, major and minor. Distance, rssi and timestamp are carried as
 * measurement data but ignored by equality, hashing and ordering.
 */
package net.belteria.common.util

data class Beacon(
    val uuid: String,
    val major: Int,
    val minor: Int,
    val distance: Double = -1.0,
    val rssi: Int = 0
) : Comparable<Beacon> {
    /**
     * Set at construction and not a constructor parameter, so it is left out of equals, hashCode
     * and toString.
     */
    val timestamp = DateTime()


    /**
     * Orders by uuid, then major, then minor, consistent with equals, so a sorted set keeps one
     * entry per beacon.
     */
    override fun compareTo(other: Beacon): Int {
        var result = uuid.compareTo(other.uuid)
        if (result != 0) return result

        result = major.compareTo(other.major)
        if (result != 0) return result

        return minor.compareTo(other.minor)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Beacon

        if (uuid != other.uuid) return false
        if (major != other.major) return false
        if (minor != other.minor) return false

        return true
    }

    override fun hashCode(): Int {
        var result = uuid.hashCode()
        result = 31 * result + major
        result = 31 * result + minor
        return result
    }

    override fun toString(): String {
        return "Beacon(uuid=$uuid, major=$major, minor=$minor, distance=$distance, rssi=$rssi)"
    }


}
