package app.shop

import ticketing.error.TicketingError
import errors.TicketingErrorType
import errors.asFailure
import errors.from
import io.ktor.client.HttpClient
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.builtins.nullable
import model.ValidateBasketRequest
import model.VoucherStatusRequest
import serialization.appJson

// Holds the shared HTTP client and the ShopRequests object, whose suspend functions fetch a
// voucher status and validate a basket.
class ShopApi {

    companion object {
        /**
         * Never assigned in this class; reading it before initialization throws
         * UninitializedPropertyAccessException, which the catch turns into a failure.
         */
        private lateinit var httpClient: HttpClient
    }

    object ShopRequests {

        suspend fun getVoucherStatus(voucherModel: VoucherStatusRequest?, apiKey: String, apiUrl: String): Result<VoucherStatusRequest.Response> {
            return try {
                //expect the httpClient to be initialized
                val client = httpClient

                //url management
                val separator = if (apiUrl.endsWith("/") || "GetVoucherStatus".startsWith("/")) "" else "/"
                val fullApiUrl = "$apiUrl${separator}GetVoucherStatus"

                val response: HttpResponse = client.post(fullApiUrl) {
                    contentType(ContentType.Application.Json)
                    // A null model is passed to setBody unchanged.
                    setBody(voucherModel)
                    bearerAuth(apiKey)
                }

                //response body and DTO
                val responseText = response.bodyAsText(Charsets.UTF_8)
                // an error envelope in the body becomes a failure; a body that is no envelope is ignored here
                runCatching {
                    // The body is read as text once and decoded twice: first as a nullable error
                    // envelope, then as the DTO, so an envelope must be checked before the DTO
                    // decode.
                    val serverError = appJson.decodeFromString(ErrorResponse.serializer().nullable, responseText)?.error
                    if (serverError != null) {
                        // Only -1101 and -1012 map to typed errors; any other code keeps its raw
                        // value and message.
                        val ticketingError = when (serverError.code) {
                            -1101 -> TicketingError.of(TicketingErrorType.IncorrectDeviceId, serverError.message)
                            -1012 -> TicketingError.of(TicketingErrorType.NoTicketAvailableWithTheID, serverError.message)
                            else -> TicketingError(serverError.code, serverError.message)
                        }
                        // A non-local return out of the inline runCatching lambda, so the failure
                        // is returned from the function instead of being swallowed; exceptions
                        // from the envelope decode are swallowed, so parsing falls through to the
                        // DTO decode below.
                        return ticketingError.asFailure()
                    }
                }
                val dto = appJson.decodeFromString(VoucherStatusRequest.Response.serializer(), responseText)
                Result.success(dto)
            } catch (error: Throwable) {
                Log.e(error) { ApiMessages.SHOP_FETCH_FAILED }
                TicketingError.from(error).asFailure()
            }
        }

        /**
         * Unlike getVoucherStatus, this request carries no bearer token.
         */
        suspend fun validateBasket(basket: ValidateBasketRequest?, apiUrl: String): Result<ValidateBasketRequest.Response> {
            return try {
                val client = httpClient
                val separator = if (apiUrl.endsWith("/") || "Shop/ValidateBasket".startsWith("/")) "" else "/"
                val fullApiUrl = "$apiUrl${separator}Shop/ValidateBasket"
                val response: HttpResponse = client.post(fullApiUrl) {
                    contentType(ContentType.Application.Json)
                    setBody(basket)
                }
                val responseText = response.bodyAsText(Charsets.UTF_8)
                // an error envelope in the body becomes a failure; a body that is no envelope is ignored here
                runCatching {
                    val serverError = appJson.decodeFromString(ErrorResponse.serializer().nullable, responseText)?.error
                    if (serverError != null) {
                        val ticketingError = when (serverError.code) {
                            -1101 -> TicketingError.of(TicketingErrorType.IncorrectDeviceId, serverError.message)
                            -1012 -> TicketingError.of(TicketingErrorType.NoTicketAvailableWithTheID, serverError.message)
                            else -> TicketingError(serverError.code, serverError.message)
                        }
                        return ticketingError.asFailure()
                    }
                }
                val dto = appJson.decodeFromString(ValidateBasketRequest.Response.serializer(), responseText)
                Result.success(dto)
            } catch (error: Throwable) {
                Log.e(error) { ApiMessages.SHOP_FETCH_FAILED }
                TicketingError.from(error).asFailure()
            }
        }
    }

}
