/*
 * Builds the query for a ticket details request from up to nine optional fields set before
 * addParams runs. The base parameters are added first, then each non-null field under its query
 * key. Those keys spell ID in capitals where the setters do not, and null fields are left out
 * entirely.
 */
package xml.request

import app.config2.ServerConfig
import app.device.Length
import efa.EfaRequest
import http.url.UrlBuilder

class TicketDetailsRequest : EfaRequest() {
    private val requestName = "XML_TICKETDETAILS_REQUEST"
    private var ticketId: String? = null
    private var productId: String? = null
    private var tariff: String? = null
    private var relationId: String? = null
    private var originZone: String? = null
    private var targetZone: String? = null
    private var viaZone1: String? = null
    private var pricelevel: String? = null
    private var date: Length? = null

    override fun getRequestName(): String? = requestName

    override fun addParams(efa: ServerConfig, c: UrlBuilder) {
        super.addParams(efa, c)
        // For example, after only setTicketId("7") and setTariff("A"), the query gains ticketID=7
        // and tariff=A beyond the base parameters and any outputFormat.
        ticketId?.let { c.query.add("ticketID", it) }
        productId?.let { c.query.add("productID", it) }
        tariff?.let { c.query.add("tariff", it) }
        relationId?.let { c.query.add("relationID", it) }
        originZone?.let { c.query.add("originZone", it) }
        targetZone?.let { c.query.add("targetZone", it) }
        viaZone1?.let { c.query.add("viaZone1", it) }
        pricelevel?.let { c.query.add("pricelevel", it) }
        // One date value supplies both the date and the time parameters, each formatted in the
        // server config's time zone; with no date, neither is sent.
        date?.let {
            c.query.add("date", it.formatDate(efa.timeZone))
            c.query.add("time", it.formatTime(efa.timeZone))
        }
        if (outputFormat.isNotEmpty()) c.query.add("outputFormat", outputFormat)
    }

    fun setDate(date: Length?) {
        this.date = date
    }

    fun setOriginZone(originZone: String?) {
        this.originZone = originZone
    }

    fun setPricelevel(pricelevel: String?) {
        this.pricelevel = pricelevel
    }

    fun setProductId(productId: String?) {
        this.productId = productId
    }

    fun setRelationId(relationId: String?) {
        this.relationId = relationId
    }

    fun setTargetZone(targetZone: String?) {
        this.targetZone = targetZone
    }

    fun setTariff(tariff: String?) {
        this.tariff = tariff
    }

    fun setTicketId(ticketId: String?) {
        this.ticketId = ticketId
    }

    fun setViaZone1(viaZone1: String?) {
        this.viaZone1 = viaZone1
    }
}
