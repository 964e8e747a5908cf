/*
 * Signs each request just before it is sent. It builds a pipe-separated string from the body hash,
 * host, port, path with query, content type and several headers. The hmacSha512Hex of that string,
 * keyed with the API key, goes into X-Api-Signature. Only headers already present when this hook
 * runs are included.
 */
package core.plugins

import auth.HashUtils
import io.ktor.client.plugins.api.ClientPluginBuilder
import io.ktor.client.plugins.api.Send
import io.ktor.client.request.header
import io.ktor.http.content.TextContent
import io.ktor.http.encodedPath

class SignaturePluginInstaller(private val plugin: SignaturePlugin) : (ClientPluginBuilder<Unit>) -> Unit {

    override fun invoke(builder: ClientPluginBuilder<Unit>) {
        builder.on(Send) { request ->
            val privateKey = plugin.apiKey
            // Bodies that are not TextContent are signed as an empty string.
            val requestBody = (request.body as? TextContent)?.text ?: ""
            val url = request.url
            val verificationTarget = buildString {
                append(HashUtils.hmacSha512Hex(requestBody, privateKey))
                append("|")
                append(url.host)
                append("|")
                // A port of 0 means none was set, so the protocol default is used; for example,
                // https with port 0 contributes 443.
                val port = url.port.takeIf { it != 0 } ?: url.protocol.defaultPort
                append(port)
                append("|")
                // A path without a leading slash is also rewritten on the request URL, so the sent
                // path matches the signed one.
                val encodedPath = url.encodedPath.let { path ->
                    if (path.startsWith("/")) {
                        path
                    } else {
                        "/$path".also { url.encodedPath = it }
                    }
                }
                if (url.parameters.entries().isNotEmpty()) {
                    // Only the first value of each parameter is taken, in entry order, so a=[1,2]
                    // and b=[3] give "a=1&b=3".
                    val queryBody = url.parameters.entries().toList().let { entries ->
                        buildString {
                            entries.forEachIndexed { index, (key, values) ->
                                append(key)
                                append("=")
                                append(values[0])
                                if (index != entries.size - 1) {
                                    append("&")
                                }

                            }
                        }
                    }
                    append("$encodedPath?$queryBody")
                } else {
                    append(encodedPath)
                }
                // Absent headers and content type become empty fields, which keeps the string at
                // ten fields.
                append("|")
                append(request.headers["X-Eos-Date"] ?: "")
                append("|")
                append((request.body as? TextContent)?.contentType?.toString() ?: "")
                append("|")
                append(request.headers["Authorization"] ?: "")
                append("|")
                append(request.headers["X-RenteRo-Anonymous"] ?: "")
                append("|")
                append(request.headers["X-EOS-SSO"] ?: "")
                append("|")
                append(request.headers["User-Agent"] ?: "")
            }
            request.header("X-Api-Signature", HashUtils.hmacSha512Hex(verificationTarget, privateKey))
            // The signature header has to be set before proceed, since the request is sent from
            // here.
            proceed(request)
        }
    }

}
