/*
 * Builds the trip request over an ordered list of ODV points: the first is the origin, the last is
 * the destination and any in between are vias. On construction the base flags for realtime, PT,
 * IT, impaired and location-server options are switched on, and the trip flags are copied from an
 * earlier trip generator. The points, time and direction come from the secondary constructors
 * instead. appendParameters writes the base parameters, the points and the time, then only those
 * options that differ from their false or zero values.
 */
package net.belteria.efa.http.generator

import net.belteria.common.http.URLBuilder
import net.belteria.common.util.DateTime
import net.belteria.efa.http.EFARequestGenerator
import net.belteria.efa.http.ODV
import net.belteria.efa.model.DepartArrival
import net.belteria.efa.model.EFA
import net.belteria.efa.model.TripParameters

class TripRequestGenerator(
    r: EFARequestGenerator? = null
): EFARequestGenerator(r) {
    override val requestName: String
        get() = "XML_TRIP_REQUEST2"

    /**
     * The list must hold at least one point before appendParameters runs, because first() on an
     * empty list throws NoSuchElementException. With a single point, that point is both origin and
     * destination.
     */
    var odvs: List<ODV> = emptyList()

    var dateTime: DateTime? = null
    var departArrival: DepartArrival = DepartArrival.Depart
    var calcMonoPTTrip: Boolean = false
    var bikeTakeAlong: Boolean = false
    var calcMonoTrip: Boolean = false
    /**
     * Zero means unset: calcNumberOfTrips and speedFactorTaxi are sent only when they are nonzero.
     */
    var calcNumberOfTrips: Int = 0
    var computeMonomodalTripPedestrian: Boolean = false
    var computeMonomodalTripTaxi: Boolean = false
    var noAlt: Boolean = false
    var onlyITPedestrian: Boolean = false
    var realDesc: Boolean = false
    var realOnlyInfo: Boolean = false
    var speedFactorTaxi: Int = 0
    var useSingleViaMode: Boolean = false

    init {
        // These assignments run after the base constructor, so the flags are on for every trip
        // generator whatever r carried; they can only be switched off afterwards.
        super.useRealtime = true
        super.ptOptionsActive = true
        super.itOptionsActive = true
        super.imparedOptionsActive = true
        super.locationServerActive = true

        // Only the trip options are copied; odvs, dateTime and departArrival keep their defaults,
        // so a reused generator still needs its own points.
        if (r != null && r is TripRequestGenerator) {
            calcMonoPTTrip = r.calcMonoPTTrip
            allInterchangesAsLegs = r.allInterchangesAsLegs
            bikeTakeAlong = r.bikeTakeAlong
            calcMonoTrip = r.calcMonoTrip
            calcNumberOfTrips = r.calcNumberOfTrips
            computeMonomodalTripPedestrian = r.computeMonomodalTripPedestrian
            computeMonomodalTripTaxi = r.computeMonomodalTripTaxi
            noAlt = r.noAlt
            onlyITPedestrian = r.onlyITPedestrian
            realDesc = r.realDesc
            realOnlyInfo = r.realOnlyInfo
            speedFactorTaxi = r.speedFactorTaxi
            useSingleViaMode = r.useSingleViaMode
        }
    }

    constructor(
        odvs: List<ODV>,
        dateTime: DateTime? = null,
        departArrival: DepartArrival = DepartArrival.Depart,
        r: EFARequestGenerator? = default
    ): this(r) {
        this.odvs = odvs
        this.dateTime = dateTime
        this.departArrival = departArrival
    }

    constructor(
        tripParameters: TripParameters,
        r: EFARequestGenerator? = default
    ) : this(r) {
        this.odvs = tripParameters.odvs
        this.dateTime = tripParameters.dateTime
        this.departArrival = tripParameters.departArrival
    }

    override fun appendParameters(efa: EFA, builder: URLBuilder) {
        super.appendParameters(efa, builder)
        builder.parameters.append("name_origin", odvs.first().queryId())
        builder.parameters.append("type_origin", odvs.first().queryType())
        builder.parameters.append("name_destination", odvs.last().queryId())
        builder.parameters.append("type_destination", odvs.last().queryType())
        // every ODV between origin and destination becomes a numbered via point
        if (odvs.size > 2)
            // For four points the range is 0..1, giving name_via1 from odvs[1] and name_via2 from
            // odvs[2]; the last point is never a via.
            IntRange(0, odvs.size-3).forEach {
                builder.parameters.append("name_via${it+1}", odvs[it+1].queryId())
                builder.parameters.append("type_via${it+1}", odvs[it+1].queryType())
            }

        dateTime?.let {
            builder.parameters.append("itdTime", it.time(efa.timeZone))
            builder.parameters.append("itdDate", it.date(efa.timeZone))
        }

        if (calcMonoPTTrip)
            builder.parameters.append("calcMonoPTTrip", "1")

        if (bikeTakeAlong)
            builder.parameters.append("bikeTakeAlong", "1")

        if (calcMonoTrip)
            builder.parameters.append("calcMonoTrip", "1")

        if (calcNumberOfTrips != 0)
            builder.parameters.append("calcNumberOfTrips", calcNumberOfTrips.toString())

        if (computeMonomodalTripPedestrian)
            builder.parameters.append("computeMonomodalTripPedestrian", "1")

        if (computeMonomodalTripTaxi)
            builder.parameters.append("computeMonomodalTripTaxi", "1")

        // Departure adds nothing here; only an arrival time adds itdTripDateTimeDepArr=arr.
        if (departArrival.isArr)
            builder.parameters.append("itdTripDateTimeDepArr", "arr")

        if (noAlt)
            builder.parameters.append("noAlt", "1")

        if (onlyITPedestrian)
            builder.parameters.append("onlyITPedestrian", "1")

        if (realDesc)
            builder.parameters.append("realDesc", "1")

        if (realOnlyInfo)
            builder.parameters.append("realOnlyInfo", "1")

        if (speedFactorTaxi != 0)
            builder.parameters.append("speedFactorTaxi", speedFactorTaxi.toString())

        if (useSingleViaMode)
            builder.parameters.append("useSingleViaMode", "1")
    }

    companion object {
        private var default_: EFARequestGenerator? = null
        var default: EFARequestGenerator?
            get() { return default_ ?: EFARequestGenerator.default }
            set(value) {default_ = value}
    }
}
