/*
 * Builds the query for a stop tariff request from optional fields set through setters before
 * addParams runs. Each field is added only when it is non-null, and the date is sent as itdDate,
 * formatted in the server config's time zone.
 */
package xml.request

import app.config2.ServerConfig
import app.device.Length
import efa.EfaRequest
import http.url.UrlBuilder

class StopTariffRequest : EfaRequest() {
    private val requestName = "XML_STOPTARIFF_REQUEST"
    private var name: String? = null
    /**
     * No setter changes this, so type_tfs=any is sent on every request.
     */
    private var type: String? = "any"
    private var tariff: String? = null
    private var ticketType: String? = null
    private var date: Length? = null

    override fun getRequestName(): String? = requestName

    override fun addParams(efa: ServerConfig, c: UrlBuilder) {
        super.addParams(efa, c)
        name?.let { c.query.add("name_tfs", it) }
        type?.let { c.query.add("type_tfs", it) }
        tariff?.let { c.query.add("tariff", it) }
        ticketType?.let { c.query.add("ticketType", it) }
        date?.let { c.query.add("itdDate", it.formatDate(efa.timeZone)) }
        // outputFormat comes from the base request and is left out when empty.
        if (outputFormat.isNotEmpty()) c.query.add("outputFormat", outputFormat)
    }

    fun setDate(date: Length?) {
        this.date = date
    }

    fun setName(name: String?) {
        this.name = name
    }

    fun setTariff(tariff: String?) {
        this.tariff = tariff
    }

    fun setTicketType(ticketType: String?) {
        this.ticketType = ticketType
    }
}
