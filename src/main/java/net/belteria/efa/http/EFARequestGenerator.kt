/*
 * Turns a set of mutable request options into the URL string for an EFA request. A caller sets the
 * properties, or copies them from another generator through the constructor, and then calls
 * request(). request() gets a builder from URLBuilder.FromEfa using the EFA and requestName, and
 * appendParameters writes every option that is set onto it. Subclasses can override requestName
 * and appendParameters to shape their own request. The companion holds one shared, mutable default
 * instance.
 */
package net.belteria.efa.http

import net.belteria.common.http.URLBuilder
import net.belteria.efa.model.EFA
import net.belteria.efa.model.FromEfa

/**
 * Passing toCopy starts the new generator with that generator's option values. Passing null, the
 * default, starts with the defaults below.
 */
open class EFARequestGenerator(toCopy: EFARequestGenerator? = null) {

    /**
     * Each of these is appended only when non-null. The init block does not copy them, so a copy
     * always starts with both set to null.
     */
    var requestID: String? = null
    var sessionID: String? = null

    var useRealtime = false
    /**
     * Passed to URLBuilder.FromEfa as the request name. It is open, so a subclass can set its own
     * value, which request() then reads.
     */
    open val requestName: String = ""
    /**
     * This is sent by default because it is non-empty. Setting it to "" leaves the outputFormat
     * parameter out entirely.
     */
    var outputFormat = "RapidJSON"
    var language = ""
    /**
     * Defaults to true, so stateless=1 goes on every request unless a caller clears it.
     */
    var stateless = true
    /**
     * Like outputFormat, both coordinate formats are sent by default, and an empty string drops
     * the parameter.
     */
    var coordListOutputFormat = "STRING"
    var coordOutputFormat = "WGS84[DD.ddddd]"
    var lengthUnit = ""
    var nameArea = ""
    var nameKey = ""
    var nameEx = ""
    var changeSpeed = ""
    /**
     * Each key is appended to the parameter name with no separator. For example, key "100" with
     * value "15" is sent as trITMOTvalue100=15. The arrival and departure maps work the same way
     * with their own prefixes.
     */
    var trITMOTvalue = mapOf<String ,String>()
    var trITArrMOTvalue = mapOf<String ,String>()
    var trITDepMOTvalue = mapOf<String ,String>()
    /**
     * Each entry becomes its own flag. For example, ["0","5"] sends includedMeans=checkbox once,
     * then inclMOT_0=1 and inclMOT_5=1. exclMOT works the same way with excludedMeans and
     * exclMOT_.
     */
    var inclMOT = listOf<String>()
    var exclMOT = listOf<String>()
    var routeType = ""
    var lineRestriction = ""
    /**
     * These are written after every built-in parameter, using each key exactly as given.
     */
    var additionalParameters = mapOf<String, String>()
    var mapName = "WGS84[DD.ddddd]"

    /**
     * Each Boolean below adds name=1 only when it is true. A false flag is left out rather than
     * sent as 0.
     */
    var assistance = false
    var calcOneDirection= false
    var convertCoord2LocationServer = false
    var convertPOIsITKernel2LocationServer = false
    /**
     * This one is sent on every request, even when it is 0, because its append has no condition.
     */
    var coordOutputFormatTrail = 0
    var coordOutputNiveau = false
    var coordOutputZ = false
    var deleteAssignedStops = false
    var doNotSearchForStops = false
    var externRealtime = false
    var imparedOptionsActive = false
    var itOptionsActive = false
    var locationInfoActive = false
    var locationServerActive = false
    var lowPlatformVhcl = false
    var mAP = false
    var mergeDir = false
    var mergeProj = false
    var mergeSup = false
    var mustExcl = false
    var needElevatedPlt = false
    var noElevators = false
    var noEscalators = false
    var noSolidStairs = false
    var outputOptionsActive = false
    var plSpec = false
    var prepareOdvMode = false
    var ptOptionsActive = false
    var selLine = false
    var snapHouseNum = false
    var useProxFootSearch = false
    var useStopPts = false
    var allInterchangesAsLegs = false
    var useElevationData = false
    var wheelchair = false

    /**
     * Assigns the fields one by one, so a field added later stays at its default in copies unless
     * a line is added here. The lists and maps are assigned by reference, not rebuilt.
     */
    init {
        if(toCopy != null) {
            this.assistance = toCopy.assistance
            this.calcOneDirection = toCopy.calcOneDirection
            this.changeSpeed = toCopy.changeSpeed
            this.convertCoord2LocationServer = toCopy.convertCoord2LocationServer
            this.convertPOIsITKernel2LocationServer = toCopy.convertPOIsITKernel2LocationServer
            this.coordListOutputFormat = toCopy.coordListOutputFormat
            this.coordOutputFormat = toCopy.coordOutputFormat
            this.coordOutputFormatTrail = toCopy.coordOutputFormatTrail
            this.coordOutputNiveau = toCopy.coordOutputNiveau
            this.coordOutputZ = toCopy.coordOutputZ
            this.deleteAssignedStops = toCopy.deleteAssignedStops
            this.doNotSearchForStops = toCopy.doNotSearchForStops
            this.exclMOT = toCopy.exclMOT
            this.externRealtime = toCopy.externRealtime
            this.imparedOptionsActive = toCopy.imparedOptionsActive
            this.inclMOT = toCopy.inclMOT
            this.itOptionsActive = toCopy.itOptionsActive
            this.language = toCopy.language
            this.lengthUnit = toCopy.lengthUnit
            this.lineRestriction = toCopy.lineRestriction
            this.locationInfoActive = toCopy.locationInfoActive
            this.locationServerActive = toCopy.locationServerActive
            this.lowPlatformVhcl = toCopy.lowPlatformVhcl
            this.mAP = toCopy.mAP
            this.mergeDir = toCopy.mergeDir
            this.mergeProj = toCopy.mergeProj
            this.mergeSup = toCopy.mergeSup
            this.mustExcl = toCopy.mustExcl
            this.nameArea = toCopy.nameArea
            this.nameEx = toCopy.nameEx
            this.nameKey = toCopy.nameKey
            this.needElevatedPlt = toCopy.needElevatedPlt
            this.noElevators = toCopy.noElevators
            this.noEscalators = toCopy.noEscalators
            this.noSolidStairs = toCopy.noSolidStairs
            this.outputFormat = toCopy.outputFormat
            this.outputOptionsActive = toCopy.outputOptionsActive
            this.plSpec = toCopy.plSpec
            this.prepareOdvMode = toCopy.prepareOdvMode
            this.ptOptionsActive = toCopy.ptOptionsActive
            this.routeType = toCopy.routeType
            this.selLine = toCopy.selLine
            this.snapHouseNum = toCopy.snapHouseNum
            this.stateless = toCopy.stateless
            this.trITMOTvalue = toCopy.trITMOTvalue
            this.trITArrMOTvalue = toCopy.trITArrMOTvalue
            this.trITDepMOTvalue = toCopy.trITDepMOTvalue
            this.useProxFootSearch = toCopy.useProxFootSearch
            this.useStopPts = toCopy.useStopPts
            this.allInterchangesAsLegs = toCopy.allInterchangesAsLegs
            this.useElevationData = toCopy.useElevationData
            this.coordOutputZ = toCopy.coordOutputZ
            this.wheelchair = toCopy.wheelchair
            this.mapName = toCopy.mapName
            this.useRealtime = toCopy.useRealtime
            this.additionalParameters = toCopy.additionalParameters
        }
    }

    /**
     * The builder is created first and then filled by appendParameters before buildString runs.
     * Any parameter added after buildString would not appear in the returned string.
     */
    fun request(efa: EFA): String {
        val builder = URLBuilder.FromEfa(efa, requestName)
        appendParameters(efa, builder)
        return builder.buildString()
    }

    /**
     * Parameters are appended in a fixed order: string options, the mode lists, the flags, the
     * remaining strings, and then the IDs and maps. An override that does not call this method
     * drops all of them.
     */
    open fun appendParameters(efa: EFA, builder: URLBuilder) {

        // Each string option is checked with isNotEmpty, so an empty string means the parameter is
        // not sent.
        if(changeSpeed.isNotEmpty())
            builder.parameters.append("changeSpeed", changeSpeed)

        if(coordListOutputFormat.isNotEmpty())
            builder.parameters.append("coordListOutputFormat", coordListOutputFormat)

        if(coordOutputFormat.isNotEmpty())
            builder.parameters.append("coordOutputFormat", coordOutputFormat)

        // The excludedMeans marker is sent only when at least one mode is excluded. An empty list
        // adds neither the marker nor any exclMOT_ entry.
        if(exclMOT.isNotEmpty()) {
            builder.parameters.append("excludedMeans", "checkbox")
            for (item in exclMOT)
                builder.parameters.append("exclMOT_" + item, "1")
        }

        if(inclMOT.isNotEmpty()) {
            builder.parameters.append("includedMeans", "checkbox")
            for (item in inclMOT)
                builder.parameters.append("inclMOT_$item", "1")
        }

        if(this.assistance)
            builder.parameters.append("assistance", "1")

        if(this.calcOneDirection)
            builder.parameters.append("calcOneDirection", "1")

        if(this.convertCoord2LocationServer)
            builder.parameters.append("convertCoord2LocationServer", "1")

        if(this.convertPOIsITKernel2LocationServer)
            builder.parameters.append("convertPOIsITKernel2LocationServer", "1")

        if(this.deleteAssignedStops)
            builder.parameters.append("deleteAssignedStops", "1")

        if(this.doNotSearchForStops)
            builder.parameters.append("doNotSearchForStops", "1")

        if(this.externRealtime)
            builder.parameters.append("externRealtime", "1")

        if(this.imparedOptionsActive)
            builder.parameters.append("imparedOptionsActive", "1")

        if(this.itOptionsActive)
            builder.parameters.append("itOptionsActive", "1")

        if(this.locationInfoActive)
            builder.parameters.append("locationInfoActive", "1")

        if(this.locationServerActive)
            builder.parameters.append("locationServerActive", "1")

        if(this.lowPlatformVhcl)
            builder.parameters.append("lowPlatformVhcl", "1")

        if(this.mAP)
            builder.parameters.append("mAP", "1")

        if(this.mergeDir)
            builder.parameters.append("mergeDir", "1")

        if(this.mergeProj)
            builder.parameters.append("mergeProj", "1")

        if(this.mergeSup)
            builder.parameters.append("mergeSup", "1")

        if(this.mustExcl)
            builder.parameters.append("mustExcl", "1")

        if(this.needElevatedPlt)
            builder.parameters.append("needElevatedPlt", "1")

        if(this.noElevators)
            builder.parameters.append("noElevators", "1")

        if(this.noEscalators)
            builder.parameters.append("noEscalators", "1")

        if(this.noSolidStairs)
            builder.parameters.append("noSolidStairs", "1")

        if(this.outputOptionsActive)
            builder.parameters.append("outputOptionsActive", "1")

        if(this.plSpec)
            builder.parameters.append("plSpec", "1")

        if(this.prepareOdvMode)
            builder.parameters.append("prepareOdvMode", "1")

        if(this.ptOptionsActive)
            builder.parameters.append("ptOptionsActive", "1")

        if(this.selLine)
            builder.parameters.append("selLine", "1")

        if(this.snapHouseNum)
            builder.parameters.append("snapHouseNum", "1")

        if(this.stateless)
            builder.parameters.append("stateless", "1")

        if(this.useProxFootSearch)
            builder.parameters.append("useProxFootSearch", "1")

        if(this.useRealtime)
            builder.parameters.append("useRealtime", "1")

        if(this.useStopPts)
            builder.parameters.append("useStopPts", "1")

        if(this.useElevationData)
            builder.parameters.append("useElevationData", "1")

        if(this.allInterchangesAsLegs)
            builder.parameters.append("allInterchangesAsLegs", "1")

        if(this.coordOutputZ)
            builder.parameters.append("coordOutputZ", "1")

        if(this.coordOutputNiveau)
            builder.parameters.append("coordOutputNiveau", "1")

        if(this.wheelchair)
            builder.parameters.append("wheelchair", "1")

        if(this.language.isNotEmpty())
            builder.parameters.append("language", this.language)

        if(this.lengthUnit.isNotEmpty())
            builder.parameters.append("lengthUnit", this.lengthUnit)

        if(this.lineRestriction.isNotEmpty())
            builder.parameters.append("lineRestriction", this.lineRestriction)

        if(this.nameArea.isNotEmpty())
            builder.parameters.append("nameArea", this.nameArea)

        if(this.nameEx.isNotEmpty())
            builder.parameters.append("nameEx", this.nameEx)

        if(this.nameKey.isNotEmpty())
            builder.parameters.append("nameKey", this.nameKey)

        if(this.outputFormat.isNotEmpty())
            builder.parameters.append("outputFormat", this.outputFormat)

        if(this.routeType.isNotEmpty())
            builder.parameters.append("routeType", this.routeType)

        // Converted with toString, so a value of 0 is sent as "0".
        builder.parameters.append("coordOutputFormatTrail", this.coordOutputFormatTrail.toString())


        // let runs only when the ID is non-null. An empty string still produces requestID with an
        // empty value.
        this.requestID?.let {
            builder.parameters.append("requestID", it)
        }

        this.sessionID?.let {
            builder.parameters.append("sessionID", it)
        }

        // These loops follow the map's iteration order. Empty maps add nothing.
        for((key, value) in this.trITMOTvalue)
            builder.parameters.append("trITMOTvalue$key", value)
        for((key, value) in this.trITArrMOTvalue)
            builder.parameters.append("trITArrMOTvalue$key", value)
        for((key, value) in this.trITDepMOTvalue)
            builder.parameters.append("trITDepMOTvalue$key", value)

        // These come after the built-in parameters, so they cannot come before them in the URL,
        // and a key here does not stop the built-in version of that parameter from being added.
        for((key, value) in this.additionalParameters)
            builder.parameters.append(key, value)

        // The same fixed version string goes on every request, as the final parameter after
        // additionalParameters.
        val version = "10.4.18.18"
        builder.parameters.append("version", version)
    }

    companion object {
        /**
         * Null until some code assigns it. Every user of the class reads and writes this one
         * shared slot.
         */
        var default: EFARequestGenerator? = null
    }
}
