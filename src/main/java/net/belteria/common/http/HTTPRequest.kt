package net.belteria.common.http

/**
 * One request as the modules build it: full URL, headers, method and an optional body.
 */
data class HTTPRequest(
    val url: String,
    val headers: MutableMap<String, String> = mutableMapOf(),
    val method: HTTPMethod = HTTPMethod.GET,
    val body: ByteArray? = null
)
