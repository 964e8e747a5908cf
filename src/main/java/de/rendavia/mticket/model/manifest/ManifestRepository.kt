/*
 * Builds an HTTP Basic token for a protocol, port and host from the first matching stored
 * credential.
 */
package de.rendavia.mticket.model.manifest

import android.util.Base64

class ManifestRepository(repository: HtaccessRepositoryImpl) {
    private val repository: HtaccessRepository = repository

    suspend fun getBase64Token(protocol: String, port: Int, host: String): Pair<ServerConfig?, String?> {
        val htaccess = repository.getAllWithMatchingProtocolPortAndHost(protocol, port, host).firstOrNull()
        // Encodes "username:password" as Base64 with no line breaks; with no match, both pair
        // values are null.
        val basic = htaccess?.let{ Base64.encodeToString("${it.username}:${it.password}".toByteArray(), Base64.NO_WRAP) }

        return Pair(htaccess, basic)
    }
}
