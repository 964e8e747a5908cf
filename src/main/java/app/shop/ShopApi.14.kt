package app.shop

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlin.reflect.KClass
import kotlinx.serialization.builtins.nullable
import serialization.helpers.CacheJson
import ticketing.error.ErrorCode
import ticketing.error.TicketingError
import ticketing.error.fromThrowable
import ticketing.error.toResponse
import app.ticket3.CreateOrderPayload
import ticketing.http.model.shop.CreateOrderRequest
import ticketing.shop.CreateOrderResultPayload

// Shop order requests: creating an order and fetching its result. Each sends a JSON request,
// reads the reply, and turns any failure into a ticketing error response.
object ShopApi {

    /**
     * Must be assigned before either request runs. Otherwise the access throws, and the outer
     * catch turns that into an error response.
     */
    private lateinit var httpClient: HttpClient

    object ShopRequests {


        suspend fun createOrder(
            createOrderPayload: CreateOrderPayload,
            headerAuthorization: String,
            baseUrl: String
        ): CreateOrderRequest.Response {
            // Any failure here ends as a logged error response instead of an exception. That
            // covers the network call, reading the body and the final decode.
            try {
                // Join base URL and path with exactly one slash
                val separator =
                    if (baseUrl.endsWith("/") || "Shop/CreateOrder".startsWith("/")) "" else "/"
                // For example, "api" gives "api/Shop/CreateOrder", and "api/" gives the same, with
                // no doubled slash.
                val httpUrl = baseUrl + separator + "Shop/CreateOrder"
                val response: HttpResponse = httpClient.post {
                    url(httpUrl)

                    setBody(createOrderPayload)
                    bearerAuth(headerAuthorization)
                    contentType(ContentType.Application.Json)
                }
                val responseType: KClass<*> = CreateOrderRequest.Response::class
                if (responseType == String::class || responseType == Int::class ||
                    responseType == Double::class || responseType == Boolean::class
                ) {
                    return response.body()
                }

                // The body is read once as text so the same string can be decoded twice, as an
                // error and then as a response.
                val tValue = response.bodyAsText(Charsets.UTF_8)

                // The reply is first tried as an error body. A parse failure, a null result or a
                // null error field all fall through to the regular decode below. So a success
                // reply never becomes an error.
                try {
                    CacheJson.decodeFromString(
                        ErrorResponse.serializer().nullable,
                        tValue
                    )?.run {
                        error?.run {
                            // Only these two message IDs map to named error codes. Any other ID is
                            // kept as-is, with its message.
                            val result = when (messageID) {
                                -1101 -> TicketingError.fromError(
                                    code = ErrorCode.IncorrectDeviceId,
                                    message = message
                                )
                                -1012 -> TicketingError.fromError(
                                    code = ErrorCode.NoTicketAvailableWithTheID,
                                    message = message
                                )
                                else -> TicketingError(messageID, message)
                            }
                            // This returns from createOrder itself, not just from the run block,
                            // so the regular decode is skipped.
                            return result.toResponse()
                        }
                    }
                } catch (e: Throwable) {
                    // Not an error body; parsed as a regular response below
                }
                // This throws if the text matches neither shape, and the outer catch handles it.
                return CacheJson.decodeFromString(
                    CreateOrderRequest.Response.serializer(),
                    tValue
                )
            } catch (e: Throwable) {
                Logging.logger.e(e, LogMessages.exception)

                return TicketingError.fromThrowable(e).toResponse()
            }
        }

        /**
         * Works like createOrder but posts to the result path. It returns the same Response type,
         * so callers handle both replies alike.
         */
        suspend fun createOrderResult(
            createOrderResultPayload: CreateOrderResultPayload,
            headerAuthorization: String,
            baseUrl: String
        ): CreateOrderRequest.Response {
            try {
                // Join base URL and path with exactly one slash
                val separator =
                    if (baseUrl.endsWith("/") || "Shop/CreatOrderResult".startsWith("/")) "" else "/"
                val httpUrl = baseUrl + separator + "Shop/CreatOrderResult"
                val response: HttpResponse = httpClient.post {
                    url(httpUrl)

                    setBody(createOrderResultPayload)
                    bearerAuth(headerAuthorization)
                    contentType(ContentType.Application.Json)
                }
                val responseType: KClass<*> = CreateOrderRequest.Response::class
                if (responseType == String::class || responseType == Int::class ||
                    responseType == Double::class || responseType == Boolean::class
                ) {
                    return response.body()
                }

                val tValue = response.bodyAsText(Charsets.UTF_8)

                // Same order as in createOrder: the error body is tried first, and any failure
                // falls through to the regular decode.
                try {
                    CacheJson.decodeFromString(
                        ErrorResponse.serializer().nullable,
                        tValue
                    )?.run {
                        error?.run {
                            val result = when (messageID) {
                                -1101 -> TicketingError.fromError(
                                    code = ErrorCode.IncorrectDeviceId,
                                    message = message
                                )
                                -1012 -> TicketingError.fromError(
                                    code = ErrorCode.NoTicketAvailableWithTheID,
                                    message = message
                                )
                                else -> TicketingError(messageID, message)
                            }
                            return result.toResponse()
                        }
                    }
                } catch (e: Throwable) {
                    // Not an error body; parsed as a regular response below
                }
                return CacheJson.decodeFromString(
                    CreateOrderRequest.Response.serializer(),
                    tValue
                )
            } catch (e: Throwable) {
                // The original throwable is logged before it is turned into a response, so the
                // cause stays visible in the log.
                Logging.logger.e(e, LogMessages.exception)

                return TicketingError.fromThrowable(e).toResponse()
            }
        }

    }
}
