/*
 * Builds the query for a stop zone request. The base parameters are appended first, then each
 * field only when it is non-null, and the date becomes itdDate, formatted in the server config's
 * time zone.
 */
package xml.request

import app.config2.ServerConfig
import app.device.Length
import efa.EfaRequest
import http.url.UrlBuilder

class StopZoneRequest : EfaRequest() {
    private val requestName = "XML_STOPZONE_REQUEST"
    private var name: String? = null
    /**
     * No setter exists for type, so type_szi=any is always sent.
     */
    private var type: String? = "any"
    private var pricelevel: String? = null
    private var date: Length? = null

    override fun getRequestName(): String? = requestName

    override fun addParams(efa: ServerConfig, c: UrlBuilder) {
        super.addParams(efa, c)
        name?.let { c.query.add("name_szi", it) }
        type?.let { c.query.add("type_szi", it) }
        pricelevel?.let { c.query.add("pricelevel", it) }
        date?.let { c.query.add("itdDate", it.formatDate(efa.timeZone)) }
        if (outputFormat.isNotEmpty()) c.query.add("outputFormat", outputFormat)
    }

    fun setDate(date: Length?) {
        this.date = date
    }

    fun setName(name: String?) {
        this.name = name
    }

    fun setPricelevel(pricelevel: String?) {
        this.pricelevel = pricelevel
    }
}
