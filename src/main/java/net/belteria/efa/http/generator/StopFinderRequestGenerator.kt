/*
 * Builds the parameters of an XML_STOPFINDER_REQUEST, which looks up locations from a name, an ODV
 * or a coordinate string. Companion factories choose the query string and its type and pass a
 * template generator, by default this class's default or, when none is set, the shared
 * EFARequestGenerator default. During construction the init block first copies every stop-finder
 * setting from a template of the same class, and only then does the secondary constructor
 * overwrite name and type. appendParameters later writes the base parameters, then each option
 * that is set, skipping unset values.
 */
package net.belteria.efa.http.generator

import net.belteria.common.geo.Coordinate
import net.belteria.common.http.URLBuilder
import net.belteria.efa.http.EFARequestGenerator
import net.belteria.efa.http.ODV
import net.belteria.efa.model.EFA
import net.belteria.efa.model.Location

class StopFinderRequestGenerator(r: EFARequestGenerator? = null) : EFARequestGenerator(r) {
    companion object {
        /**
         * Null means there is no class-specific default, so the getter falls through to
         * EFARequestGenerator.default; assigning null restores that fallback.
         */
        private var default_: EFARequestGenerator? = null
        var default: EFARequestGenerator?
            get() = default_ ?: EFARequestGenerator.default
            set(value) {
                default_ = value
            }

        /**
         * The default argument is read at each call, so changing default affects later calls but
         * not generators already built.
         */
        fun fromDefault(name: String,
                        type: String,
                        generator: EFARequestGenerator? = default) =
                StopFinderRequestGenerator(name, type, generator)

        /**
         * Takes the query string and its type from the ODV's queryId and queryType.
         */
        fun fromDefault(odv: ODV,
                        generator: EFARequestGenerator? = default) =
                StopFinderRequestGenerator(odv.queryId(), odv.queryType(), generator)

        /**
         * When searchStop is true, the search uses the STOP type's efaValue; otherwise it sends
         * the ANY type's efaValue.
         */
        fun fromTextSearch(name: String, searchStop: Boolean = false,
                           generator: EFARequestGenerator? = default) =
                StopFinderRequestGenerator(name,
                        if (searchStop) Location.Type.STOP.efaValue else Location.Type.ANY.efaValue,
                        generator)

        // The coordinate query has the form "x:y:mapName"
        fun fromCoordinate(coord: Coordinate, mapName: String = "MRCV",
                           generator: EFARequestGenerator? = default) =
                StopFinderRequestGenerator("${coord.x}:${coord.y}:$mapName",
                        Location.Type.COORD.efaValue,
                        generator)
    }

    override val requestName: String
        get() = "XML_STOPFINDER_REQUEST"

    /**
     * A null name or type is left out of the request rather than sent empty.
     */
    var name: String? = null
    var type: String? = null

    /**
     * Numeric options use -1 as unset: only values of zero or more are sent, so 0 is written and
     * -1 is skipped.
     */
    var anyMaxSizeHitList: Int = -1
    var maxSizeHitlist: Int = -1
    var anyObjFilter: Int = -1
    /**
     * String options are sent only when non-empty, and list options once per element, so these
     * defaults add nothing to the request.
     */
    var reducedAnyWithoutAddressObjFilter: String = ""
    var reducedAnyPostcodeObjFilter: String = ""
    var reducedAnyTooManyObjFilter: String = ""
    var w_regPrefAl: List<String> = emptyList()
    var w_regPrefAm: List<String> = emptyList()
    var w_objPrefAm: List<String> = emptyList()
    var r_relInf: List<String> = emptyList()
    var w_relInf: List<String> = emptyList()
    var anyResSort: String = ""
    var useHouseNumberList: Boolean = false

    /**
     * The delegated primary constructor, including init, runs before these assignments, so the
     * name and type given here override any copied from the template.
     */
    constructor(name: String, type: String,
                generator: EFARequestGenerator?) : this(generator) {
        this.name = name
        this.type = type
    }

    init {
        // Set on every instance, before any template settings are applied.
        locationServerActive = true
        // Take over the settings of a template generator of the same kind
        if (r is StopFinderRequestGenerator) {
            name = r.name
            type = r.type

            anyMaxSizeHitList = r.anyMaxSizeHitList
            maxSizeHitlist = r.maxSizeHitlist
            anyObjFilter = r.anyObjFilter
            reducedAnyWithoutAddressObjFilter = r.reducedAnyWithoutAddressObjFilter
            reducedAnyPostcodeObjFilter = r.reducedAnyPostcodeObjFilter
            reducedAnyTooManyObjFilter = r.reducedAnyTooManyObjFilter
            // The lists are assigned, so the new generator refers to the template's list
            // instances; assigning a new list on either side later does not change the other.
            w_regPrefAl = r.w_regPrefAl
            w_regPrefAm = r.w_regPrefAm
            w_objPrefAm = r.w_objPrefAm
            r_relInf = r.r_relInf
            w_relInf = r.w_relInf
            useHouseNumberList = r.useHouseNumberList
            anyResSort = r.anyResSort
        }
    }

    override fun appendParameters(efa: EFA, builder: URLBuilder) {
        // The base parameters are appended before the stop-finder parameters.
        super.appendParameters(efa, builder)

        name?.let { builder.parameters.append("name_sf", it) }
        type?.let { builder.parameters.append("type_sf", it) }

        if (anyMaxSizeHitList >= 0) builder.parameters.append("anyMaxSizeHitList", anyMaxSizeHitList.toString())
        if (maxSizeHitlist >= 0) builder.parameters.append("maxSizeHitlist", maxSizeHitlist.toString())
        if (anyObjFilter >= 0) builder.parameters.append("anyObjFilter", anyObjFilter.toString())
        if (reducedAnyWithoutAddressObjFilter.isNotEmpty()) builder.parameters.append("reducedAnyWithoutAddressObjFilter", reducedAnyWithoutAddressObjFilter)
        if (reducedAnyPostcodeObjFilter.isNotEmpty()) builder.parameters.append("reducedAnyPostcodeObjFilter", reducedAnyPostcodeObjFilter)
        if (reducedAnyTooManyObjFilter.isNotEmpty()) builder.parameters.append("reducedAnyTooManyObjFilter", reducedAnyTooManyObjFilter)

        // Each element becomes its own parameter under the same key; for example, a w_regPrefAm of
        // ["1", "2"] appends two w_regPrefAm entries with values 1 and 2, and an empty list
        // appends none.
        w_regPrefAl.forEach { builder.parameters.append("w_regPrefAl", it) }
        w_regPrefAm.forEach { builder.parameters.append("w_regPrefAm", it) }
        w_objPrefAm.forEach { builder.parameters.append("w_objPrefAm", it) }
        r_relInf.forEach { builder.parameters.append("r_relInf", it) }
        w_relInf.forEach { builder.parameters.append("w_relInf", it) }

        // The flag is sent as 1 only when true; false sends nothing rather than 0.
        if (useHouseNumberList) builder.parameters.append("useHouseNumberList", "1")
        if (anyResSort.isNotEmpty()) builder.parameters.append("anyResSort", anyResSort)
    }

}
