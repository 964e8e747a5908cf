/*
 * Builds the query for a tariff scope request from an optional relation id and net, and always
 * adds the current date.
 */
package xml.request

import app.config2.ServerConfig
import app.device.now
import efa.EfaRequest
import http.url.UrlBuilder

class TariffScopeRequest : EfaRequest() {

    private val requestName = "XML_TARIFFSCOPE_REQUEST"
    private var relationId: String? = null
    private var net: String? = null

    override fun getRequestName(): String? = requestName

    override fun addParams(efa: ServerConfig, c: UrlBuilder) {
        super.addParams(efa, c)
        // a relation id of "0" is not sent
        relationId?.let {
            if (it != "0") c.query.add("relationID", it)
        }
        net?.let { c.query.add("net", it) }
        // The date is taken when addParams runs, not when the request object is created, and is
        // formatted in the server config's time zone.
        c.query.add("date", now().formatDate(efa.timeZone))
        if (outputFormat.isNotEmpty()) c.query.add("outputFormat", outputFormat)
    }

    fun setNet(net: String?) {
        this.net = net
    }

    fun setRelationId(relationId: String?) {
        this.relationId = relationId
    }
}
