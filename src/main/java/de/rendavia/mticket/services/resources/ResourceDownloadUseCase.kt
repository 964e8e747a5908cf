package de.rendavia.mticket.services.resources

import android.content.Context
import auth.ApiResult
import de.rendavia.mticket.common.LogMessageRepositoryImpl
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.model.log.GelfLogMessage
import de.rendavia.mticket.model.manifest.ManifestRepository
import resource.dto.HttpRequest
import resource.handler.ResourceRequestHandler
import resource.model.ResourceEntry
import app.text.CacheFiles
import app.set.TokenUtils
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

class ResourceDownloadUseCase(
    private val context: Context,
    private val manifestRepository: ManifestRepository,
    private val httpClient: ResourceRequestHandler,
    private val errorLogger: LogMessageRepositoryImpl
) {

    /**
     * Downloads the resource into file and reports whether its content matches the resource hash.
     */
    suspend fun downloadFile(resource: ResourceEntry, file: File): Boolean {
        val url = URL(resource.url)
        // URL.port is -1 when the URL has no explicit port, so the scheme's default port is used
        // for the credential lookup.
        val port = if (url.port != -1) url.port else url.defaultPort
        val credentials = manifestRepository.resolveCredentials(url.protocol, port, url.host)
        // The cast assumes the handler returns a ResponseResult; any other ApiResult throws
        // ClassCastException here.
        val httpResponse =
            httpClient.getResource(HttpRequest(resource.url, credentials.second)) as ApiResult.ResponseResult

        // A failed authentication is only reported; the received payload is still checked below
        if (httpResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // The first element is the stored credential entry, or null when none matched; the
            // second is what gets sent with the request.
            val htaccessStorageEntry = credentials.first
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
        // The digest algorithm is chosen from the expected hash itself, so the written file is
        // hashed the same way it was listed.
        val algorithm = TokenUtils.hashAlgorithmFor(resource.hash)
        val hash = CacheFiles.writeFile(payload, file, algorithm)

        // The download counts as successful only when the digest of the written bytes matches the
        // expected hash; hex case differences are ignored.
        if (resource.hash.equals(hash, ignoreCase = true)) {
            return true
        }
        // A mismatched file is removed so no partial or wrong content stays in the cache, and the
        // caller gets false.
        CacheFiles.delete(file)
        return false
    }
}
