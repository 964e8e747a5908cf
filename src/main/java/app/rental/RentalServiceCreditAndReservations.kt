/*
 * Fetches credit and reservation data over Ktor. Each method sends a GET with the token as the raw
 * Authorization value and the request's DTO as the JSON body. A 401 and then a decoded error field
 * become failures, and thrown exceptions are mapped to RentalError failures through shared
 * helpers. The per-call Result is then reshaped into the API's response type. The file-level
 * suppressions let this file use internal declarations of other modules and opt into the internal
 * and experimental serialization APIs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package app.rental

import fallback.unexpectedFailure
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import java.io.IOException
import network.apiFailure
import network.ioFailure
import parsing.serializationFailure
import remote.ApiException
import rental.api.CreateReservationRequest
import rental.api.CurrentCreditRequest
import rental.api.CurrentCreditResponse
import rental.api.DetailedReservationRequest
import rental.api.RentalApi
import rental.api.Reservation
import rental.api.ReservationEntry
import telvonia.ErrorException
import telvonia.ErrorResults
import telvonia.RentalError
import telvonia.http.CreateReservation
import telvonia.http.Credit
import telvonia.http.DetailedReservation
import kotlinx.serialization.SerializationException
import server.ServerException
import timeouts.serverFailure

class RentalService(
    private val baseUrl: String,
    private val client: HttpClient,
) : RentalApi {

    /**
     * Asks /Rental/Credit for the caller's credit. The run block yields a Result of the raw
     * Credit.Response, and the code after it converts that into CurrentCreditResponse.
     */
    override suspend fun getCurrentCredit(req: CurrentCreditRequest): Result<CurrentCreditResponse> {
        // Inside the try, return@run leaves only this block with a failure, and the mapping below
        // still runs.
        val result: Result<Credit.Response> = run {
            try {
                val httpRes = client.get("$baseUrl/Rental/Credit") {
                    // The token is the header value as given, and no Bearer prefix is added here.
                    header("Authorization", req.token)
                    // The request fields go in a JSON body even though the call is a GET, so the
                    // server has to read a body on GET.
                    setBody(req.toDto())
                    // contentType marks the body as JSON, so the client's content conversion
                    // serializes the DTO.
                    contentType(ContentType.Application.Json)
                }
                // A 401 is checked before the body is read, so an unauthorized reply never reaches
                // deserialization. Its body may not match the response type.
                if (httpRes.status == HttpStatusCode.Unauthorized)
                    return@run ErrorResults.toFailure(RentalError.unauthorized())
                // call.body decodes the reply into Credit.Response through the client's configured
                // content conversion.
                val dto = httpRes.call.body<Credit.Response>()
                // A reply that decodes but carries an error is a failure, even when the HTTP
                // status was not 401.
                dto.error?.let {
                    return@run ErrorResults.toFailure(it.toDomain())
                }

                // Reached only when the status was not 401 and the reply had no error.
                Result.success(dto)
            } catch (e: ServerException) {
                // A ServerException is reported as requestTimedOut. Each helper receives the
                // caught exception and the RentalError for its case.
                serverFailure(e, RentalError.requestTimedOut())
            } catch (e: IOException) {
                ioFailure(e, RentalError.noInternet())
            } catch (e: SerializationException) {
                serializationFailure(e, RentalError.serializationError())
            } catch (e: ApiException) {
                // ApiException and the catch-all both map to internalError, but through different
                // helpers.
                apiFailure(e, RentalError.internalError())
            } catch (e: Throwable) {
                // Throwable also catches coroutine cancellation, which turns it into a failure
                // result instead of letting it propagate.
                unexpectedFailure(e, RentalError.internalError())
            }
        }

        // A failure is passed on with its rental error; a success carries the remaining free time.
        return if (result.isFailure) {
            // The cast holds because every failure built in the run block comes from
            // ErrorResults.toFailure or one of the failure helpers with a RentalError. A failure
            // of another exception type would throw ClassCastException here.
            ErrorResults.toFailure((result.exceptionOrNull() as ErrorException).error)
        } else {
            // A success whose freeTimeInMinutes is null throws NullPointerException here instead
            // of returning a failure. Only dto.error is checked before success.
            Result.success(CurrentCreditResponse(freeTimeInMinutes = result.getOrNull()!!.freeTimeInMinutes!!))
        }
    }

    /**
     * Fetches one reservation from /Rental/DetailedReservation. The header, body, 401, error-field
     * and exception handling match getCurrentCredit, and only the last conversion differs.
     */
    override suspend fun getDetailedReservation(req: DetailedReservationRequest): Result<Reservation> {
        val result: Result<DetailedReservation.Response> = run {
            try {
                val response =
                    client.get("$baseUrl/Rental/DetailedReservation") {
                        header("Authorization", req.token)
                        setBody(req.toDto())
                        contentType(ContentType.Application.Json)
                    }
                if (response.status == HttpStatusCode.Unauthorized)
                    return@run ErrorResults.toFailure(RentalError.unauthorized())
                val dto = response.call.body<DetailedReservation.Response>()
                dto.error?.let {
                    return@run ErrorResults.toFailure(it.toDomain())
                }

                Result.success(dto)
            } catch (e: ServerException) {
                serverFailure(e, RentalError.requestTimedOut())
            } catch (e: IOException) {
                ioFailure(e, RentalError.noInternet())
            } catch (e: SerializationException) {
                serializationFailure(e, RentalError.serializationError())
            } catch (e: ApiException) {
                apiFailure(e, RentalError.internalError())
            } catch (e: Throwable) {
                // Any exception not caught above ends here as internalError.
                unexpectedFailure(e, RentalError.internalError())
            }
        }

        return result.toDomain()
    }

    /**
     * Sends the new reservation's DTO as the JSON body of a GET to /Rental/Reservation, handled
     * like the two calls above.
     */
    override suspend fun createReservation(req: CreateReservationRequest): Result<ReservationEntry> {
        val result: Result<CreateReservation.Response> = run {
            try {
                val response = client.get("$baseUrl/Rental/Reservation") {
                    header("Authorization", req.token)
                    setBody(req.toDto())
                    contentType(ContentType.Application.Json)
                }

                if (response.status == HttpStatusCode.Unauthorized)
                    return@run ErrorResults.toFailure(RentalError.unauthorized())

                val dto = response.call.body<CreateReservation.Response>()

                dto.error?.let { return@run ErrorResults.toFailure(it.toDomain()) }

                Result.success(dto)
            } catch (e: ServerException) {
                serverFailure(e, RentalError.requestTimedOut())
            } catch (e: IOException) {
                ioFailure(e, RentalError.noInternet())
            } catch (e: SerializationException) {
                serializationFailure(e, RentalError.serializationError())
            } catch (e: ApiException) {
                apiFailure(e, RentalError.internalError())
            } catch (e: Throwable) {
                unexpectedFailure(e, RentalError.internalError())
            }
        }

        // Both outcomes pass through toRentalEntryResult to become a ReservationEntry result.
        return result.toRentalEntryResult()
    }
}
