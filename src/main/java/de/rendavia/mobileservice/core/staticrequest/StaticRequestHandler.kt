package de.rendavia.mobileservice.core.staticrequest

import de.rendavia.mobileservice.component.LanguageProvider
import de.rendavia.mobileservice.component.NetworkConfiguration
import de.rendavia.mobileservice.core.CryptoUtils
import de.rendavia.mobileservice.core.MobileServiceResponse

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.prepareGet
import io.ktor.client.request.url
import io.ktor.http.HttpHeaders
import io.ktor.http.path

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * Handler class responsible for making static requests to the server.
 * Builds and maintain the request and data pipeline for static requests.
 *
 * @param configurationProvider Function Provider for the Network configuration.
 * @param clientProvider Function Provider for the HTTP Client.
 */
class StaticRequestHandler(
    private val configurationProvider: () -> NetworkConfiguration,
    private val clientProvider: () -> HttpClient,
    private val languageProvider: LanguageProvider,
    private val json: Json
) {

    /**
     * Perform a static GET request to the server. The response holds the decrypted and decoded data.
     * If the Static Route contains a HTacess string, it will be sent as a basic Authorization header.
     * Use the given Json serializer and type for decoding the response data.
     *
     * @param route Route used for building the endpoint for this request.
     * @param htaccess Optional htaccess string that can be sent as a basic Authorization header.
     * @param serializer [KSerializer] used for decoding the response.
     * @return [MobileServiceResponse.ResponseResult] with the resulting data and the status code.
     */
    suspend fun <T : Any> getStatic(
        route: String,
        htaccess: String?,
        serializer: KSerializer<T>
    ): MobileServiceResponse.ResponseResult<T> {
        val configuration = configurationProvider()
        val client = clientProvider()
        val response = client.prepareGet {
            url {
                // The final path segment is derived from the route by the configuration, so the
                // route never appears in the URL directly.
                path("/uploads/mobile", languageProvider.get(), configuration.getPathHash(route))
            }
            // The htaccess value is sent as given after "Basic ", so it must already be in the
            // encoded form the server expects.
            htaccess?.let { header(HttpHeaders.Authorization, "Basic $it") }
        }.execute()
        val responseBytes = response.body<ByteArray>()
        // The AES key is derived from the configured API key, so the same apiKey must be used by
        // whoever encrypts the static files.
        val key = CryptoUtils.getAESKey(configuration.apiKey)
        val decryptedData = CryptoUtils.decrypt(responseBytes, key)
        // Order matters: the payload was gzipped before encryption, so it must be decrypted first
        // and then gunzipped.
        val decompressedData = CryptoUtils.gunzip(decryptedData)

        val decodedData: T = json.decodeFromString(serializer, decompressedData)

        // The status code is not checked, so a non-2xx body still goes through decryption and
        // decoding and may throw there.
        return MobileServiceResponse.ResponseResult(decodedData, response.status.value)
    }
}
