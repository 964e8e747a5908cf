/*
 * Holds one position fix and its time stamp, plus whether the fix came from a mock provider.
 */
package app.device

import app.product.Coordinate

data class SystemLocation(
    val wgs84: Coordinate,
    val accuracy: Double,
    val altitude: Double? = null,
    val level: Int? = null,
    val speed: Double?, // null when no positive speed is reported
    val course: Double? = null,
    val timeStamp: Length,
    val isMockLocation: Boolean,
) {
    /**
     * Gives the same result as copy(timeStamp = timeStamp), with every other field kept.
     */
    fun copyWithTimeStamp(timeStamp: Length) =
        SystemLocation(wgs84, accuracy, altitude, level, speed, course, timeStamp, isMockLocation)
}
