package app.backend2

import app.config2.ServerConfig
import kotlinx.serialization.Serializable

/**
 * @property xmlEncoding The encoding used in XML responses.
 * @property urlEncoding The encoding used to URL encode strings.
 * @property timeZone The server time zone.
 */
@Serializable
class EfaBackend
/**
 * @param username Optional username for authentication.
 * @param password Optional password for authentication.
 */(

    private val key: String,

    private val protocol: String,

    private val host: String,

    private val path: String,

    private val port: Int = 0,

    private val username: String? = null,

    private val password: String? = null,

    val tariffRegionGISUrl: String? = null,

    private var xmlEncoding: String = "8859-1",

    private var urlEncoding: String = "8859-1",

    private var timeZone: String = ""
) {
    // Only the time zone can be changed after construction; the encodings keep their constructor
    // values.
    fun setTimeZone(timeZone: String) {
        this.timeZone = timeZone
    }

    // Builds a fresh ServerConfig on every call, passing the constructor values positionally with
    // port first, then copies the encodings and time zone onto it so later changes here do not
    // reach configs already built.
    fun toRequestConfig(): ServerConfig {
        return ServerConfig(port, key, protocol, host, path, username, password).also {
            it.setXmlEncoding(xmlEncoding)
            it.setUrlEncoding(urlEncoding)
            it.setTimeZone(timeZone)
        }
    }

    companion object
}
