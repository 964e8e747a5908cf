/*
 * Builds the query parameters of a coordinate request: filters, an area, a search point and
 * radius, and parking and vehicle options are held in mutable properties and turned into URL
 * parameters when appendParameters runs, after the base class has added its own. A new generator
 * can be seeded from another one; when that one is also a CoordRequestGenerator, init copies all
 * of its coordinate settings. The companion keeps a class-wide default that falls back to the base
 * default while unset. Settings left null, false, empty or not positive add no parameter.
 */
package net.belteria.efa.http.generator

import net.belteria.common.geo.BoundingBox
import net.belteria.common.geo.Coordinate
import net.belteria.common.http.URLBuilder
import net.belteria.efa.http.EFARequestGenerator
import net.belteria.efa.model.EFA

class CoordRequestGenerator(r: EFARequestGenerator? = null): EFARequestGenerator(r) {

    companion object {
        private var defaultGenerator: EFARequestGenerator? = null
        /**
         * Returns the class's own default if one was set, otherwise the base class default;
         * setting null brings the fallback back.
         */
        var default: EFARequestGenerator?
            get() = defaultGenerator ?: EFARequestGenerator.default
            set(value) {
                defaultGenerator = value
            }
    }

    // /////////////////////////////////////////////////////////////////////////
    // copy and defaults
    // /////////////////////////////////////////////////////////////////////////

    override val requestName: String = "XML_COORD_REQUEST"

    var filters: List<CoordFilter> = emptyList()
    var boundingBox: BoundingBox = BoundingBox.empty
    var coordRadius: String = ""
    var parkingSearchMethod: String = ""
    var parkingType: String = ""
    var vehSM: String = ""
    var vehPId: List<String> = emptyList<String>()
    var vehOpArId: List<String> = emptyList<String>()
    var inclFilter: Boolean = false
    var coord: Coordinate? = null
    var radius: Float = 0f
    var max: Int = 0
    var parkObjInfoRealtime: Boolean = false
    var parkObjInfo: Boolean = false
    var parkingMinDistance: Int = 0
    var parkingMaxDistance: Int = 0
    var vehSpec: Boolean = false
    var vehAvail: Boolean = false
    var vehAtStation: Boolean = false
    var vehSR: Boolean = false

    /**
     * The property initializers above run before this block, so the copied values replace their
     * defaults. If the properties were declared below it, their initializers would reset them
     * after the copy.
     */
    init {
        // Runs after the base constructor, so locationServerActive ends up true whatever the base
        // took from r.
        locationServerActive = true

        if (r is CoordRequestGenerator) {
            inclFilter = r.inclFilter
            filters = r.filters
            boundingBox = r.boundingBox
            coord = r.coord
            radius = r.radius
            coordRadius = r.coordRadius
            max = r.max
            parkObjInfoRealtime = r.parkObjInfoRealtime
            parkObjInfo = r.parkObjInfo
            parkingMinDistance = r.parkingMinDistance
            parkingMaxDistance = r.parkingMaxDistance
            parkingSearchMethod = r.parkingSearchMethod
            parkingType = r.parkingType
            vehSpec = r.vehSpec
            vehAvail = r.vehAvail
            vehAtStation = r.vehAtStation
            vehSM = r.vehSM
            vehSR = r.vehSR
            vehPId = r.vehPId
            vehOpArId = r.vehOpArId


        }
    }

    override fun appendParameters(efa: EFA, builder: URLBuilder) {
        super.appendParameters(efa, builder)

        if(inclFilter) {
            builder.parameters.append("inclFilter", "1")
        }

        // Filter numbers start at 1: the filter at list index 0 fills its parameters with number
        // 1, and the next with 2.
        for((i, filter) in filters.withIndex()) {
            filter.fillParameters(i + 1, builder.parameters)
        }

        // The box goes out as two corners, left-top and right-bottom, each in coordString form. An
        // empty box sends none of the three parameters.
        if(!boundingBox.isEmpty) {
            builder.parameters.append("boundingBox", "1")
            builder.parameters.append("boundingBoxLU", coordString(boundingBox.left, boundingBox.top))
            builder.parameters.append("boundingBoxRL", coordString(boundingBox.right, boundingBox.bottom))
        }

        // With coord x 8.5 and y 47.3, the value is 8.5:47.3: followed by mapName.
        coord?.let { builder.parameters.append("coord", coordString(it.x, it.y)) }

        // Like max, a zero radius or an empty coordRadius sends nothing.
        if(radius > 0) {
            // Float.toString formats the value, so 2.5f is sent as 2.5 and 1000f as 1000.0.
            builder.parameters.append("radius", radius.toString())
        }

        if(coordRadius.isNotEmpty()) {
            builder.parameters.append("coordRadius", coordRadius)
        }

        if(max > 0) {
            builder.parameters.append("max", max.toString())
        }

        if(parkObjInfo) {
            builder.parameters.append("parkObjInfo", "1")
        }

        if(parkObjInfoRealtime) {
            builder.parameters.append("parkObjInfoRealtime", "1")
        }

        // Each distance bound is checked on its own, so either one may be sent without the other.
        if(parkingMaxDistance > 0) {
            builder.parameters.append("parkingMaxDistance", parkingMaxDistance.toString())
        }

        if(parkingMinDistance > 0) {
            builder.parameters.append("parkingMinDistance", parkingMinDistance.toString())
        }

        if(parkingSearchMethod.isNotEmpty()) {
            builder.parameters.append("parkingSearchMethod", parkingSearchMethod)
        }

        if(parkingType.isNotEmpty()) {
            builder.parameters.append("parkingType", parkingType)
        }

        if(vehAtStation) {
            builder.parameters.append("vehAtStation", "1")
        }

        if(vehAvail) {
            builder.parameters.append("vehAvail", "1")
        }

        if(vehSM.isNotEmpty()) {
            builder.parameters.append("vehSM", vehSM)
        }

        if(vehSR) {
            builder.parameters.append("vehSR", "1")
        }

        if(vehSpec) {
            builder.parameters.append("vehSpec", "1")
        }


        // Each id gets its own numbered parameter starting at 1: a list of a and b sends vePId1=a
        // and vePId2=b, and an empty list sends none.
        for((i, vePId) in vehPId.withIndex()) {
            builder.parameters.append("vePId${i + 1}", vePId)
        }

        // The numbering restarts at 1 here and does not depend on how many vehPId entries were
        // sent.
        for((i, vehOpArId) in vehOpArId.withIndex()) {
            builder.parameters.append("vehOpArId${i + 1}", vehOpArId)
        }

    }

    /**
     * Joins x, y and mapName with colons, the same x:y:map form that
     * DepartureRequestGenerator.fromCoordinate builds by hand.
     */
    private fun coordString(x: Double, y: Double): String = "$x:$y:$mapName"

}
