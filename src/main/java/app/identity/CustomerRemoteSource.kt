/*
 * Sends customer account requests (marketing confirmation and deactivation) as JSON POSTs to the
 * configured base URL and turns the outcome into a Result of either the typed response or a
 * LibError. Each call reads the whole body as text and first tries to decode it as an
 * ErrorResponse; a non-null error inside it ends the call as a Failure, and otherwise the same
 * text is decoded into the typed response. Exceptions are turned into LibError categories by the
 * order of the catch clauses. The HTTP client, JSON decoder and logger all come from the shared
 * ServiceLocator.
 */
package app.identity

import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import personalization.Configuration
import personalization.api.ConfirmMarketingRequest
import personalization.api.ConfirmMarketingResponse
import personalization.api.DeactivateAccountRequest
import personalization.api.DeactivateAccountResponse
import personalization.api.LibError
import personalization.errors.ErrorType
import personalization.http.headers
import personalization.result.Result
import java.io.IOException
import java.net.SocketTimeoutException

object CustomerRemoteSource {

    suspend fun confirmMarketing(
        configuration: Configuration,
        sessionToken: String,
        data: ConfirmMarketingRequest?
    ): Result<ConfirmMarketingResponse, LibError> = try {
        val baseURL = configuration.baseURL
        val url = buildString {
            append(baseURL)
            // The path literal begins with "/", so this always appends an empty string, and the
            // URL is baseURL followed directly by the path.
            append(if (!baseURL.endsWith("/") && !"/TicketShop/Customer/ConfirmMarketing".startsWith("/")) "/" else "")
            append("/TicketShop/Customer/ConfirmMarketing")
        }

        val response =
            ServiceLocator.httpClient.post(url) {
                headers(sessionToken)
                contentType(ContentType.Application.Json)
                setBody(data)
            }.bodyAsText()

        // An error envelope in the body is reported instead of the typed response.
        runCatching {
            val responseBody =
                ServiceLocator.json.decodeFromString<ErrorResponse?>(response)

            responseBody?.error?.let {
                // runCatching and let are inline, so this return leaves confirmMarketing itself
                // and skips the success decode below. An envelope whose error is null also falls
                // through.
                return Result.Failure(
                    LibError(
                        error = it.error,
                        message = it.message
                    )
                )
            }
        }
        // A body that matches neither shape throws SerializationException here, which the catch
        // below turns into the generic internal error.
        Result.Success(ServiceLocator.json.decodeFromString<ConfirmMarketingResponse>(response))

    } catch (e: ClientRequestException) {
        ServiceLocator.logger.e(e) { "Client request error" }
        LibError.fromClientRequest(e)
    } catch (e: ServerResponseException) {
        ServiceLocator.logger.e(e) { "Server response error" }
        LibError.fromServerResponse(e)
    } catch (e: SocketTimeoutException) {
        ServiceLocator.logger.e(e) { "Socket timeout" }
        LibError.failure(ErrorType.RequestTimeOut)
    } catch (e: ConnectTimeoutException) {
        ServiceLocator.logger.e(e) { "Connect timeout" }
        LibError.failure(ErrorType.RequestTimeOut)
    } catch (e: HttpRequestTimeoutException) {
        ServiceLocator.logger.e(e) { "Request timeout" }
        LibError.failure(ErrorType.RequestTimeOut)
    } catch (e: IOException) {
        // Every other IOException, whatever its cause, is reported as NoInternetConnection.
        ServiceLocator.logger.e(e) { "No internet connection" }
        LibError.failure(ErrorType.NoInternetConnection)
    } catch (e: SerializationException) {
        ServiceLocator.logger.e(e) { "Serialization error" }
        Result.Failure(LibError.internalError())
    } catch (e: ResponseException) {
        ServiceLocator.logger.e(e) { "Response error" }
        // Only ResponseExceptions not caught by the two clauses above arrive here. A 401 status
        // maps to Unauthorized, and any other status maps to the generic internal error.
        if (e.response.status == HttpStatusCode.Unauthorized) {
            LibError.failure(ErrorType.Unauthorized)
        } else {
            Result.Failure(LibError.internalError())
        }
    } catch (t: Throwable) {
        ServiceLocator.logger.e(t) { "Unexpected error" }

        // This is the last resort. A throwable with a message gives InternalError carrying that
        // text, and one with a null message gives the plain internalError.
        t.message?.let { detail ->
            LibError.failure(ErrorType.InternalError, detail)
        }
            ?: Result.Failure(LibError.internalError())
    }


    /**
     * Follows the same request, envelope check and error mapping as confirmMarketing, differing
     * only in the path and the response type, so any change to one flow should be made to both.
     */
    suspend fun deactivateCustomer(
        configuration: Configuration,
        sessionToken: String,
        data: DeactivateAccountRequest?
    ): Result<DeactivateAccountResponse, LibError> = try {
        val baseURL = configuration.baseURL
        val url = buildString {
            append(baseURL)
            append(if (!baseURL.endsWith("/") && !"/TicketShop/Customer/Deactivate".startsWith("/")) "/" else "")
            append("/TicketShop/Customer/Deactivate")
        }

        val response =
            ServiceLocator.httpClient.post(url) {
                headers(sessionToken)
                contentType(ContentType.Application.Json)
                setBody(data)
            }.bodyAsText()

        // An error envelope in the body is reported instead of the typed response.
        runCatching {
            val responseBody =
                ServiceLocator.json.decodeFromString<ErrorResponse?>(response)

            // This return is non-local as well, so it leaves deactivateCustomer with the server's
            // error and message.
            responseBody?.error?.let {
                return Result.Failure(
                    LibError(
                        error = it.error,
                        message = it.message
                    )
                )
            }
        }

        // A decode failure here is caught as a SerializationException and becomes the generic
        // internal error.
        Result.Success(ServiceLocator.json.decodeFromString<DeactivateAccountResponse>(response))
    } catch (e: ClientRequestException) {
        ServiceLocator.logger.e(e) { "Client request error" }
        LibError.fromClientRequest(e)
    } catch (e: ServerResponseException) {
        ServiceLocator.logger.e(e) { "Server response error" }
        LibError.fromServerResponse(e)
    } catch (e: SocketTimeoutException) {
        ServiceLocator.logger.e(e) { "Socket timeout" }
        LibError.failure(ErrorType.RequestTimeOut)
    } catch (e: ConnectTimeoutException) {
        ServiceLocator.logger.e(e) { "Connect timeout" }
        LibError.failure(ErrorType.RequestTimeOut)
    } catch (e: HttpRequestTimeoutException) {
        ServiceLocator.logger.e(e) { "Request timeout" }
        LibError.failure(ErrorType.RequestTimeOut)
    } catch (e: IOException) {
        ServiceLocator.logger.e(e) { "No internet connection" }
        LibError.failure(ErrorType.NoInternetConnection)
    } catch (e: SerializationException) {
        ServiceLocator.logger.e(e) { "Serialization error" }
        Result.Failure(LibError.internalError())
    } catch (e: ResponseException) {
        ServiceLocator.logger.e(e) { "Response error" }
        if (e.response.status == HttpStatusCode.Unauthorized) {
            LibError.failure(ErrorType.Unauthorized)
        } else {
            Result.Failure(LibError.internalError())
        }
    } catch (t: Throwable) {
        ServiceLocator.logger.e(t) { "Unexpected error" }

        // Returns InternalError with the throwable's message when it has one, and otherwise the
        // plain internalError.
        t.message?.let { detail ->
            LibError.failure(ErrorType.InternalError, detail)
        }
            ?: Result.Failure(LibError.internalError())
    }

}
