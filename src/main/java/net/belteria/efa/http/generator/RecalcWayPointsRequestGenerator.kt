/*
 * Builds query parameters for an XML_RECALCWAYPOINTS_REQUEST. After the parent's own parameters,
 * each way point adds a numbered group of date, time, point and vehicle parameters, and one
 * targetPerson value ends the list. The companion keeps an optional default parent generator that
 * falls back to the global EFA default.
 */
package net.belteria.efa.http.generator

import net.belteria.common.http.URLBuilder
import net.belteria.common.util.DateTime
import net.belteria.efa.http.EFARequestGenerator
import net.belteria.efa.model.EFA

class RecalcWayPointsRequestGenerator(generator: EFARequestGenerator? = null) : EFARequestGenerator(generator) {


    var wayPoints: List<WayPoint> = listOf()
    override val requestName: String = "XML_RECALCWAYPOINTS_REQUEST"
    var targetPerson = "ADULT"


    /**
     * Runs the primary constructor first, then replaces the empty way point list.
     */
    constructor(wayPoints: List<WayPoint>, generator: EFARequestGenerator?) : this(generator = generator) {
        this.wayPoints = wayPoints
    }

    override fun appendParameters(efa: EFA, builder: URLBuilder) {
        super.appendParameters(efa, builder)

        wayPoints.forEachIndexed { index, wayPoint ->

            // Way point parameters are numbered starting at 1
            val waypointIndex = "tWP${index + 1}"
            // Date and time are rendered in the EFA's time zone.
            builder.parameters.append("${waypointIndex}Date", wayPoint.dateTime.date(efa.timeZone))
            builder.parameters.append("${waypointIndex}Time", wayPoint.dateTime.time(efa.timeZone))

            // Points repeat the same parameter names, so two points with gids on the first way
            // point give two tWP1Gid entries; null fields are skipped.
            wayPoint.points.forEach { point ->
                point.accuracy?.let { builder.parameters.append("${waypointIndex}Accuracy", "$it") }
                point.pointGid?.let { builder.parameters.append("${waypointIndex}PointGid", it) }
                point.gid?.let { builder.parameters.append("${waypointIndex}Gid", it) }

            }

            // Each vehicle adds a Source and TripKey pair, and the key joins system, line and
            // direction with colons.
            wayPoint.vehicles.forEach {
                builder.parameters.append("${waypointIndex}Source", "VEHICLE")
                builder.parameters.append("${waypointIndex}TripKey", "${it.systemName}:${it.lineName}:${it.direction}")
            }

        }

        builder.parameters.append("targetPerson", targetPerson)

    }

    data class WayPoint(val dateTime: DateTime, val points: List<Point>, val vehicles: List<Vehicle> = listOf())
    data class Point(val accuracy: Int? = null, val pointGid: String? = null, val gid: String? = null)
    data class Vehicle(val systemName: String, val lineName: String, val direction: String)

    companion object {
        private var defaultGenerator: EFARequestGenerator? = null

        // Falls back to the global EFA default when none is set here
        var default: EFARequestGenerator?
            set(value) {
                defaultGenerator = value
            }
            get() {
                return defaultGenerator ?: EFARequestGenerator.default
            }

        /**
         * Uses the companion default as parent unless another generator is passed.
         */
        fun fromDefault(wayPoints: List<WayPoint>,generator: EFARequestGenerator? = default) = RecalcWayPointsRequestGenerator(wayPoints,generator)
    }
}
