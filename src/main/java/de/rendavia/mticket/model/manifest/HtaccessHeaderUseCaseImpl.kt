package de.rendavia.mticket.model.manifest

import android.util.Base64
import java.net.URL
import javax.inject.Inject

class HtaccessHeaderUseCaseImpl @Inject constructor(private val repository: HtaccessRepository) {

    /**
     * Liefert für einen übergebenen Request-Server einen Base64-codierten String mit
     * Username und Passwort für Basic-Authentication
     *
     * @param url Request-Server, z. B. "https://server.example"
     * @return Base64-codierter String, der zum Requesten für Basic-Authentication genutzt
     * werden kann
     */
    suspend fun getBase64Token(url: URL): Pair<ServerConfig?, String?> {
        // URL.getPort returns -1 when the URL names no port, so the scheme default (e.g. 443 for
        // https) is used to match stored entries.
        var port = url.port
        if (port == -1) {
            port = url.defaultPort
        }
        val protocol = url.protocol
        val host = url.host

        return getBase64Token(protocol, port, host)
    }

    /**
     * Liefert für einen übergebenen Request-Server einen Base64-codierten String mit
     * Username und Passwort für Basic-Authentication
     *
     * @param protocol Request-Server-Protokoll, z. B. "https"
     * @param port     Request-Server-Port, z. B. 443
     * @param host     Request-Server-Host, z. B. "server.example"
     * @return Base64-codierter String, der zum Requesten für Basic-Authentication genutzt
     * werden kann
     */
    suspend fun getBase64Token(protocol: String, port: Int, host: String): Pair<ServerConfig?, String?> {
        // When several entries match, only the first one is used for the token.
        val repositoryHandler = repository.getAllWithMatchingProtocolPortAndHost(protocol, port, host)

        if (repositoryHandler.isNotEmpty()) {
            val entry = repositoryHandler[0]
            var token: String? = null
            if (entry != null) {
                // NO_WRAP keeps the Base64 output on one line, since a line break would corrupt
                // the header value. Example: "u:p" becomes "dTpw".
                token = Base64.encodeToString((entry.username + ":" + entry.password).toByteArray(), Base64.NO_WRAP)
            }
            return Pair(entry, token)
        }
        // With no matching entry, both the entry and the token are null.
        return Pair(null, null)
    }

}
