package net.belteria.common.util

import net.belteria.common.geo.Coordinate

/**
 * One location fix: a WGS84 coordinate and its accuracy, plus altitude, level, speed and course,
 * which stay null when unknown. timeStamp defaults to a newly constructed DateTime.
 */
data class SystemLocation(
    val wgs84: Coordinate,
    val accuracy: Double,
    val altitude: Double? = null,
    val level: Int? = null,
    val speed: Double? = null,
    val course: Double? = null,
    val timeStamp: DateTime = DateTime(),
    val isMockLocation: Boolean = false
)
