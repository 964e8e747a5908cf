/*
 * Declares storage for per-host server credentials: lookups by host and realm or by protocol, port
 * and host, a live flow, bulk save and clear.
 */
package de.rendavia.mticket.model.manifest

import java.net.URL

interface HtaccessRepository {
    suspend fun getAllWithMatchingHostAndRealm(host : String, realm: String?): List<ServerConfig>
    fun getAllAsFlow(): HtaccessListFlow
    suspend fun getAllWithMatchingProtocolPortAndHost(protocol: String, port: Int, host: String): List<ServerConfig>
    suspend fun clearAll()
    suspend fun saveAll(htaccessList: List<ServerConfig>)
    fun getAllWithMatchingURLBlocking(url: URL): List<ServerConfig>
}
