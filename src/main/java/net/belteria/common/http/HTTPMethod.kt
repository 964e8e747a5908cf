package net.belteria.common.http

/**
 * The request methods the library modules send.
 */
enum class HTTPMethod {
    /**
     * The name is sent as the HTTP verb, so it must be the uppercase method name.
     */
    GET,
    POST,
    PUT,
    PATCH,
    DELETE
}
