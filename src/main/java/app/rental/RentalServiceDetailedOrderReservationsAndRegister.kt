/*
 * Runs three rental calls through a custom RequestBuilder and HttpCall instead of plain Ktor
 * request functions. Each method fills a builder with the URL, fresh default headers, token,
 * payload and its type info, then executes it. Inside runCatching it checks the unauthorized
 * status and the reply's error field, and getOrElse turns any thrown exception into a typed
 * RentalError failure through helper extensions. detailedRentalOrder and register then unwrap that
 * failure to its RentalError and rebuild it. activeReservations hands the Result straight to
 * toRentalListResult.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package app.rental

import errors.ApiException
import errors.ServerException
import http.ApiError
import http.ClientConfig
import http.ContentTypes
import http.HttpCall
import http.HttpClient
import http.RequestBuilder
import http.typeInfo
import rental.api.ActiveReservationsRequest
import rental.api.DetailedRentalOrderRequest
import rental.api.DetailedRentalOrderResponse
import rental.api.RegisterRequest
import rental.api.RentalApi
import telvonia.ErrorResults
import telvonia.RentalError
import telvonia.RentalException
import telvonia.http.ActiveReservationsPayload
import telvonia.http.ActiveReservationsResponse
import telvonia.http.RegisterPayload
import telvonia.http.RegisterResponse
import telvonia.http.RentalOrderPayload
import telvonia.http.RentalOrderResponse
import kotlinx.serialization.SerializationException
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException

internal class RentalService(
    private val baseUrl: String,
    private val httpClient: HttpClient,
) : RentalApi {
    /**
     * Loads one rental order from /Rental/DetailedRentalOrder, sending the request's credentials
     * DTO. It returns the reply's rentalOrder converted by toRentalOrder.
     */
    override suspend fun detailedRentalOrder(
        request: DetailedRentalOrderRequest,
    ): Result<DetailedRentalOrderResponse> {
        // Failures built inside this block are returned as Result values rather than thrown, so
        // getOrElse below only sees thrown exceptions.
        val result: Result<RentalOrderResponse> = runCatching {
            // HttpCall joins the filled builder with the client, and execute sends the request and
            // returns the response checked below.
            val response = HttpCall(
                RequestBuilder().apply {
                    url("$baseUrl/Rental/DetailedRentalOrder")
                    // A new set of default headers is created for each call and installed on this
                    // builder.
                    installDefaultHeaders(ClientConfig.DefaultHeaders.create())
                    setToken(request.token)
                    body(request.toCredentialsDto())
                    // bodyType gives the type info the payload is written with, so it must match
                    // the type that toCredentialsDto returns.
                    bodyType(typeInfo<RentalOrderPayload>())
                    contentType(ContentTypes.json())
                },
                httpClient,
            ).execute()

            // The status is checked before the body is read, so an unauthorized reply is never
            // parsed as a RentalOrderResponse.
            if (response.status == ApiError.unauthorizedStatus()) {
                // The block's value is this Result. On success runCatching wraps it once more, and
                // getOrElse takes the inner Result out unchanged.
                return@runCatching ErrorResults.toFailure(RentalError.unauthorized())
            }

            // The value from receive is cast to RentalOrderResponse. A ClassCastException here is
            // caught by runCatching and ends in the unexpected-failure branch.
            val responseDto = response.call.receive(typeInfo<RentalOrderResponse>()) as RentalOrderResponse

            // A non-null error in the body makes the call a failure even when the HTTP status was
            // not unauthorized.
            responseDto.error?.let { error ->
                return@runCatching ErrorResults.toFailure(RentalError(error.messageId, error.message))
            }

            Result.success(responseDto)
        }.getOrElse {
            // The first matching branch wins, so a more specific exception type must stay above
            // any supertype it shares with a later branch.
            when (it) {
                is CancellationException -> throw it
                is ServerException -> it.toServerFailure(RentalError.requestTimedOut())
                is IOException -> it.toNetworkFailure(RentalError.noInternet())
                is SerializationException -> it.toSerializationFailure(RentalError.serializationError())
                is ApiException -> it.toApiFailure(RentalError.internalError())
                else -> it.toUnexpectedFailure(RentalError.internalError())
            }
        }

        // A failure passes on only the RentalError it carries
        if (result.isFailure) {
            // This cast requires every failure from the block above to hold a RentalException. Any
            // other throwable raises ClassCastException here, outside runCatching.
            return ErrorResults.toFailure((result.exceptionOrNull() as RentalException).error)
        }

        // This requires a successful response to carry a non-null rentalOrder. A null one throws
        // here, and nothing in this method catches it.
        return Result.success(
            DetailedRentalOrderResponse(result.getOrNull()!!.rentalOrder!!.toRentalOrder())
        )
    }

    /**
     * Lists active reservations from /Rental/ActiveReservations, with the payload built by
     * toPaymentDto.
     */
    override suspend fun activeReservations(
        request: ActiveReservationsRequest,
    ): Result<List<RentalDto>> {
        // This uses the same status check, body error check and exception mapping as
        // detailedRentalOrder. Only the endpoint and the payload and response types differ.
        return runCatching {
            val response = HttpCall(
                RequestBuilder().apply {
                    url("$baseUrl/Rental/ActiveReservations")
                    installDefaultHeaders(ClientConfig.DefaultHeaders.create())
                    setToken(request.token)
                    // The body comes from toPaymentDto and is written as
                    // ActiveReservationsPayload, the type named on the next line.
                    body(request.toPaymentDto())
                    bodyType(typeInfo<ActiveReservationsPayload>())
                    contentType(ContentTypes.json())
                },
                httpClient,
            ).execute()

            if (response.status == ApiError.unauthorizedStatus()) {
                return@runCatching ErrorResults.toFailure(RentalError.unauthorized())
            }

            // Cast like detailedRentalOrder's reply, so a mismatch ends as an unexpected failure.
            val responseDto = response.call.receive(typeInfo<ActiveReservationsResponse>()) as ActiveReservationsResponse

            responseDto.error?.let { error ->
                return@runCatching ErrorResults.toFailure(RentalError(error.messageId, error.message))
            }

            Result.success(responseDto)
        }.getOrElse {
            // Any thrown exception is turned into a failed Result here, so toRentalListResult
            // always receives a Result and never an exception.
            when (it) {
                is ServerException -> it.toServerFailure(RentalError.requestTimedOut())
                is IOException -> it.toNetworkFailure(RentalError.noInternet())
                is SerializationException -> it.toSerializationFailure(RentalError.serializationError())
                is ApiException -> it.toApiFailure(RentalError.internalError())
                else -> it.toUnexpectedFailure(RentalError.internalError())
            }
        }.toRentalListResult()
    }

    /**
     * Registers with /Rental/Register, sending the coordinates from toCoordinatesDto. A success
     * returns Unit.
     */
    override suspend fun register(
        request: RegisterRequest,
    ): Result<Unit> {
        // Only success or failure matters to the caller. Apart from its error field, the parsed
        // RegisterResponse is discarded once the checks pass.
        val result: Result<RegisterResponse> = runCatching {
            val response = HttpCall(
                RequestBuilder().apply {
                    url("$baseUrl/Rental/Register")
                    installDefaultHeaders(ClientConfig.DefaultHeaders.create())
                    setToken(request.token)
                    body(request.toCoordinatesDto())
                    bodyType(typeInfo<RegisterPayload>())
                    contentType(ContentTypes.json())
                },
                httpClient,
            ).execute()

            if (response.status == ApiError.unauthorizedStatus()) {
                return@runCatching ErrorResults.toFailure(RentalError.unauthorized())
            }

            // The reply is still decoded because its error field decides the outcome.
            val responseDto = response.call.receive(typeInfo<RegisterResponse>()) as RegisterResponse

            responseDto.error?.let { error ->
                return@runCatching ErrorResults.toFailure(RentalError(error.messageId, error.message))
            }

            Result.success(responseDto)
        }.getOrElse {
            // The same mapping as activeReservations, from ServerException down to the catch-all.
            when (it) {
                is ServerException -> it.toServerFailure(RentalError.requestTimedOut())
                is IOException -> it.toNetworkFailure(RentalError.noInternet())
                is SerializationException -> it.toSerializationFailure(RentalError.serializationError())
                is ApiException -> it.toApiFailure(RentalError.internalError())
                else -> it.toUnexpectedFailure(RentalError.internalError())
            }
        }

        // A failure passes on only the RentalError it carries
        if (result.isFailure) {
            // As in detailedRentalOrder, every failure must hold a RentalException, and only its
            // error is passed on.
            return ErrorResults.toFailure((result.exceptionOrNull() as RentalException).error)
        }

        // Reached only when the status was not unauthorized and the reply carried no error.
        return Result.success(Unit)
    }
}
