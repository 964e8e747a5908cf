package app.shop

import app.ticket3.ActivatePayload
import app.ticket3.ActivateTicketResponse
import app.ticket3.ValidateGuestOrderPayload
import app.ticket3.ValidateGuestOrderResponse
import io.ktor.client.HttpClient
import io.ktor.client.plugins.timeout
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import ticketing.error.ErrorCode
import ticketing.error.TicketingError
import ticketing.error.toResponse
import kotlin.time.Duration.Companion.seconds

class ShopApi {

    companion object{
        /**
         * Must be assigned before either request runs, or reading it throws
         * UninitializedPropertyAccessException, which getOrElse then turns into an error response.
         */
        private lateinit var httpClient: HttpClient
    }

    // Shop calls that validate a guest order and activate a ticket. Each posts a payload,
    // reads the reply, and maps an error reply or a failure to an error response.
    object ShopRequests {
        /**
         * The explicit return inside runCatching leaves the function with the mapped reply; only a
         * thrown exception reaches getOrElse, which logs it and returns an error response.
         */
        suspend fun validateGuestOrder(payload: ValidateGuestOrderPayload?, baseURL: String): ObjectResponse<ValidateGuestOrderResponse, TicketingError> = runCatching {
            return httpClient.post(baseURL + (if (baseURL.endsWith("/")) "" else "/") + "Shop/ValidateGuestOrder") {
                contentType(ContentType.Application.Json)
                setBody(payload)
            }.toResponse<ValidateGuestOrderResponse, TicketingError, ErrorResponse> {
                // Reply codes -1012 and -1101 map to named error codes; any other code keeps its
                // raw messageID and message.
                when(it.messageID){
                    -1012 -> TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, it.message)
                    -1101 -> TicketingError.fromError(ErrorCode.IncorrectDeviceId, it.message)
                    else -> TicketingError(messageID = it.messageID, message = it.message)
                }
            }

        }.getOrElse { it.logAndReturnResponse() }

        suspend fun activateTicket(payload: ActivatePayload?, bearerToken: String, baseURL: String): ObjectResponse<ActivateTicketResponse, TicketingError> = runCatching {
            return httpClient.post(baseURL + (if (baseURL.endsWith("/")) "" else "/") + "Shop/Activation") {
                // Activation gets a 30 second request timeout (30000 ms), set for this call only.
                timeout {
                    this.requestTimeoutMillis = 30.seconds.inWholeMilliseconds
                }

                contentType(ContentType.Application.Json)
                setBody(payload)

                // The bearer token goes only on activation; validateGuestOrder sends no
                // authorization header.
                addAuthorizationHeader(bearerToken)
            }.toResponse<ActivateTicketResponse, TicketingError, ErrorResponse>() {
                when (it.messageID) {
                    -1012 -> TicketingError.fromError(ErrorCode.NoTicketAvailableWithTheID, it.message)
                    -1101 -> TicketingError.fromError(ErrorCode.IncorrectDeviceId, it.message)
                    else -> TicketingError(messageID = it.messageID, message = it.message)
                }
            }
        }.getOrElse { it.logAndReturnResponse() }
    }
}
