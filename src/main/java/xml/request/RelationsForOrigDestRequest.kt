package xml.request

import app.device.Length
import efa.EfaRequest
import http.url.UrlBuilder
import app.config2.ServerConfig

/**
 * All route fields are required and always sent; only the tariff may be null.
 */
class RelationsForOrigDestRequest(
    private val tariff: String?,
    private val dateTime: Length,
    private val origin: String,
    private val destination: String,
    private val productId: String
) : EfaRequest() {

    private val requestName: String = "XML_RELATIONSFORORIGDEST_REQUEST"

    override fun addParams(efa: ServerConfig, c: UrlBuilder) {
        super.addParams(efa, c)
        c.query.apply {
            // A null tariff leaves its parameter out, like the optional fields of the other
            // requests.
            tariff?.let { add("tariff", it) }
            // Date and time are both formatted in the device's time zone (an empty zone), not the
            // server's zone.
            add("date", dateTime.formatDate(""))
            add("time", dateTime.formatTime(""))
            add("origin", origin)
            add("destination", destination)
            add("productId", productId)
        }
    }

    override fun getRequestName(): String? = requestName
}
