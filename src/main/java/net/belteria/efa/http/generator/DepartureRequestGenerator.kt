/*
 * Builds the parameters of a departure-monitor request for one place given by name and type, plus
 * settings for how departures are searched and listed. The place can come from a name and type,
 * from an ODV through its queryId and queryType, or from a coordinate written as x:y:map with type
 * coord. The companion's fromDefault and fromCoordinate helpers pair these with the class-wide
 * default generator. Copying from another DepartureRequestGenerator takes over its place and
 * settings, and a place passed to a secondary constructor then replaces the copied one.
 */
package net.belteria.efa.http.generator

import net.belteria.common.geo.Coordinate
import net.belteria.common.http.URLBuilder
import net.belteria.efa.http.EFARequestGenerator
import net.belteria.efa.http.ODV
import net.belteria.efa.model.EFA

class DepartureRequestGenerator(r: EFARequestGenerator? = null): EFARequestGenerator(r) {

    companion object {
        private var defaultGenerator: EFARequestGenerator? = null
        /**
         * Returns the class's own default if one was set, otherwise the base class default.
         */
        var default: EFARequestGenerator?
            get() = defaultGenerator ?: EFARequestGenerator.default
            set(value) {
                defaultGenerator = value
            }

        fun fromDefault(name: String, type: String, generator: EFARequestGenerator? = default): DepartureRequestGenerator {
            return DepartureRequestGenerator(name, type, generator)
        }

        fun fromDefault(odv: ODV, generator: EFARequestGenerator? = default): DepartureRequestGenerator {
            return DepartureRequestGenerator(odv.queryId(), odv.queryType(), generator)
        }

        /**
         * Always uses the class default rather than a passed generator. A coordinate with x 8.5
         * and y 47.3 becomes name 8.5:47.3:MRCV with type coord.
         */
        fun fromCoordinate(coord: Coordinate, mapName: String = "MRCV"): DepartureRequestGenerator {
            return DepartureRequestGenerator("${coord.x}:${coord.y}:$mapName", "coord", default)
        }

    }

    var name: String? = null
    var type: String? = null

    override val requestName: String = "XML_DM_REQUEST"

    var mergeDep: Boolean = true
    var useAllStops: Boolean = true

    var mode: String = "direct"
    var maxTimeLoop: Int = 1
    var depType: String = "stopEvents"
    var depSearchType: String = ""
    var includeCompleteStopSeq: Boolean = true
    var canChangeMOT: Boolean = false
    var limit: Int = 0

    /**
     * The primary constructor and init run first, so the name and type given here replace any
     * copied from generator.
     */
    constructor(name: String, type: String, generator: EFARequestGenerator?): this(generator) {
        this.name = name
        this.type = type
    }

    constructor(odv: ODV, generator: EFARequestGenerator?): this(odv.queryId(), odv.queryType(), generator)

    /**
     * Runs after the base constructor, so useRealtime and locationServerActive end up true
     * whatever the base took from r. The properties above are already initialised, so the copied
     * values stick.
     */
    init {
        useRealtime = true
        locationServerActive = true

        if (r is DepartureRequestGenerator) {
            name = r.name
            type = r.type
            mergeDep = r.mergeDep
            useAllStops = r.useAllStops
            mode = r.mode
            maxTimeLoop = r.maxTimeLoop
            canChangeMOT = r.canChangeMOT
            depType = r.depType
            depSearchType = r.depSearchType
            includeCompleteStopSeq = r.includeCompleteStopSeq
            limit = r.limit
        }
    }

    override fun appendParameters(efa: EFA, builder: URLBuilder) {
        super.appendParameters(efa, builder)

        // name and type are sent only when non-null and non-empty, so the !! is reached only after
        // that check.
        if(!name.isNullOrEmpty()) {
            builder.parameters.append("name_dm", name!!)
        }

        if(!type.isNullOrEmpty()) {
            builder.parameters.append("type_dm", type!!)
        }

        if(depSearchType.isNotEmpty()) {
            builder.parameters.append("depSearchType", depSearchType)
        }

        if(depType.isNotEmpty()) {
            builder.parameters.append("depType", depType)
        }

        if(canChangeMOT) {
            builder.parameters.append("canChangeMot", "1")
        }

        if(includeCompleteStopSeq) {
            builder.parameters.append("includeCompleteStopSeq", "1")
        }

        // Any nonzero limit is sent, negative ones too, unlike the positive-only checks in the
        // coordinate request. maxTimeLoop follows the same rule, so its default of 1 is sent
        // unless it is set to 0.
        if(limit != 0) {
            builder.parameters.append("limit", limit.toString())
        }

        if(maxTimeLoop != 0) {
            builder.parameters.append("maxTimeLoop", maxTimeLoop.toString())
        }

        if(mergeDep) {
            builder.parameters.append("mergeDep", "1")
        }

        if(useAllStops) {
            builder.parameters.append("useAllStops", "1")
        }

        if(mode.isNotEmpty()) {
            builder.parameters.append("mode", mode)
        }
    }
}
