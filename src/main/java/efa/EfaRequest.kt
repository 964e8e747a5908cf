/*
 * Builds a request URL for an EFA server from settings kept as private fields. buildUrl resolves
 * the route type from the configured protocol, makes a UrlBuilder whose path ends with the
 * subclass's request name, then calls addParams to fill the query and returns the built string.
 * Subclasses supply getRequestName and may extend addParams; the copy constructor lets a new
 * request start from another's settings.
 */
package efa

import app.config2.ServerConfig
import http.url.EfaRouteType
import http.url.UrlBuilder

open class EfaRequest() {
    private var changeSpeed = ""

    /**
     * Default value is STRING.
     */
    private var coordListOutputFormat = "STRING"
    private var coordOutputFormat = "WGS84[DD.ddddd]"

    private var destination: List<String> = emptyList()
    private var language = ""

    /**
     * Empty for the server's default value.
     */
    private var lengthUnit = ""

    private var lineRestriction = ""
    private var nameArea = ""
    private var nameKey = ""
    private var nameEx = ""
    private var origin: List<String> = emptyList()
    /**
     * Readable from outside, but set only here or through the copy constructor; an empty value
     * drops the outputFormat parameter.
     */
    var outputFormat = "RapidJSON"
        private set
    private var routeType = ""

    private var stateless = true
    /**
     * Each entry of the three MOT maps becomes one query parameter named by its key plus a fixed
     * suffix.
     */
    private var motValues: Map<String, String> = mapOf()
    private var arrMotValues: Map<String, String> = mapOf()
    private var depMotValues: Map<String, String> = mapOf()
    private var extraParams: Map<String, String> = mapOf()


    /**
     * Every subclass must override this, because buildUrl appends it to the server path and the
     * base version always throws.
     */
    open fun getRequestName(): String? = throw NullPointerException()

    /**
     * A null source leaves every default in place. extraParams is not copied, so the new request
     * starts with none until setExtraParams is called.
     */
    constructor(o: EfaRequest?) : this() {
        if (o != null) {
            changeSpeed = o.changeSpeed
            coordListOutputFormat = o.coordListOutputFormat
            coordOutputFormat = o.coordOutputFormat
            origin = o.origin
            destination = o.destination
            language = o.language
            lengthUnit = o.lengthUnit
            lineRestriction = o.lineRestriction
            nameArea = o.nameArea
            nameEx = o.nameEx
            nameKey = o.nameKey
            outputFormat = o.outputFormat
            routeType = o.routeType
            stateless = o.stateless
            motValues = o.motValues
            arrMotValues = o.arrMotValues
            depMotValues = o.depMotValues
        }
    }

    /**
     * Each string setting is added only when non-empty, so an empty field leaves that choice to
     * the server; coordOutputFormatTrail and version are added on every call, and parameters go in
     * the order written here, with extras last before version.
     */
    open fun addParams(efa: ServerConfig, urlBuilder: UrlBuilder) {
        if (changeSpeed.isNotEmpty()) {
            urlBuilder.query.add("changeSpeed", changeSpeed)
        }
        if (coordListOutputFormat.isNotEmpty()) {
            urlBuilder.query.add("coordListOutputFormat", coordListOutputFormat)
        }
        if (coordOutputFormat.isNotEmpty()) {
            urlBuilder.query.add("coordOutputFormat", coordOutputFormat)
        }

        // the results are not used
        origin.isEmpty()
        destination.isEmpty()
        if (this.stateless) {
            urlBuilder.query.add("stateless", "1")
        }
        if (language.isNotEmpty()) {
            urlBuilder.query.add("language", language)
        }
        if (lengthUnit.isNotEmpty()) {
            urlBuilder.query.add("lengthUnit", lengthUnit)
        }
        if (lineRestriction.isNotEmpty()) {
            urlBuilder.query.add("lineRestriction", lineRestriction)
        }
        if (nameArea.isNotEmpty()) {
            urlBuilder.query.add("nameArea", nameArea)
        }
        if (nameEx.isNotEmpty()) {
            urlBuilder.query.add("nameEx", nameEx)
        }
        if (nameKey.isNotEmpty()) {
            urlBuilder.query.add("nameKey", nameKey)
        }

        if (outputFormat.isNotEmpty()) {
            urlBuilder.query.add("outputFormat", outputFormat)
        }
        if (routeType.isNotEmpty()) {
            urlBuilder.query.add("routeType", routeType)
        }

        // request the trail information for the path
        urlBuilder.query.add("coordOutputFormatTrail", 0.toString())

        // add MOT types
        for ((key, value) in motValues) {
            // For example, key "1" with value "0" in motValues yields a parameter named
            // 1trITMOTvalue with value 0.
            urlBuilder.query.add("$key${"trITMOTvalue"}", value)
        }
        for ((key, value) in arrMotValues) {
            urlBuilder.query.add("$key${"trITArrMOTvalue"}", value)
        }
        for ((key, value) in depMotValues) {
            urlBuilder.query.add("$key${"trITDepMOTvalue"}", value)
        }

        // Added in the map's iteration order, after all built-in parameters.
        extraParams.forEach { (k, v) ->
            urlBuilder.query.add(k, v)
        }

        urlBuilder.query.add("version", "10.6.14.22")
    }

    /**
     * getRequestName is called while the path is formed, before any query parameter is added;
     * addParams is an open call, so a subclass override fills the query.
     */
    fun buildUrl(efa: ServerConfig): String {
        // The protocol is lowercased before lookup; an unknown name gets a new EfaRouteType with 0 as its
        // second argument.
        val protocolName = efa.protocol.lowercase()
        // For example, protocol "HTTPS" is looked up as "https".
        val url = UrlBuilder(
            EfaRouteType.getProtocols()[protocolName] as EfaRouteType? ?: EfaRouteType(protocolName, 0),
            efa.host,
            efa.port,
            efa.username,
            efa.password,
            "${efa.path}/${getRequestName()}"
        )
        addParams(efa, url)
        return url.build()
    }

    fun setExtraParams(params: Map<String, String>) {
        this.extraParams = params
    }
}
