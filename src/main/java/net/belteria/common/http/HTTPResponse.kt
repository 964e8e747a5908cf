package net.belteria.common.http

/**
 * The answer to an [HTTPRequest]: its status and the raw body, if the server sent one.
 */
class HTTPResponse(
    val statusCode: HTTPStatusCode,
    val headers: Map<String, List<String>> = emptyMap(),
    val body: ByteArray? = null
)
