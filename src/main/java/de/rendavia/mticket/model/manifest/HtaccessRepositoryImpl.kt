/*
 * Keeps ServerConfig credentials through HtaccessDao, encrypting username and password on save and
 * decrypting them on read. Each config gets its own ManifestSigner, which encryptAes and
 * decryptAes take as their key input. On read, the signer is built only after host, realm,
 * protocol and port have been copied onto the new config.
 */
package de.rendavia.mticket.model.manifest

import crypto.decryptAes
import crypto.encryptAes
import app.dao.HtaccessDao
import kotlinx.coroutines.runBlocking
import app.signing.ManifestSigner
import java.net.URL

class HtaccessRepositoryImpl(private val htaccessDao: HtaccessDao) : HtaccessRepository {

    override suspend fun getAllWithMatchingHostAndRealm(host : String, realm: String?): List<ServerConfig> {
        return htaccessDao.findByHostRealm(host, realm).map{it.toManifest()}
    }

    override fun getAllAsFlow(): HtaccessListFlow {
        return HtaccessListFlow(htaccessDao.getAll(), this)
    }

    override suspend fun getAllWithMatchingProtocolPortAndHost(protocol: String, port: Int, host: String): List<ServerConfig> {
        return htaccessDao.findByProtocolPortHost(protocol, port, host).map{it.toManifest()}
    }

    override suspend fun clearAll() {
        htaccessDao.deleteAll()
    }

    override fun getAllWithMatchingURLBlocking(url: URL): List<ServerConfig> {
        // URL.port is -1 when the URL names no port, so the protocol's default is used instead,
        // e.g. 443 for an https URL with no explicit port.
        val port = if (url.port == -1) url.defaultPort else url.port
        // Blocks the calling thread until the suspend lookup finishes.
        return runBlocking { getAllWithMatchingProtocolPortAndHost(url.protocol, port, url.host) }
    }

    override suspend fun saveAll(htaccessList: List<ServerConfig>) {
        // A null encryption result is stored as an empty string; apply then inserts all mapped
        // entities in one insertAll call.
        htaccessList.map {
            val signer = ManifestSigner(it)
            SimpleHtaccessEntity(
                it.port,
                it.protocol,
                it.host,
                it.realm,
                it.username.encryptAes(signer) ?: "",
                it.password.encryptAes(signer) ?: ""
            )
        }.apply {
            htaccessDao.insertAll(ArrayList(this))
        }
    }

    /**
     * Gives HtaccessListFlow access to the companion's private toManifest through a method
     * reference.
     */
    fun mapEntity(entity: SimpleHtaccessEntity): ServerConfig = entity.toManifest()

    companion object {
        private fun SimpleHtaccessEntity.toManifest() = ServerConfig().apply {
            host = this@toManifest.host
            realm = this@toManifest.realm
            protocol = this@toManifest.protocol
            port = this@toManifest.port
            val signer = ManifestSigner(this)
            username = this@toManifest.username.decryptAes(signer)
            password = this@toManifest.password.decryptAes(signer)
        }
    }
}
