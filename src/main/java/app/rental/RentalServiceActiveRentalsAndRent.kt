/*
 * Sends rental requests over HTTP and returns every outcome as a Result holding either a public
 * response model or an error built from RentalError. Each method posts a JSON body with a bearer
 * token and checks one status before decoding. It then treats an error field in the decoded DTO as
 * a failure and maps thrown exceptions to RentalError categories. Only a success DTO is folded
 * into the public response. The base URL and client are fixed at construction, and no state
 * changes between calls.
 */
package app.rental

import rental.api.ActiveRentalsRequest
import rental.api.ActiveRentalsResponse
import rental.api.RentRequest
import rental.api.RentResponse
import rental.api.RentalApi
import telvonia.ErrorException
import telvonia.RentalError
import telvonia.http.ActiveRentals
import telvonia.http.Rent
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import java.io.IOException

/**
 * HTTP implementation of [RentalApi] using Ktor Client.
 *
 * Each method:
 *  1. Builds the full URL by appending the controller/action path to [baseUrl].
 *  2. Converts the public request model to the matching rental-manager/http DTO.
 *  3. POSTs the token as the Authorization header and the DTO as the JSON body.
 *  4. Maps the DTO response back to the public response model.
 *
 * Failures are reported as [RentalError]s wrapped in [ErrorException].
 */
class RentalService(
    private val baseUrl: String,  // e.g. "https://gateway.example"
    private val httpClient: HttpClient,
) : RentalApi {

    // ── Rental ────────────────────────────────────────────────────────────────

    override suspend fun activeRentals(
        request: ActiveRentalsRequest,
    ): Result<ActiveRentalsResponse> = runCatching<Result<ActiveRentals.Response>> {
        // The block itself yields a Result, so runCatching produces a Result of a Result;
        // getOrElse below unwraps the outer layer and turns thrown exceptions into failures, so a
        // single Result reaches fold.
        httpClient
            .post("$baseUrl/Rental/ActiveRentals") {
                contentType(ContentType.Application.Json)
                bearerAuth(request.token)
                // The token travels only in the Authorization header, while toDto supplies the
                // JSON body.
                setBody(request.toDto())
            }
            .let { httpResponse ->
                // This status is turned into its own error without reading the body.
                if (httpResponse.status == eb.x_2.j()) {
                    // A reply with this status never reaches body decoding.
                    Result.failure(RentalError.httpStatusError().toException())
                } else {
                    // Decoding can throw; such exceptions leave this block and are mapped by the
                    // getOrElse branches.
                    val response = httpResponse.body<ActiveRentals.Response>()
                    val error = response.error
                    // A reply that decodes still fails when it carries an error, keeping the
                    // server's messageId and message.
                    if (error != null) {
                        Result.failure(RentalError(error.messageId, error.message).toException())
                    } else {
                        // The DTO goes on to fold, where a null bookings list becomes empty, so a
                        // reply with no bookings gives ActiveRentalsResponse(emptyList()).
                        Result.success(response)
                    }
                }
            }
    }.getOrElse {
        // Branches are tested in order, so the first matching type picks the error; an IOException
        // not caught earlier becomes noInternet, and anything unmatched becomes internalError.
        when (it) {
            is dc.Z0_2 ->
                Result.failure(RentalError.requestTimedOut().toException())

            is IOException ->
                Result.failure(RentalError.noInternet().toException())

            is sc.j_2 ->
                Result.failure(RentalError.serializationError().toException())

            is Qa.g_2 ->
                Result.failure(RentalError.internalError().toException())

            else ->
                Result.failure(RentalError.internalError().toException())
        }
    }.fold(
        onSuccess = { response ->
            val rentalOrder = response.bookings?.map { it.toRentalOrder() } ?: emptyList()
            Result.success(ActiveRentalsResponse(rentalOrder))
        },
        onFailure = {
            Result.failure((it as ErrorException).error.toException())
        },
    )

    /**
     * Follows the same request, status check, error mapping and fold as activeRentals against the
     * Rent path, but the response holds one booking converted into a single rental order.
     */
    override suspend fun rent(
        request: RentRequest,
    ): Result<RentResponse> = runCatching<Result<Rent.Response>> {
        httpClient
            .post("$baseUrl/Rental/Rent") {
                contentType(ContentType.Application.Json)
                bearerAuth(request.token)
                setBody(request.toDto())
            }
            .let { httpResponse ->
                // This status is turned into its own error without reading the body.
                if (httpResponse.status == eb.x_2.j()) {
                    Result.failure(RentalError.httpStatusError().toException())
                } else {
                    val response = httpResponse.body<Rent.Response>()
                    val error = response.error
                    if (error != null) {
                        // A server-reported error here takes the same failure path as in
                        // activeRentals, before fold sees it.
                        Result.failure(RentalError(error.messageId, error.message).toException())
                    } else {
                        Result.success(response)
                    }
                }
            }
    }.getOrElse {
        when (it) {
            is dc.Z0_2 ->
                Result.failure(RentalError.requestTimedOut().toException())

            is IOException ->
                Result.failure(RentalError.noInternet().toException())

            is sc.j_2 ->
                Result.failure(RentalError.serializationError().toException())

            is Qa.g_2 ->
                Result.failure(RentalError.internalError().toException())

            else ->
                Result.failure(RentalError.internalError().toException())
        }
    }.fold(
        onSuccess = { response ->
            val rentalOrder = response.booking!!.toRentalOrder()
            Result.success(RentResponse(rentalOrder))
        },
        onFailure = {
            Result.failure((it as ErrorException).error.toException())
        },
    )
}
