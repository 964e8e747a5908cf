/*
 * Holds one beacon sighting. Ordering and hashing use only uuid, major and minor, so two sightings
 * of the same beacon at different distances compare equal.
 */
package app.device

class Beacon(val uuid: String, val major: Int, val minor: Int, val distance: Double, private val rssi: Int) : Comparable<Beacon> {
    /**
     * Captured once at construction and left out of ordering and equality.
     */
    val seenAt = now()

    override fun compareTo(other: Beacon): Int {
        // Orders by uuid, then major, then minor, which matches equals, so sorted collections
        // treat repeat sightings of one beacon as duplicates.
        var result = uuid.compareTo(other.uuid)
        if (result == 0) {
            result = major.compareTo(other.major)
            if (result == 0) {
                result = minor.compareTo(other.minor)
            }
        }
        return result
    }

    // Identity covers uuid, major and minor only.
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        other as Beacon
        if (uuid != other.uuid) {
            return false
        }
        if (major != other.major) {
            return false
        }
        return minor == other.minor
    }

    override fun hashCode(): Int {
        // Example: major 2 and minor 3 give (uuid.hashCode() * 31 + 2) * 31 + 3.
        return (uuid.hashCode() * 31 + major) * 31 + minor
    }

    override fun toString(): String {
        return "Beacon(uuid=$uuid, major=$major, minor=$minor, distance=$distance, rssi=$rssi)"
    }
}
