/*
 * Assembles a URL from scheme, optional user and password, host, port, path, query and fragment,
 * in that order. User info is percent-encoded, the path is appended as already encoded, and query
 * values pass through ViewUtils.normalizeText while names are left unchanged. Callers fill query
 * before they call build.
 */
package http.url

import http.PercentCodec
import ui.support.ViewUtils

class UrlBuilder(
    private var scheme: EfaRouteType,
    private var host: String,
    private var port: Int,
    private var username: String?,
    private var password: String?,
    private var encodedPath: String
) {
    val query = QueryParameters(0)
    private var fragment = ""

    fun build(): String {
        val resultUrl = StringBuilder()
        // Writes the enum constant's name as it stands.
        resultUrl.append(scheme.name)
        resultUrl.append("://")
        val userName = username
        if (userName != null) {
            resultUrl.append(PercentCodec.encode(userName, false))
            // A password is written only when a username is present.
            val password = password
            if (password != null) {
                resultUrl.append(":")
                resultUrl.append(PercentCodec.encode(password, false))
            }
            resultUrl.append("@")
        }

        resultUrl.append(host)
        // The port is only written when it is set and differs from the scheme's default
        if (port != 0 && port != scheme.defaultPort) {
            resultUrl.append(":")
            resultUrl.append(port.toString())
        }

        if (encodedPath.isNotEmpty()) {
            resultUrl.append(encodedPath)
        }

        if (query.size != 0) {
            // Marks the last pair so that & goes only between pairs: a=1 then b=2 gives ?a=1&b=2.
            val queryEnd = query.size - 1
            resultUrl.append('?')
            query.parameters.forEachIndexed { index, parameter ->
                resultUrl.append("${parameter.name}=${ViewUtils.normalizeText(parameter.value)}")
                if (index != queryEnd) {
                    resultUrl.append('&')
                }
            }
        }

        if (fragment.isNotEmpty()) {
            resultUrl.append('#')
            resultUrl.append(PercentCodec.encode(fragment, false))
        }

        return resultUrl.toString()
    }
}
