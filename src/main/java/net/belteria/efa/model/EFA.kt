package net.belteria.efa.model

import net.belteria.common.http.URLBuilder
import net.belteria.common.http.URLProtocol

/**
 * Address of one EFA server: protocol ("http" or "https"), host, base path, port (0 for the
 * protocol's default) and optional basic-auth user. Encodings and time zone are set after
 * construction; an empty time zone means the device's.
 */
class EFA(
    val key: String,
    val protocol: String,
    val host: String,
    val path: String,
    val port: Int = 0,
    val username: String? = null,
    val password: String? = null
) {
    /**
     * Both encodings default to "8859-1" until the setters change them.
     */
    private var xmlEncodingValue = "8859-1"
    private var urlEncodingValue = "8859-1"
    /**
     * Empty means the device's time zone, as DateTime.date and time read an empty zone.
     */
    private var timeZoneValue = ""

    val xmlEncoding: String get() = xmlEncodingValue
    val urlEncoding: String get() = urlEncodingValue
    val timeZone: String get() = timeZoneValue

    fun setXmlEncoding(encoding: String) {
        xmlEncodingValue = encoding
    }

    fun setUrlEncoding(encoding: String) {
        urlEncodingValue = encoding
    }

    fun setTimeZone(timeZone: String) {
        timeZoneValue = timeZone
    }
}

/**
 * The URL of the EFA request requestName on the server efa, without parameters.
 */
fun URLBuilder.Companion.FromEfa(efa: EFA, requestName: String): URLBuilder = URLBuilder(
    protocol = if (efa.protocol.equals("https", ignoreCase = true)) URLProtocol.HTTPS else URLProtocol.HTTP,
    host = efa.host,
    port = efa.port,
    user = efa.username,
    password = efa.password,
    encodedPath = "/" + listOf(efa.path.trim('/'), requestName).filter { it.isNotEmpty() }.joinToString("/")
)
