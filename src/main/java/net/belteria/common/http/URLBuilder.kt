/*
 * Holds mutable URL parts and assembles them into one string in the order protocol, optional
 * escaped credentials, host, port, path, query and fragment. The query is written by walking the
 * ParametersBuilder pairs directly rather than through its toString, using the same '&' joining
 * and trailingQuery rule. The path is appended as given, without escaping.
 */
package net.belteria.common.http

class URLBuilder constructor(
    var protocol: URLProtocol = URLProtocol.HTTP,
    var host: String = "localhost",
    var port: Int = 0,
    var user: String? = null,
    var password: String? = null,
    var encodedPath: String = "/",
    val parameters: ParametersBuilder = ParametersBuilder(),
    var fragment: String = "",
    var trailingQuery: Boolean = false
) {
    private fun <A : Appendable> appendTo(out: A): A = out.apply {
        append(protocol.name)
        append("://")
        // The password is written only when a user is set, and the credentials always end with
        // '@'.
        if (user != null) {
            append(urlEscape(user!!))
            if (password != null) {
                append(":")
                append(urlEscape(password!!))
            }
            append("@")
        }

        append(host)
        // A port of 0 or one equal to protocol.defaultPort is left out, so only other ports are
        // written after ':'.
        if (port != 0 && port != protocol.defaultPort) {
            append(":")
            append(port.toString())
        }
        if (encodedPath.isNotEmpty()) {
            append(encodedPath)
        }
        if (parameters.length != 0) {
            append('?')
               parameters.elements().forEachIndexed { index, parameter ->
                    append("${parameter.name}=${urlEscape(parameter.value)}")

                   if (index != parameters.length - 1 || trailingQuery) {
                        append('&')
                    }
                }
        }
        if (fragment.isNotEmpty()) {
            append('#')
            append(urlEscape(fragment))
        }
    }

    fun buildString(): String = appendTo(StringBuilder()).toString()

    companion object
}
