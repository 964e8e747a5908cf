package app.config2

/**
 * Where and how EFA requests are sent, as built by EfaBackend.toRequestConfig: the address
 * parts, the optional credentials, and the encodings and time zone of the server.
 */
class ServerConfig(
    val port: Int,
    val key: String,
    val protocol: String,
    val host: String,
    val path: String,
    val username: String?,
    val password: String?,
) {
    /**
     * Both encodings are 8859-1 until set. The time zone is empty until set.
     */
    private var xml: String = "8859-1"
    private var url: String = "8859-1"
    private var zone: String = ""

    val xmlEncoding: String get() = xml
    val urlEncoding: String get() = url
    val timeZone: String get() = zone

    fun setXmlEncoding(xmlEncoding: String) {
        xml = xmlEncoding
    }

    fun setUrlEncoding(urlEncoding: String) {
        url = urlEncoding
    }

    /**
     * The setters change this instance, so every holder of it sees the new value.
     */
    fun setTimeZone(timeZone: String) {
        zone = timeZone
    }
}
