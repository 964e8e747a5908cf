package net.belteria.common.http.base

import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.content.NullBody
import io.ktor.http.content.OutgoingContent
import io.ktor.util.InternalAPI
import io.ktor.util.reflect.typeInfoImpl
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * Base class for post requests to the server.
 *
 * Note on contructor:
 * If the request processes information sent to the server and its subclasses, instances of the request have to be instantiated with a [payload].
 * If the request only requires data from the server and its subclasses, no object of the request has to be instantiated with a [payload].
 *
 * @param PayloadType payload of the request
 * @param ResponseType response of the request, make sure that ResponseType is a subtype of [KtorResponse]
 * @param payload payload of the request
 */
abstract class PostRequestKtor<PayloadType, ResponseType : KtorResponse>(payload: PayloadType? = null) :
    RequestKtor<PayloadType, ResponseType>(payload) {
    protected override val httpMethod: HTTPMethodKtor = HTTPMethodKtor.POST
    protected val bodyType: PostBodyType = PostBodyType.Json

    /**
     * Called once per request. Null sends no body, an OutgoingContent is sent unchanged, and
     * anything else is handed to the client's body serialization.
     */
    abstract fun generateBody(): Any?

    @OptIn(InternalAPI::class, ExperimentalStdlibApi::class)
    protected override suspend fun request(fullUrl: String, accessToken: String): HttpResponse {
        logger.debug { "POST $fullUrl" }
        return client.post {
            url(fullUrl)
            url(fullUrl)
            val bodyGenerated = generateBody()
            when (bodyGenerated) {
                null -> {
                    body = NullBody
                    // An empty body still needs type info set, so it is given the type Any.
                    bodyType = typeInfoImpl(typeOf<Any>().javaType, Any::class, typeOf<Any>())
                }
                is OutgoingContent -> {
                    this.body = bodyGenerated
                    // Prepared content needs no serialization, so no type info is attached.
                    bodyType = null
                }
                else -> {
                    body = bodyGenerated
                    // Serialization is driven by the body's runtime class, because the declared
                    // type is only Any.
                    bodyType = typeInfoImpl(typeOf<Any>().javaType, Any::class, typeOf<Any>())
                }
            }
            headers {
                append("Authorization", "Bearer $accessToken")
            }
        }.also {
            logger.debug { "Request headers:" }
            var sb = StringBuilder()
            // Logs the headers actually sent, one line per header as "name = v1, v2".
            for ((key, value) in it.request.headers.entries()) {
                sb.append("$key = ${value.joinToString()}").append('\n')
            }
            logger.debug { sb.toString() }
            logger.debug { "Request content headers:" }
            sb = StringBuilder()
            for ((key, value) in it.request.content.headers.entries()) {
                sb.append("$key = ${value.joinToString()}").append('\n')
            }
            logger.debug { sb.toString() }
            logger.debug { "Content-Type property: ${it.request.content.contentType?.toString()}" }
        }
    }
}
