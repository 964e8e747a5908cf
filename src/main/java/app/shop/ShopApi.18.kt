package app.shop

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.decodeFromString
import ticketing.error.ErrorCode
import ticketing.error.TicketingError
import ticketing.error.toResponse
import ticketing.error.toTicketingError
import ticketing.http.model.shop.CheckDeleteDependencies
import ticketing.http.model.shop.ListOrdersV2Request
import ticketing.municipality.json

// Shop API: the shared HTTP client and the shop requests that check delete
// dependencies and list orders v2, with their response handling.
public class ShopApi {

    public companion object {
        /**
         * Must be assigned before any request is made; reading it uninitialised throws, and
         * callers turn that into an error result.
         */
        private lateinit var httpClient: HttpClient

        private suspend inline fun <reified Body, reified Response> doPost(
            baseURL: String,
            path: String,
            authToken: String,
            body: Body,
        ): Result<Response> {
            val separator = if (baseURL.endsWith("/") || path.startsWith("/")) "" else "/"
            val httpResponse = httpClient.post(baseURL + separator + path) {
                contentType(ContentType.Application.Json)
                setBody(body)
                authHeaders(authToken)
            }
            // Strings and primitives are read directly, everything else is parsed from the JSON text.
            if (Response::class == String::class || Response::class == Int::class ||
                Response::class == Double::class || Response::class == Boolean::class
            ) {
                return Result.success(httpResponse.body<Response>())
            }
            val response = httpResponse.bodyAsText(Charsets.UTF_8)
            // A body that carries an error is turned into a failure; parse problems here are ignored.
            runCatching {
                // The nullable serializer lets a JSON null body decode to null, so it falls
                // through to the success path.
                val errorWrapper = json.decodeFromString(ErrorResponse.serializer().nullable, response)
                errorWrapper?.error?.let { error ->
                    val ticketingError = when(error.messageID) {
                        -1012 -> TicketingError.fromError(err = ErrorCode.NoTicketAvailableWithTheID,
                            message = error.message)
                        -1101 -> TicketingError.fromError(err = ErrorCode.IncorrectDeviceId,
                            message = error.message)
                        else -> TicketingError(errorCode = error.messageID, errorMsg = error.message)
                    }
                    // The non-local return leaves doPost with a failure, so the success parse
                    // below never runs for a body that carries an error.
                    return ticketingError.toResponse()
                }
            }
            // Reached only when the body decodes to no error, or when the error check itself
            // throws. A body that fails to parse as Response throws here and is caught by the
            // callers.
            return Result.success(json.decodeFromString<Response>(response))
        }
    }

    public object ShopRequests {
        public suspend fun checkDeleteDependencies(authToken: String, host: String): Result<CheckDeleteDependencies.Response> {
            return try {
                doPost<String, CheckDeleteDependencies.Response>(
                    baseURL = host,
                    path = "Customer/CheckDeleteDependencies",
                    authToken = authToken,
                    body = "{}",
                )
            } catch (e: Throwable) {
                // Every throwable, including network and parse failures, becomes a failed Result
                // instead of propagating.
                logger.e(e) { requestFailed }
                return TicketingError.toTicketingError(e).toResponse()
            }
        }
        public suspend fun listOrdersV2(
            `data`: ListOrdersV2Request?,
            authToken: String,
            host: String,
        ): Result<ListOrdersV2Request.Response> {
            return try {
                // A null data is still posted as the request body.
                doPost<ListOrdersV2Request?, ListOrdersV2Request.Response>(
                    baseURL = host,
                    path = "Shop/ListOrdersV2",
                    authToken = authToken,
                    body = data,
                )
            } catch (e: Throwable) {
                logger.e(e) { requestFailed }
                return TicketingError.toTicketingError(e).toResponse()
            }
        }


    }
}
