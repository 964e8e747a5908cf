/*
 * Downloads one resource entry into a local file and keeps the file only if its content hash
 * matches the hash stored in the entry. Credentials for the request are looked up from
 * manifestRepository by protocol, port and host. A 401 response is logged both locally and as a
 * GELF warning through errorLogger. The payload is then streamed into the file while it is hashed,
 * and a mismatch deletes the file again.
 */
package de.rendavia.mticket.services.resources

import android.content.Context
import de.rendavia.mobileservice.resource.ResourceRequestHandler
import de.rendavia.mobileservice.resource.dto.ResourceRequestDto
import de.rendavia.mticket.common.LogMessageRepository
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.model.log.GelfLogMessage
import de.rendavia.mticket.model.manifest.HtaccessHeaderUseCaseImpl
import resource.model.ResourceEntry
import app.text.CacheFiles
import app.set.TokenUtils
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

class ResourceDownloadUseCase internal constructor(
    private val context: Context,
    private val manifestRepository: HtaccessHeaderUseCaseImpl,
    private val httpClient: ResourceRequestHandler,
    private val errorLogger: LogMessageRepository
) {

    /**
     * Returns true only when the hash of the written file equals resource.hash, and false
     * otherwise. A malformed resource.url makes the URL constructor throw before any request is
     * sent.
     */
    suspend fun downloadFile(resource: ResourceEntry, file: File): Boolean {
        val url = URL(resource.url)
        val port = if (url.port != -1) url.port else url.defaultPort
        // The pair's second value is the credential sent with the request, and its first is the
        // stored entry, possibly null, that is used only for the 401 messages below.
        val credentials = manifestRepository.getBase64Token(url.protocol, port, url.host)
        val httpResponse =
            httpClient.getResource(ResourceRequestDto(resource.url, credentials.second))

        // A failed authentication is only reported; the received payload is still checked below
        if (httpResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            val htaccessStorageEntry = credentials.first
            // An entry was found but the server still refused it, so its host, username and realm
            // are reported.
            if (htaccessStorageEntry != null) {
                Logger.logError(
                    "ResourceDownloadUseCase",
                    "logWrongHtaccessStorageEntry() Authentication failed! The HtaccessStorageEntry for the host " + htaccessStorageEntry.host + " seems to be wrong"
                )
                errorLogger.insert(
                    GelfLogMessage(
                        GelfLogMessage.LogLevel.LEVEL_WARNING, "Wrong HtaccessStorageEntry", context
                    ).apply {
                        this.message =
                            "Wrong HtaccessStorageEntry for uri " + resource.url + " host=" + htaccessStorageEntry.host + ", username= " + htaccessStorageEntry.username + ", realm= " + htaccessStorageEntry.realm
                    }
                )
            } else {
                // No stored entry matched this URL's protocol, port and host.
                Logger.logError(
                    "ResourceDownloadUseCase",
                    "logMissingHtaccessStorageEntry() Authentication failed! No HtaccessStorageEntries available for " + resource.url
                )
                errorLogger.insert(
                    GelfLogMessage(
                        GelfLogMessage.LogLevel.LEVEL_WARNING, "Found no HtaccessStorageEntries", context
                    ).apply {
                        this.message =
                            "Found no HtaccessStorageEntries for uri " + resource.url
                    }
                )
            }
        }

        val payload = httpResponse.result
        // The digest algorithm is derived from the expected hash string, so the file can be hashed
        // while it is written.
        val algorithm = TokenUtils.hashAlgorithmFor(resource.hash)
        val hash = CacheFiles.writeStreamToFile(payload, file, algorithm)

        // The comparison ignores case, so "AB12" and "ab12" match.
        if (resource.hash.equals(hash, ignoreCase = true)) {
            return true
        }
        // On a mismatch the written file is removed through deleteWithEmptyParents before failure
        // is reported.
        CacheFiles.deleteWithEmptyParents(file)
        return false
    }
}
