/*
 * Reads the rental state and the rental history by POSTing JSON with a bearer token through Ktor.
 * Each method evaluates one try expression to a Result of the raw reply. A 401 or a reply's
 * errorData becomes a RentalError failure, and each caught exception type picks its own
 * RentalError through toFailure. The Result is then unwrapped: a failure down to its RentalError,
 * and a success into the API's response type.
 */
package app.rental

import api.ApiException2
import app.rental.data.RentalStatus
import http.HistoricRentalsResponsePayload
import telvonia.http.RentalResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.SerializationException
import network.ServerException
import rental.api.HistoricRentalsRequest
import rental.api.HistoricRentalsResponse
import rental.api.RentalApi
import rental.api.StateRequest
import rental.api.StateResponse
import telvonia.ErrorException
import telvonia.RentalError
import telvonia.toFailure
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException

class RentalService(
    private val baseUrl: String,
    private val httpClient: HttpClient
) : RentalApi {

    /**
     * Posts to /Rental/State and returns the reply's status code decoded by RentalStatus.fromCode,
     * along with the rental order when the reply has one.
     */
    override suspend fun getRentalState(request: StateRequest): Result<StateResponse> {
        val result: Result<RentalResponse> = try {
            val httpResponse = httpClient.post("$baseUrl/Rental/State") {
                contentType(ContentType.Application.Json)
                // bearerAuth sends the token as an Authorization header with the Bearer scheme.
                bearerAuth(request.authToken)
                // The body is the DTO from toTokenDto, written as JSON per the content type set
                // above.
                setBody(request.toTokenDto())
            }

            // A 401 is mapped before the body is read, so an unauthorized response never reaches
            // deserialization or the errorData check.
            if (httpResponse.status == HttpStatusCode.Unauthorized) {
                // toFailure on the RentalError yields the failed Result directly, and the if
                // expression itself is the try's value.
                RentalError.unauthorized().toFailure()
            } else {
                // body decodes the reply into RentalResponse. A decoding exception leaves the try
                // and is mapped by the catches below.
                val data = httpResponse.body<RentalResponse>()
                val errorData = data.errorData
                // A non-null errorData makes the call a failure even when the HTTP status is a
                // success; only a body without errorData is passed on.
                if (errorData != null) {
                    // The reply's errorId and message become the RentalError's two fields.
                    RentalError(errorData.errorId, errorData.message).toFailure()
                } else {
                    Result.success(data)
                }
            }
        } catch (error: ServerException) {
            // Catch order matters: ServerException, IOException and SerializationException must
            // come before the Throwable catch-all, or their specific RentalError mapping would be
            // lost.
            error.toFailure(RentalError.requestTimedOut())
        } catch (error: IOException) {
            error.toFailure(RentalError.noInternet())
        } catch (error: SerializationException) {
            error.toFailure(RentalError.serializationError())
        } catch (error: ApiException2) {
            error.toFailure(RentalError.internalError())
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            // CancellationException is rethrown above, so a cancelled coroutine propagates its
            // cancellation instead of returning an internal-error failure here.
            error.toFailure(RentalError.internalError())
        }

        // Failures carry an ErrorException; pass on only its RentalError
        if (result.isFailure) {
            // The cast relies on every failure built in the try block, from toFailure on a
            // RentalError or on a caught exception, holding an ErrorException; a failure carrying
            // any other throwable would throw ClassCastException here.
            return (result.exceptionOrNull() as ErrorException).error.toFailure()
        }
        // Safe to assert non-null because the failure case has already returned above.
        val data = result.getOrNull()!!
        return Result.success(
            StateResponse(
                rentalStatus = RentalStatus.fromCode(data.rentalStatus),
                rentalOrder = data.rentalOrder?.toRentalOrder()
            )
        )
    }

    /**
     * Mirrors getRentalState: same status, errorData and exception mapping, only the endpoint,
     * body and payload type differ.
     */
    override suspend fun getHistoricRentals(request: HistoricRentalsRequest): Result<HistoricRentalsResponse> {
        val result: Result<HistoricRentalsResponsePayload> = try {
            val httpResponse = httpClient.post("$baseUrl/Rental/HistoricRentals") {
                contentType(ContentType.Application.Json)
                bearerAuth(request.authToken)
                // The history call's body is the DTO from toPriceDetailsDto.
                setBody(request.toPriceDetailsDto())
            }

            if (httpResponse.status == HttpStatusCode.Unauthorized) {
                RentalError.unauthorized().toFailure()
            } else {
                val data = httpResponse.body<HistoricRentalsResponsePayload>()
                val errorData = data.errorData
                if (errorData != null) {
                    RentalError(errorData.errorId, errorData.message).toFailure()
                } else {
                    Result.success(data)
                }
            }
        } catch (error: ServerException) {
            // ServerException again maps to requestTimedOut. Each catch only chooses which
            // RentalError goes with the exception.
            error.toFailure(RentalError.requestTimedOut())
        } catch (error: IOException) {
            error.toFailure(RentalError.noInternet())
        } catch (error: SerializationException) {
            error.toFailure(RentalError.serializationError())
        } catch (error: ApiException2) {
            error.toFailure(RentalError.internalError())
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            error.toFailure(RentalError.internalError())
        }

        // Failures carry an ErrorException; pass on only its RentalError
        if (result.isFailure) {
            // Only the RentalError survives, and the exception that wrapped it is dropped.
            return (result.exceptionOrNull() as ErrorException).error.toFailure()
        }
        val data = result.getOrNull()!!
        return Result.success(
            HistoricRentalsResponse(
                rentals = data.bookings?.map { it.toRentalOrder() }.orEmpty()
            )
        )
    }
}
