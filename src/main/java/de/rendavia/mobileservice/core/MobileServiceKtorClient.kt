/*
 * Builds and holds the Ktor HTTP client for the mobile service, running on OkHttp with JSON
 * content negotiation and HTTPS defaults taken from a NetworkConfiguration. The constructor calls
 * recreate once, so client is assigned before anyone can read it, and later calls to recreate swap
 * both configuration and client together. Each request sent through the client passes an HttpSend
 * interceptor that sets the language, date and auth headers and then adds an HMAC-SHA512 signature
 * over the body, host, port, path, query and selected headers. Error responses whose body decodes
 * as RenteRoExceptionMessage are rethrown as RenteRoException.
 */
package de.rendavia.mobileservice.core

import de.rendavia.mobileservice.component.InstantProvider
import de.rendavia.mobileservice.component.LanguageProvider
import de.rendavia.mobileservice.component.NetworkConfiguration
import de.rendavia.mobileservice.core.error.RenteRoException
import de.rendavia.mobileservice.core.error.RenteRoExceptionMessage
import de.rendavia.mobileservice.core.signature.ServerSignatureInterceptor

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.plugin
import io.ktor.client.plugins.resources.Resources
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.ParametersBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.encodedPath
import io.ktor.http.contentType
import io.ktor.http.userAgent
import io.ktor.http.content.TextContent
import io.ktor.serialization.kotlinx.json.json

import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.concurrent.TimeUnit

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class MobileServiceKtorClient(
    configuration: NetworkConfiguration,
    private val instantProvider: InstantProvider,
    private val languageProvider: LanguageProvider,
    private val authProvider: AuthProvider,
    internal val json: Json,
) : ClientProvider {

    /**
     * Changed only inside recreate, so it always describes the config the current client was built
     * from.
     */
    var configuration: NetworkConfiguration = configuration
        private set

    private val dateTimeFormatter: DateTimeFormatter = DateTimeFormatter.RFC_1123_DATE_TIME

    /**
     * Assigned by the recreate call in init; callers see a new instance after every recreate.
     */
    override lateinit var client: HttpClient
        private set

    companion object {
        /**
         * Sent by the interceptor and read back from the request builder when the signature string
         * is assembled.
         */
        const val X_EOS_DATE_KEY = "X-Eos-Date"
        const val X_API_SIGNATURE = "X-Api-Signature"
        const val CONTENT_TYPE_DEFAULT = "application/json"
        const val METHOD_POST = "POST"
    }

    init {
        this.recreate(configuration)
    }

    /**
     * Each call builds a complete new client from config, including host, port, user agent, device
     * identifier and API key.
     */
    fun recreate(config: NetworkConfiguration) {
        this.configuration = config
        this.client = HttpClient(OkHttp) {
            install(Resources)

            install(ContentNegotiation) {
                json(this@MobileServiceKtorClient.json)
            }

            engine {
                val readTimeout = 20L
                config {
                    this.readTimeout(readTimeout, TimeUnit.SECONDS)
                    // Rebuilt on every recreate, so it always gets the API key of the new config.
                    this.addInterceptor(ServerSignatureInterceptor(config.apiKey))
                }
            }

            // With this set, non-2xx responses throw ResponseException, which the validator below
            // converts.
            expectSuccess = true

            HttpResponseValidator {
                // Only ResponseException is turned into RenteRoException; other failures pass
                // through unchanged.
                handleResponseExceptionWithRequest { exception, request ->
                    val clientException = exception as? ResponseException ?: return@handleResponseExceptionWithRequest

                    val exceptionResponse = clientException.response

                    // Failures while reading the error body surface as the original exception
                    val exceptionMessage = try {
                        val exceptionResponseText = exceptionResponse.bodyAsText()
                        json.decodeFromString<RenteRoExceptionMessage>(exceptionResponseText)
                    } catch (decodingException: Throwable) {
                        // The decoding failure is attached as suppressed, so the caller sees the
                        // HTTP error together with why its body could not be read.
                        exception.addSuppressed(decodingException)
                        throw exception
                    }

                    // Carries the decoded server message, the request's encoded path and the
                    // numeric status, for example 404, plus the original exception.
                    throw RenteRoException(
                        message = exceptionMessage,
                        path = request.url.encodedPath,
                        statusCode = exceptionResponse.status.value,
                        originalException = clientException,
                    )
                }
            }

            // Supplies scheme, host and port, so the signature's host and port normally come from
            // config.
            defaultRequest {
                url {
                    protocol = URLProtocol.HTTPS
                    host = config.host
                    port = config.port
                }
                userAgent(config.userAgentConfiguration.asHeaderValue())
                header("Device-Identifier", config.deviceIdentifier)
                contentType(ContentType.Application.Json)
            }
        }

        // The headers must be set before signing, because getApiSignatureForRequest reads date,
        // content type, authorization and user agent back from this builder.
        client.plugin(HttpSend).intercept { request ->
            request.header(HttpHeaders.AcceptLanguage, languageProvider.get())
            request.contentType(ContentType.Application.Json)
            // The date is formatted as RFC 1123 in UTC, and the same string goes into the
            // signature.
            request.header(X_EOS_DATE_KEY, dateTimeFormatter.format(instantProvider.get().atOffset(ZoneOffset.UTC)))

            authProvider.getAuth().forEach { header -> request.header(header.key, header.value) }

            request.header(X_API_SIGNATURE, getApiSignatureForRequest(request, config.apiKey))

            execute(request)
        }
    }

    /**
     * Build a signature for MobileService request.
     *
     * @return calculated signature
     */
    private fun getApiSignatureForRequest(
        requestBuilder: HttpRequestBuilder,
        apiKey: String,
    ): String {
        // Only a TextContent body is hashed; any other body, or no body, hashes the empty string.
        val preHashed = (requestBuilder.body as? TextContent)?.text.orEmpty()
        val hashedContent = HashUtils.getHmacSha512(preHashed, apiKey)

        val signatureString = StringBuilder()
        // The final string has the form
        // bodyHash|host|port|/path?query|date|contentType|authorization|anonymous|sso|userAgent,
        // with missing headers as empty fields.
        signatureString.append(hashedContent).append("|")
        signatureString.append(requestBuilder.url.host).append("|")
        signatureString.append(getPort(requestBuilder)).append("|")

        // This changes the request itself, so the path that is signed is the path that is sent.
        if (!requestBuilder.url.encodedPath.startsWith("/")) {
            requestBuilder.url.encodedPath = "/" + requestBuilder.url.encodedPath
        }

        if (requestBuilder.url.parameters.entries().isNotEmpty()) {
            val queryParams = toSignatureString(requestBuilder.url.parameters)
            signatureString.append(requestBuilder.url.encodedPath + "?" + queryParams)
        } else {
            signatureString.append(requestBuilder.url.encodedPath)
        }

        signatureString.append("|")
            .append(requestBuilder.headers[X_EOS_DATE_KEY].orEmpty()).append("|")
            .append(requestBuilder.headers[HttpHeaders.ContentType].orEmpty()).append("|")
            .append(requestBuilder.headers[HttpHeaders.Authorization].orEmpty()).append("|")
            .append(requestBuilder.headers["X-RenteRo-Anonymous"].orEmpty()).append("|")
            .append(requestBuilder.headers["X-EOS-SSO"].orEmpty()).append("|")
            .append(requestBuilder.headers[HttpHeaders.UserAgent].orEmpty())

        return HashUtils.getHmacSha512(signatureString.toString(), apiKey)
    }

    /**
     * A port of 0 means no port was set, so the protocol default is used; for HTTPS that gives
     * 443.
     */
    private fun getPort(requestBuilder: HttpRequestBuilder): Int {
        return when (val port = requestBuilder.url.port) {
            0 -> requestBuilder.url.protocol.defaultPort
            else -> port
        }
    }

    /**
     * Takes only the first value of each name, in the builder's entry order, without re-encoding;
     * a=[1,2] and b=[3] give "a=1&b=3".
     */
    private fun toSignatureString(parameters: ParametersBuilder): String {
        val result = StringBuilder()
        val params = parameters.entries().toList()

        for (parameterIdx in params.indices) {
            val paramName = params[parameterIdx].key
            val paramValue = params[parameterIdx].value[0]

            result.append(paramName).append("=").append(paramValue)

            // The separator goes only between pairs, so the result has no trailing ampersand.
            if (parameterIdx != params.size - 1) {
                result.append("&")
            }
        }

        return result.toString()
    }
}
