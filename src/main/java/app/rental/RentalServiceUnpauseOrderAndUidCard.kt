/*
 * Three rental calls share one shape. Each is a Ktor POST with a JSON content type and the token
 * set by accessTokenHeader, with a 401 check before decoding and an error-object check after it. A
 * catch chain follows, whose helper extensions each attach the RentalError for their exception
 * type. pauseUnpauseRent and createRentalOrder then unwrap a failure to its RentalError and reduce
 * a success to a smaller response, while updateUidCard returns its try expression as is. Fixed
 * cases are used as values such as RentalError.Unauthorized, while reply errors build a
 * RentalError from messageId and message.
 */
package app.rental

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import java.io.IOException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.serialization.SerializationException
import networkerrors.toIoRequestFailure
import networkerrors.toResponseRequestFailure
import parsingerrors.toSerializationRequestFailure
import rental.api.CreateRentalOrderRequest
import rental.api.CreateRentalOrderResponse
import rental.api.RentalApi
import rental.api.UnpauseRentRequest
import rental.api.UnpauseRentResponse
import rental.api.UpdateUidRequest
import telvonia.ErrorException
import telvonia.RentalError
import telvonia.http.BaseResponse
import telvonia.http.CreateRentalOrder
import telvonia.http.UnpauseRent
import telvonia.http.UpdateUidResponse
import telvonia.toResultFailure
import timeouterrors.toTimeoutRequestFailure
import unhandlederrors.toUnhandledRequestFailure

// Rental endpoint calls: each posts a JSON request with the access token and turns
// the reply or any failure into a result carrying a RentalError.
internal class RentalService(
    private val baseUrl: String,
    private val client: HttpClient,
) : RentalApi {
    /**
     * Posts an unpause request. A success is reduced to the rental order from the reply. Every
     * failure, whether from the transport, parsing or an error in the reply, comes back as a
     * RentalError failure.
     */
    override suspend fun pauseUnpauseRent(request: UnpauseRentRequest): Result<UnpauseRentResponse> {
        val result: Result<UnpauseRent.Response> = try {
            // post without a URL argument relies on url() in the block, which sets the whole
            // address from baseUrl and the path.
            val response = client.post {
                url(baseUrl + "/Rental/UnpauseRent")
                contentType(ContentType.Application.Json)
                // The token is sent in a header and is not part of the JSON body.
                accessTokenHeader(request.accessToken)
                // The body is the DTO from toDto, written as JSON per the content type above.
                setBody(request.toDto())
            }
            // A 401 is checked before the body is read, so an unauthorized reply becomes
            // Unauthorized without any attempt to parse it.
            if (response.status == HttpStatusCode.Unauthorized) {
                RentalError.Unauthorized.toResultFailure()
            } else {
                // Decoded only after the 401 check. A decoding exception leaves the try and is
                // mapped by one of the catches below.
                val dto = response.body<UnpauseRent.Response>()
                // A reply that parses but carries an error object becomes a failure built from its
                // messageId and message, even when the status is not 401.
                dto.error?.let { RentalError(it.messageId, it.message).toResultFailure() } ?: Result.success(dto)
            }
        } catch (e: TimeoutCancellationException) {
            // Caught first so a time-out from withTimeout is reported as RequestTimedOut before
            // the Throwable catch can take it.
            e.toTimeoutRequestFailure(RentalError.RequestTimedOut)
        } catch (e: IOException) {
            e.toIoRequestFailure(RentalError.NoInternet)
        } catch (e: SerializationException) {
            e.toSerializationRequestFailure(RentalError.SerializationError)
        } catch (e: ResponseException) {
            // Ktor throws ResponseException for an error status when response validation is on,
            // and it maps to InternalError.
            e.toResponseRequestFailure(RentalError.InternalError)
        } catch (e: Throwable) {
            e.toUnhandledRequestFailure(RentalError.InternalError)
        }
        // Failures always carry an ErrorException; its error is passed on as this call's failure.
        if (result.isFailure) {
            return (result.exceptionOrNull() as ErrorException).error.toResultFailure()
        }
        // Only the reply's rental, converted by toRentalOrder, is returned, and the rest of the
        // reply is dropped.
        return Result.success(UnpauseRentResponse(result.getOrNull()!!.rental!!.toRentalOrder()))
    }

    /**
     * Posts a create-order request. On success it returns only the booking id and redirect URL
     * from the reply.
     */
    override suspend fun createRentalOrder(request: CreateRentalOrderRequest): Result<CreateRentalOrderResponse> {
        val result: Result<CreateRentalOrder.Response> = try {
            val response = client.post {
                url(baseUrl + "/Rental/CreateRentalOrder")
                contentType(ContentType.Application.Json)
                // Same token header, body and checks as pauseUnpauseRent; only the endpoint and
                // reply type differ.
                accessTokenHeader(request.accessToken)
                setBody(request.toDto())
            }
            if (response.status == HttpStatusCode.Unauthorized) {
                RentalError.Unauthorized.toResultFailure()
            } else {
                val dto = response.body<CreateRentalOrder.Response>()
                // With no error, let yields null and the elvis wraps the decoded reply as success.
                dto.error?.let { RentalError(it.messageId, it.message).toResultFailure() } ?: Result.success(dto)
            }
        } catch (e: TimeoutCancellationException) {
            e.toTimeoutRequestFailure(RentalError.RequestTimedOut)
        } catch (e: IOException) {
            e.toIoRequestFailure(RentalError.NoInternet)
        } catch (e: SerializationException) {
            e.toSerializationRequestFailure(RentalError.SerializationError)
        } catch (e: ResponseException) {
            e.toResponseRequestFailure(RentalError.InternalError)
        } catch (e: Throwable) {
            e.toUnhandledRequestFailure(RentalError.InternalError)
        }
        // Failures always carry an ErrorException; its error is passed on as this call's failure.
        if (result.isFailure) {
            return (result.exceptionOrNull() as ErrorException).error.toResultFailure()
        }
        // The failure case returned above, so a reply is present here.
        val dto = result.getOrNull()!!
        return Result.success(CreateRentalOrderResponse(dto.bookingId, dto.redirectUrl))
    }

    /**
     * Returns Unit on success. Unlike the two calls above, the failure results from the helpers
     * are returned directly instead of being unwrapped and rebuilt.
     */
    override suspend fun updateUidCard(request: UpdateUidRequest): Result<Unit> = try {
        val response = client.post {
            url(baseUrl + "/Rental/UpdateUidCard")
            contentType(ContentType.Application.Json)
            accessTokenHeader(request.accessToken)
            setBody(request.toDto())
        }
        // An unauthorized reply becomes the Unauthorized failure without decoding, as in the other
        // two calls.
        if (response.status == HttpStatusCode.Unauthorized) {
            RentalError.Unauthorized.toResultFailure()
        } else {
            // The reply is held as Any and checked with as? BaseResponse, so its error is read
            // only when UpdateUidResponse is a BaseResponse. Otherwise any decoded reply counts as
            // success.
            val dto: Any = response.body<UpdateUidResponse>()
            (dto as? BaseResponse)?.error?.let { RentalError(it.messageId, it.message).toResultFailure() }
                ?: Result.success(Unit)
        }
    } catch (e: TimeoutCancellationException) {
        e.toTimeoutRequestFailure(RentalError.RequestTimedOut)
    } catch (e: IOException) {
        e.toIoRequestFailure(RentalError.NoInternet)
    } catch (e: SerializationException) {
        e.toSerializationRequestFailure(RentalError.SerializationError)
    } catch (e: ResponseException) {
        e.toResponseRequestFailure(RentalError.InternalError)
    } catch (e: Throwable) {
        e.toUnhandledRequestFailure(RentalError.InternalError)
    }
}
