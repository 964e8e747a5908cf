/*
 * Parses and orders two-part major.minor API version strings, so that parsed versions can be
 * compared with >= directly.
 */
package de.rendavia.mobileservice.component

internal data class MobileServiceApiVersion(
    val major: Int,
    val minor: Int
) : Comparable<MobileServiceApiVersion> {
    /**
     * Major decides first and minor only breaks ties, e.g. 3022.9 versus 3023.0 returns -1 at the
     * major check.
     */
    override fun compareTo(other: MobileServiceApiVersion): Int {
        return when {
            this.major > other.major -> 1
            this.major < other.major -> -1
            this.minor > other.minor -> 1
            this.minor < other.minor -> -1
            else -> 0
        }
    }

    companion object {
        /**
         * "3023.1" yields (3023, 1); "3023" or "3.1.2" fail the require with
         * IllegalArgumentException, and a non-numeric part throws NumberFormatException.
         */
        fun fromString(raw: String): MobileServiceApiVersion {
            val split = raw.split(".")
            require(split.size == 2)

            return MobileServiceApiVersion(
                major = split[0].toInt(),
                minor = split[1].toInt()
            )
        }
    }
}
