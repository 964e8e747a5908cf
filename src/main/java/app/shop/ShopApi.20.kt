package app.shop

import errors.ErrorCode
import ticketing.error.TicketingError
import errors.toResponse
import errors.toTicketingError
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.builtins.nullable
import app.ticket3.PkPassRequestPayload
import app.ticket3.PkPassResponse
import app.ticket3.PriceDetailOrderPayload
import app.ticket3.PriceDetailOrderResponse
import serialization.json

object ShopApi {

    /**
     * This must be assigned before any request. Otherwise the access throws, and the catch returns
     * that failure as an error response.
     */
    private lateinit var httpClient: HttpClient

    object ShopRequests {

        suspend fun getPkPass(payload: PkPassRequestPayload, authToken: String?, url: String): PkPassResponse = try {
            val response = httpClient.post("$url${if (url.endsWith("/")) "" else "/"}Shop/GetPkPass") {
                contentType(ContentType.Application.Json)
                setBody(payload)
                addAuth(authToken)
            }
            val responseString = response.bodyAsText(Charsets.UTF_8)
            // A body holding an error object is turned into an error response.
            runCatching {
                // A body that isn't an error object throws here or yields null. runCatching
                // swallows that, so control falls through to the normal decode below.
                json.decodeFromString(ErrorResponse.serializer().nullable, responseString)?.error?.let {
                    // This return leaves getPkPass itself, not just the lambda, so the error
                    // response is returned without decoding the body as a PkPassResponse.
                    return when (it.messageID) {
                        -1012 -> {
                            TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, it.message)
                        }

                        -1101 -> {
                            TicketingError.fromError(ErrorCode.IncorrectDeviceId, it.message)
                        }

                        else -> {
                            // Message IDs without a known ErrorCode keep their raw ID and message.
                            TicketingError(it.messageID, it.message)
                        }
                    }.toResponse()
                }
            }
            // If the body is neither an error object nor a valid PkPassResponse, this throws and
            // the catch below turns it into an error response.
            json.decodeFromString(PkPassResponse.serializer(), responseString)
        } catch (e: Throwable) {
            logger.e(e) {
                LogMessages.requestFailed
            }
            TicketingError.toTicketingError(e).toResponse()
        }

        suspend fun priceDetailOrder(payload: PriceDetailOrderPayload, authToken: String?, url: String): PriceDetailOrderResponse = try {
            val response = httpClient.post("$url${if (url.endsWith("/")) "" else "/"}Shop/PriceDetailOrder") {
                contentType(ContentType.Application.Json)
                setBody(payload)
                addAuth(authToken)
            }
            val responseString = response.bodyAsText(Charsets.UTF_8)
            // A body holding an error object is turned into an error response.
            runCatching {
                json.decodeFromString(ErrorResponse.serializer().nullable, responseString)?.error?.let {
                    return when (it.messageID) {
                        -1012 -> {
                            TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, it.message)
                        }

                        -1101 -> {
                            TicketingError.fromError(ErrorCode.IncorrectDeviceId, it.message)
                        }

                        else -> {
                            TicketingError(it.messageID, it.message)
                        }
                    }.toResponse()
                }
            }
            // Same fallthrough as in getPkPass: a failed decode here ends in the catch below.
            json.decodeFromString(PriceDetailOrderResponse.serializer(), responseString)
        } catch (e: Throwable) {
            logger.e(e) {
                LogMessages.requestFailed
            }
            TicketingError.toTicketingError(e).toResponse()
        }
    }

}
