/*
 * Implements the rental API over a Ktor client: each suspend method builds a URL from baseUrl,
 * sends a JSON request with the caller's token passed to ClientPlugins.setAuthorization and a body
 * built by ModelMappers, and turns the reply into a Result. A 401 status becomes an unauthorized
 * failure before any body is decoded. Otherwise the decoded DTO's error object, when present,
 * becomes a RentalError failure. Thrown exceptions are mapped through ErrorResults, and the
 * invoice and pause calls then rewrap a success as their domain response.
 */
package app.rental

import http.ClientPlugins
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import java.io.IOException
import kotlinx.serialization.SerializationException
import rental.api.DeleteUidRequest
import rental.api.InvoiceRequest
import rental.api.InvoiceResponse
import rental.api.PauseRentRequest
import rental.api.PauseRentResponse
import rental.api.RentalApi
import telvonia.ErrorException
import telvonia.ErrorResults
import telvonia.RentalError
import telvonia.http.BaseResponse
import telvonia.http.DeleteUidResponse
import telvonia.http.Invoice
import telvonia.http.PauseRent

// Endpoint calls that fetch an invoice, delete a UID card and pause a rental, with their error mapping.
class RentalService(
    private val baseUrl: String,
    private val client: HttpClient,
) : RentalApi {
    /**
     * Keeps the decoded Invoice.Response in an intermediate Result so error mapping finishes
     * before conversion, then returns only its document field.
     */
    override suspend fun getRentalInvoice(request: InvoiceRequest): Result<InvoiceResponse> {
        val result: Result<Invoice.Response> = try {
            // No slash handling is done: a baseUrl of "api" gives
            // "api/Rental/Pdfconverter/RentalInvoice", and a baseUrl ending in a slash would give
            // a double slash.
            val url = baseUrl + "/Rental" + "/Pdfconverter/RentalInvoice"
            val response = client.request {
                url(url)
                method = HttpMethod.Post
                contentType(ContentType.Application.Json)
                ClientPlugins.setAuthorization(this, request.token)
                setBody(ModelMappers.toLongListDto(request))
            }
            // Tested before decoding, so a 401 reply is reported as unauthorized whatever its body
            // contains.
            if (response.status == HttpStatusCode.Unauthorized) {
                ErrorResults.toFailure(RentalError.unauthorized())
            } else {
                val dto = response.body<Invoice.Response>()
                // Only responses that carry an error object can report a server-side failure
                val error = (dto as? BaseResponse)?.error
                if (error != null) {
                    ErrorResults.toFailure(RentalError(error.messageId, error.message))
                } else {
                    Result.success(dto)
                }
            }
        } catch (e: HttpRequestTimeoutException) {
            ErrorResults.mapTimeout(e, RentalError.requestTimedOut())
        } catch (e: IOException) {
            ErrorResults.mapNetwork(e, RentalError.noInternet())
        } catch (e: SerializationException) {
            ErrorResults.mapSerialization(e, RentalError.serializationError())
        } catch (e: ResponseException) {
            // ResponseException is only thrown when the client is set up to validate status codes;
            // the Throwable branch after it catches everything not matched above.
            ErrorResults.mapResponse(e, RentalError.internalError())
        } catch (e: Throwable) {
            ErrorResults.mapUnexpected(e, RentalError.internalError())
        }
        // The cast requires every failure built above to hold an ErrorException; its RentalError
        // is rewrapped unchanged into the returned failure.
        return if (result.isFailure) {
            val exception = result.exceptionOrNull() as ErrorException
            ErrorResults.toFailure(exception.error)
        } else {
            // A success always holds a value here, so the !! cannot fail.
            Result.success(InvoiceResponse(result.getOrNull()!!.document))
        }
    }

    /**
     * Sends a DELETE carrying a JSON body and returns the try expression directly, since success
     * needs no conversion and yields Unit.
     */
    override suspend fun deleteUidCard(request: DeleteUidRequest): Result<Unit> {
        return try {
            val url = baseUrl + "/Rental/DeleteUidCard"
            val response = client.request {
                url(url)
                method = HttpMethod.Delete
                contentType(ContentType.Application.Json)
                ClientPlugins.setAuthorization(this, request.token)
                setBody(ModelMappers.toTokenRequestDto(request))
            }
            if (response.status == HttpStatusCode.Unauthorized) {
                ErrorResults.toFailure(RentalError.unauthorized())
            } else {
                val dto = response.body<DeleteUidResponse>()
                val error = (dto as? BaseResponse)?.error
                if (error != null) {
                    ErrorResults.toFailure(RentalError(error.messageId, error.message))
                } else {
                    Result.success(Unit)
                }
            }
        } catch (e: HttpRequestTimeoutException) {
            ErrorResults.mapTimeout(e, RentalError.requestTimedOut())
        } catch (e: IOException) {
            ErrorResults.mapNetwork(e, RentalError.noInternet())
        } catch (e: SerializationException) {
            ErrorResults.mapSerialization(e, RentalError.serializationError())
        } catch (e: ResponseException) {
            ErrorResults.mapResponse(e, RentalError.internalError())
        } catch (e: Throwable) {
            ErrorResults.mapUnexpected(e, RentalError.internalError())
        }
    }

    /**
     * Unlike the other two calls, the error is read straight from PauseRent.Response without a
     * BaseResponse cast.
     */
    override suspend fun pauseRent(request: PauseRentRequest): Result<PauseRentResponse> {
        val result: Result<PauseRent.Response> = try {
            val url = baseUrl + "/Rental/PauseRent"
            val response = client.request {
                url(url)
                method = HttpMethod.Post
                contentType(ContentType.Application.Json)
                ClientPlugins.setAuthorization(this, request.token)
                setBody(ModelMappers.toTimeRangeDto(request))
            }
            if (response.status == HttpStatusCode.Unauthorized) {
                ErrorResults.toFailure(RentalError.unauthorized())
            } else {
                val dto = response.body<PauseRent.Response>()
                val error = dto.error
                if (error != null) {
                    ErrorResults.toFailure(RentalError(error.messageId, error.message))
                } else {
                    Result.success(dto)
                }
            }
        } catch (e: HttpRequestTimeoutException) {
            ErrorResults.mapTimeout(e, RentalError.requestTimedOut())
        } catch (e: IOException) {
            ErrorResults.mapNetwork(e, RentalError.noInternet())
        } catch (e: SerializationException) {
            ErrorResults.mapSerialization(e, RentalError.serializationError())
        } catch (e: ResponseException) {
            ErrorResults.mapResponse(e, RentalError.internalError())
        } catch (e: Throwable) {
            ErrorResults.mapUnexpected(e, RentalError.internalError())
        }
        return if (result.isFailure) {
            val exception = result.exceptionOrNull() as ErrorException
            ErrorResults.toFailure(exception.error)
        } else {
            // A reply without an error must also carry a rent; this !! runs outside the try, so a
            // null rent throws to the caller instead of becoming a RentalError failure.
            Result.success(PauseRentResponse(ModelMappers.toRent(result.getOrNull()!!.rent!!)))
        }
    }

}
