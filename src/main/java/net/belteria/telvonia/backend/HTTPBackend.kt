/*
 * Implements the Backend interface over HTTP with one shared Ktor client. Each method converts its
 * public API request into a wire payload, sends it as JSON to a /Rental path under baseUrl (the
 * two provider lists use GET instead), and converts the decoded reply back into the public API
 * types. The replies are handled alike: a 401 becomes Error.unauthorized, and any other status has
 * its body decoded. A decoded BaseResponse whose error is set becomes a failure built from that
 * error's messageId and message. Thrown exceptions become timeout, io, serialization or internal
 * errors. The top-level convert functions build payloads before the send, and the ...2PublicApi
 * functions turn the internal Result into the public one, taking the Error out of each failure's
 * ErrorException.
 */
package net.belteria.telvonia.backend

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import java.io.IOException
import kotlin.Result
import kotlinx.coroutines.TimeoutCancellationException
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.SerializationException
import net.belteria.common.logger.Logger
import net.belteria.common.util.Context
import net.belteria.telvonia.Error
import net.belteria.telvonia.ErrorException
import net.belteria.telvonia.api.API
import net.belteria.telvonia.api.Backend
import net.belteria.telvonia.data.Capabilities
import net.belteria.telvonia.data.Contact
import net.belteria.telvonia.data.OperatingArea
import net.belteria.telvonia.data.OperatingAreaCapabilities
import net.belteria.telvonia.data.Provider
import net.belteria.telvonia.data.RentalState
import net.belteria.telvonia.error
import net.belteria.telvonia.http.ActiveRentals
import net.belteria.telvonia.http.ActiveReservations
import net.belteria.telvonia.http.BaseResponse
import net.belteria.telvonia.http.Booking
import net.belteria.telvonia.http.CancelReservation
import net.belteria.telvonia.http.CanceledReservation
import net.belteria.telvonia.http.CommonOption
import net.belteria.telvonia.http.Costs
import net.belteria.telvonia.http.CreateRentalOrder
import net.belteria.telvonia.http.CreateReservation
import net.belteria.telvonia.http.DetailedRentalOrder
import net.belteria.telvonia.http.DetailedReservation
import net.belteria.telvonia.http.EndRent
import net.belteria.telvonia.http.HistoricRentals
import net.belteria.telvonia.http.Location
import net.belteria.telvonia.http.Open
import net.belteria.telvonia.http.PauseRent
import net.belteria.telvonia.http.Register
import net.belteria.telvonia.http.Rent
import net.belteria.telvonia.http.RentalProvider
import net.belteria.telvonia.http.Reservation
import net.belteria.telvonia.http.State
import net.belteria.telvonia.http.UnpauseRent
import net.belteria.telvonia.http.Unregister
import net.belteria.telvonia.http.UpdateUid
import net.belteria.telvonia.http.Vehicle

/**
 * baseUrl is joined to each path by plain string concatenation, and every path starts with "/", so
 * baseUrl is expected without a trailing slash. The context is used only while building the
 * client's default request settings.
 */
class HTTPBackend(private val baseUrl: String, context: Context) : Backend {

    /**
     * One client is shared by every method of this instance. Its configuration block runs once,
     * when HTTPBackend is constructed, so any setting changed here affects all endpoints alike.
     */
    private val httpClient = HttpClient {
        // Redirect replies are followed, so the status check and body decoding in each method see
        // the final response rather than the redirect itself.
        followRedirects = true

        // Client log lines go to belteriaLogger, bodies are read with httpJson, and every request
        // carries the library's User-Agent.
        install(Logging, LoggingConfigurator(this@HTTPBackend))
        install(ContentNegotiation, ContentNegotiationConfigurator)
        // Every request asks for JSON, matching the content negotiation installed above.
        defaultRequest {
            header(HttpHeaders.Accept, ContentType.Application.Json)
            DefaultRequestConfigurator(context)(this)
        }
    }

    override suspend fun register(data: API.Register.Request): Result<Unit> {
        // Every failure is turned into a failed Result carrying the matching Error
        val result: Result<Register.Response> = try {
            // The token travels only in the Authorization header as a bearer token, while the body
            // carries just the provider id built by convert. The JSON content type lets the
            // installed content negotiation serialize the payload.
            val response = httpClient.post("$baseUrl/Rental/Register") {
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                setBody(data.convert())
            }
            // A 401 is answered without touching the body. Every other status falls through and is
            // decoded as a Register.Response.
            if (response.status == HttpStatusCode.Unauthorized) {
                Result.error(Error.unauthorized)
            } else {
                val httpResponse = response.body<Register.Response>()

                // Only a body that implements BaseResponse can report an error. For such a body, a
                // non-null error object becomes Error(messageId, message), and a null one lets the
                // decoded body through as a success.
                if (httpResponse !is BaseResponse) {
                    Result.success(httpResponse)
                } else {
                    val error = httpResponse.error
                    error?.let {
                        Result.error(Error(it.messageId, it.message))
                    } ?: Result.success(httpResponse)
                }
            }
        } catch (e: TimeoutCancellationException) {
            Result.error(Error.timeout.withMessage(e.message))
        } catch (e: IOException) {
            Result.error(Error.io.withMessage(e.message))
        } catch (e: SerializationException) {
            Result.error(Error.serialization.withMessage(e.message))
        } catch (e: ClientRequestException) {
            Result.error(Error.internal.withMessage(e.message))
        } catch (e: Throwable) {
            Result.error(Error.internal.withMessage(e.message))
        }
        // The decoded body is used only to detect an error. The mapper drops it and returns Unit
        // on success.
        return RegisterResponse2PublicApi(result)
    }

    /**
     * Mirrors register step for step, but posts an Unregister payload to /Rental/UnRegister. A
     * success again carries nothing beyond Unit.
     */
    override suspend fun unregister(data: API.Unregister.Request): Result<Unit> {
        // Every failure is turned into a failed Result carrying the matching Error
        val result: Result<Unregister.Response> = try {
            val response = httpClient.post("$baseUrl/Rental/UnRegister") {
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                setBody(data.convert())
            }
            if (response.status == HttpStatusCode.Unauthorized) {
                Result.error(Error.unauthorized)
            } else {
                val httpResponse = response.body<Unregister.Response>()

                if (httpResponse !is BaseResponse) {
                    Result.success(httpResponse)
                } else {
                    val error = httpResponse.error
                    error?.let {
                        Result.error(Error(it.messageId, it.message))
                    } ?: Result.success(httpResponse)
                }
            }
        } catch (e: TimeoutCancellationException) {
            Result.error(Error.timeout.withMessage(e.message))
        } catch (e: IOException) {
            Result.error(Error.io.withMessage(e.message))
        } catch (e: SerializationException) {
            Result.error(Error.serialization.withMessage(e.message))
        } catch (e: ClientRequestException) {
            Result.error(Error.internal.withMessage(e.message))
        } catch (e: Throwable) {
            Result.error(Error.internal.withMessage(e.message))
        }
        return UnregisterResponse2PublicApi(result)
    }

    /**
     * Unlike most calls, this one needs no public mapper. The decoded response is discarded after
     * its error check, and Unit is produced right here.
     */
    override suspend fun updateUid(data: API.UpdateUid.Request): Result<Unit> {
        return try {
            val response = httpClient.post("${baseUrl}/Rental/UpdateUidCard") {
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                // The explicit type argument fixes the type information used to serialize the body
                // to UpdateUid.Payload, which is also what convert returns.
                setBody<UpdateUid.Payload>(data.convert())
            }
            when (response.status) {
                HttpStatusCode.Unauthorized -> Result.error(Error.unauthorized)
                else -> {
                    // Every other status reaches this point, so its body is decoded as the
                    // UpdateUid response, which may carry an error.
                    val r = response.body<UpdateUid.Response>()
                    // a body carrying an error object is reported as that error
                    val apiError = (r as? BaseResponse)?.error
                    if (apiError != null) {
                        Result.error(Error(apiError.messageId, apiError.message))
                    } else {
                        Result.success(Unit)
                    }
                }
            }
        } catch (e: TimeoutCancellationException) {
            Result.error(Error.timeout.withMessage(e.message))
        } catch (e: IOException) {
            Result.error(Error.io.withMessage(e.message))
        } catch (e: SerializationException) {
            Result.error(Error.serialization.withMessage(e.message))
        } catch (e: ClientRequestException) {
            Result.error(Error.internal.withMessage(e.message))
        } catch (e: Throwable) {
            Result.error(Error.internal.withMessage(e.message))
        }
    }

    /**
     * Sends vehicle, optional location, reservation, operating area and order id, all packed by
     * convert. The internal result is converted to the public response only after the try block
     * ends.
     */
    override suspend fun rent(data: API.Rent.Request): Result<API.Rent.Response> {
        val result: Result<Rent.Response> = try {
            val response = httpClient.post("${baseUrl}/Rental/Rent") {
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                setBody<Rent.Payload>(data.convert())
            }
            // The when has a single special case. Every status other than 401 goes to the decode
            // branch.
            when (response.status) {
                HttpStatusCode.Unauthorized -> Result.error(Error.unauthorized)
                else -> {
                    val r: Rent.Response = response.body()
                    // a body carrying an error object is reported as that error
                    val apiError = (r as? BaseResponse)?.error
                    if (apiError != null) {
                        Result.error(Error(apiError.messageId, apiError.message))
                    } else {
                        Result.success(r)
                    }
                }
            }
        } catch (e: TimeoutCancellationException) {
            Result.error(Error.timeout.withMessage(e.message))
        } catch (e: IOException) {
            Result.error(Error.io.withMessage(e.message))
        } catch (e: SerializationException) {
            Result.error(Error.serialization.withMessage(e.message))
        } catch (e: ClientRequestException) {
            Result.error(Error.internal.withMessage(e.message))
        } catch (e: Throwable) {
            Result.error(Error.internal.withMessage(e.message))
        }
        // RentResponse2PublicApi runs outside the try, so anything thrown while converting the
        // booking reaches the caller as an exception rather than as an Error.
        return RentResponse2PublicApi(result)
    }
    /**
     * Posts provider, order, payment id, pay status and the cancel flag. On success, the reply's
     * rentalOrderId and redirectUrl are the only fields the public response keeps.
     */
    override suspend fun createRentalOrder(
        data: API.CreateRentalOrder.Request
    ): Result<API.CreateRentalOrder.Response> {
        val result: Result<CreateRentalOrder.Response> = try {
            val httpRequest = httpClient.post("$baseUrl/Rental/CreateRentalOrder"){
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                setBody(data.convert())
            }

            when {
                // Same 401 shortcut as the other calls, written as a when so that further status
                // cases could sit beside it.
                httpRequest.status == HttpStatusCode.Unauthorized -> {
                    Result.error(Error.unauthorized)
                }

                else -> {
                    val response: CreateRentalOrder.Response = httpRequest.body()
                    val error = (response as? BaseResponse)?.error
                    when {
                        error != null -> {
                            Result.error(Error(error.messageId, error.message))
                        }
                        else -> Result.success(response)
                    }
                }
            }
        } catch (e: TimeoutCancellationException) {
            Result.error(Error.timeout.withMessage(e.message))
        } catch (e: IOException) {
            Result.error(Error.io.withMessage(e.message))
        } catch (e: SerializationException) {
            Result.error(Error.serialization.withMessage(e.message))
        } catch (e: ClientRequestException) {
            Result.error(Error.internal.withMessage(e.message))
        } catch (e: Throwable) {
            Result.error(Error.internal.withMessage(e.message))
        }
        return CreateOrderResponse2PublicApi(result)
    }

    /**
     * Sends provider id, order id and coord to /Rental/PauseRent. A successful reply must contain
     * a booking, which becomes the public response.
     */
    override suspend fun pauseRental(data: API.PauseRent.Request): Result<API.PauseRent.Response> {
        val result: Result<PauseRent.Response> = try {
            val httpRequest = httpClient.post("$baseUrl/Rental/PauseRent"){
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                setBody(data.convert())
            }

            when {
                httpRequest.status == HttpStatusCode.Unauthorized -> {
                    Result.error(Error.unauthorized)
                }

                else -> {
                    val response: PauseRent.Response = httpRequest.body()
                    val error = (response as? BaseResponse)?.error
                    when {
                        error != null -> {
                            Result.error(Error(error.messageId, error.message))
                        }
                        else -> Result.success(response)
                    }
                }
            }
        } catch (e: TimeoutCancellationException) {
            Result.error(Error.timeout.withMessage(e.message))
        } catch (e: IOException) {
            Result.error(Error.io.withMessage(e.message))
        } catch (e: SerializationException) {
            Result.error(Error.serialization.withMessage(e.message))
        } catch (e: ClientRequestException) {
            Result.error(Error.internal.withMessage(e.message))
        } catch (e: Throwable) {
            Result.error(Error.internal.withMessage(e.message))
        }
        return PauseRentResponse2PublicApi(result)
    }

    /**
     * The whole try/catch is the argument of UnpauseRentResponse2PublicApi, so the mapper receives
     * an already settled Result and runs only after every exception inside has been turned into a
     * failure.
     */
    override suspend fun unpauseRental(data: API.UnpauseRent.Request): Result<API.UnpauseRent.Response> =
        UnpauseRentResponse2PublicApi(try {
            val response = httpClient.post("$baseUrl/Rental/UnpauseRent") {
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                setBody(data.convert())
            }
            // The status is checked before decoding, so a 401 never has its body parsed as the
            // response type and always maps to Error.unauthorized.
            if (response.status == HttpStatusCode.Unauthorized) {
                Result.error(Error.unauthorized)
            } else {
                val body = response.body<UnpauseRent.Response>()
                // A response that carries an error payload becomes a failed result
                val error = (body as? BaseResponse)?.error
                if (error == null) {
                    Result.success(body)
                } else {
                    Result.error(Error(error.messageId, error.message))
                }
            }
        } catch (e: TimeoutCancellationException) {
            Result.error(Error.timeout.withMessage(e.message))
        } catch (e: IOException) {
            Result.error(Error.io.withMessage(e.message))
        } catch (e: SerializationException) {
            Result.error(Error.serialization.withMessage(e.message))
        } catch (e: ClientRequestException) {
            Result.error(Error.internal.withMessage(e.message))
        } catch (e: Throwable) {
            // Anything unexpected becomes Error.internal with the exception's message, which may
            // be null.
            Result.error(Error.internal.withMessage(e.message))
        })

    /**
     * Fetches one rental order by provider and order id. The public mapper needs the successful
     * reply to contain rentalOrder.
     */
    override suspend fun detailedRentalOrder(data: API.DetailedRentalOrder.Request): Result<API.DetailedRentalOrder.Response> =
        DetailedRentalOrderResponse2PublicApi(try {
            val response = httpClient.post("$baseUrl/Rental/DetailedRentalOrder") {
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                setBody(data.convert())
            }
            if (response.status == HttpStatusCode.Unauthorized) {
                Result.error(Error.unauthorized)
            } else {
                val body = response.body<DetailedRentalOrder.Response>()
                // A response that carries an error payload becomes a failed result
                val error = (body as? BaseResponse)?.error
                if (error == null) {
                    Result.success(body)
                } else {
                    Result.error(Error(error.messageId, error.message))
                }
            }
        } catch (e: TimeoutCancellationException) {
            Result.error(Error.timeout.withMessage(e.message))
        } catch (e: CancellationException) {
            throw e
        } catch (e: IOException) {
            Result.error(Error.io.withMessage(e.message))
        } catch (e: SerializationException) {
            Result.error(Error.serialization.withMessage(e.message))
        } catch (e: ClientRequestException) {
            Result.error(Error.internal.withMessage(e.message))
        } catch (e: Throwable) {
            Result.error(Error.internal.withMessage(e.message))
        })

    /**
     * Fetches one reservation by provider and reservation id.
     * DetailedReservationResponse2PublicApi needs the successful body to contain a reservation.
     */
    override suspend fun detailedReservation(data: API.DetailedReservation.Request): Result<API.DetailedReservation.Response> {
        val result: Result<DetailedReservation.Response> = try {
            val response = httpClient.post("${baseUrl}/Rental/DetailedReservation") {
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                setBody(data.convert())
            }
            // A 401 is checked before reading the body, because an unauthorized reply may carry no
            // parseable response and would otherwise end as Error.serialization.
            if (response.status == HttpStatusCode.Unauthorized) {
                Result.error(Error.unauthorized)
            } else {
                val body = response.body<DetailedReservation.Response>()
                // An error reported inside the response body turns into a failed result
                val responseError = (body as? BaseResponse)?.error
                if (responseError == null)
                    Result.success(body)
                else
                    Result.error(Error(responseError.messageId, responseError.message))
            }
        } catch (e: TimeoutCancellationException) {
            Result.error(Error.timeout.withMessage(e.message))
        } catch (e: IOException) {
            Result.error(Error.io.withMessage(e.message))
        } catch (e: SerializationException) {
            Result.error(Error.serialization.withMessage(e.message))
        } catch (e: ClientRequestException) {
            Result.error(Error.internal.withMessage(e.message))
        } catch (e: Throwable) {
            Result.error(Error.internal.withMessage(e.message))
        }
        return DetailedReservationResponse2PublicApi(result)
    }

    /**
     * Sends the provider id list with maxNumber and index. A reply without a bookings list still
     * succeeds and yields an empty public list.
     */
    override suspend fun historicRentals(data: API.HistoricRentals.Request): Result<API.HistoricRentals.Response> {
        val result: Result<HistoricRentals.Response> = try {
            val response = httpClient.post("${baseUrl}/Rental/HistoricRentals") {
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                setBody(data.convert())
            }
            if (response.status == HttpStatusCode.Unauthorized) {
                Result.error(Error.unauthorized)
            } else {
                val body = response.body<HistoricRentals.Response>()
                // An error reported inside the response body turns into a failed result
                val responseError = (body as? BaseResponse)?.error
                if (responseError == null)
                    Result.success(body)
                else
                    Result.error(Error(responseError.messageId, responseError.message))
            }
        } catch (e: TimeoutCancellationException) {
            Result.error(Error.timeout.withMessage(e.message))
        } catch (e: IOException) {
            Result.error(Error.io.withMessage(e.message))
        } catch (e: SerializationException) {
            Result.error(Error.serialization.withMessage(e.message))
        } catch (e: ClientRequestException) {
            Result.error(Error.internal.withMessage(e.message))
        } catch (e: Throwable) {
            Result.error(Error.internal.withMessage(e.message))
        }
        return HistoricRentalsResponse2PublicApi(result)
    }

    // Posts the payload as JSON and maps HTTP, backend and transport failures to rental errors.
    private suspend inline fun <reified O : Any, reified P : Any> post(
        path: String,
        payload: P?,
        configure: HttpRequestBuilder.() -> Unit = {}
    ): Result<O> {
        return try {
            // configure runs after the JSON content type is set and before the body is attached,
            // so callers can add headers such as the bearer token. Without a block, nothing beyond
            // the content type is added.
            val response = httpClient.post("$baseUrl$path") {
                contentType(ContentType.Application.Json)
                configure()
                setBody(payload)
            }
            if (response.status == HttpStatusCode.Unauthorized) {
                Result.error(net.belteria.telvonia.Error.unauthorized)
            } else {
                // O is reified so that body() knows its target type at runtime. For example, with
                // O = ActiveRentals.Response the JSON is decoded into that class, and the
                // BaseResponse check then works exactly as in the hand-written methods.
                val body: O = response.body()
                val error = (body as? BaseResponse)?.error
                if (error != null) {
                    Result.error(net.belteria.telvonia.Error(error.messageId, error.message))
                } else {
                    Result.success(body)
                }
            }
        } catch (e: TimeoutCancellationException) {
            Result.error(net.belteria.telvonia.Error.timeout.withMessage(e.message))
        } catch (e: IOException) {
            Result.error(net.belteria.telvonia.Error.io.withMessage(e.message))
        } catch (e: SerializationException) {
            Result.error(net.belteria.telvonia.Error.serialization.withMessage(e.message))
        } catch (e: ClientRequestException) {
            Result.error(net.belteria.telvonia.Error.`internal`.withMessage(e.message))
        }
        catch (e: Throwable) {
            Result.error(net.belteria.telvonia.Error.`internal`.withMessage(e.message))
        }
    }

    /**
     * Uses the shared post helper. The configure block adds the bearer token, and
     * ActiveRentals2PublicApi maps the result, turning a missing bookings list into an empty one.
     */
    override suspend fun activeRentals(data: API.ActiveRentals.Request): Result<API.ActiveRentals.Response> =
        post<ActiveRentals.Response, ActiveRentals.Payload>("/Rental/ActiveRentals", data.convert()) {
            bearerAuth(data.token)
        }.let(::ActiveRentals2PublicApi)

    /**
     * Also routed through post, but no configure block is given, so the request carries only the
     * content type and the payload. On success, the vehicle status and type are taken from the
     * decoded state.
     */
    override suspend fun state(data: API.State.Request): Result<API.State.Response> =
        post<State.Response, State.Payload>("/Rental/State", data.convert())
            .let(::SateResponse2PublicApi)

    /**
     * Posts vehicle, provider, order and operating area ids to /Rental/Open. On success, the
     * booking in the reply becomes the public response.
     */
    override suspend fun open(data: API.Open.Request): Result<API.Open.Response> {
        val result: Result<Open.Response> = try {
            val response = httpClient.post("$baseUrl/Rental/Open") {
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                setBody(data.convert())
            }

            if (response.status == HttpStatusCode.Unauthorized) {
                Result.error(Error.unauthorized)
            } else {
                val dest = response.body<Open.Response>()

                // A body that is not a BaseResponse cannot carry an error and is accepted as is.
                // One that is a BaseResponse is rejected only when its error field is set.
                if (dest is BaseResponse) {
                    val error = dest.error
                    if (error != null) {
                        Result.error(Error(error.messageId, error.message))
                    } else {
                        Result.success(dest)
                    }
                } else {
                    Result.success(dest)
                }
            }
        } catch (e: TimeoutCancellationException) {
            Result.error(Error.timeout.withMessage(e.message))
        } catch (e: IOException) {
            Result.error(Error.io.withMessage(e.message))
        } catch (e: SerializationException) {
            Result.error(Error.serialization.withMessage(e.message))
        } catch (e: ClientRequestException) {
            Result.error(Error.internal.withMessage(e.message))
        } catch (e: Throwable) {
            Result.error(Error.internal.withMessage(e.message))
        }
        return OpenResponse2PublicApi(result)
    }

    /**
     * Posts provider, order, operating area, the external rental id and the optional end location.
     * A successful reply must contain the updated booking.
     */
    override suspend fun endRent(data: API.EndRent.Request): Result<API.EndRent.Response> {
        val result: Result<EndRent.Response> = try {
            val response = httpClient.post("$baseUrl/Rental/EndRent") {
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                setBody(data.convert())
            }

            if (response.status == HttpStatusCode.Unauthorized) {
                Result.error(Error.unauthorized)
            } else {
                val dest = response.body<EndRent.Response>()

                if (dest is BaseResponse) {
                    val error = dest.error
                    if (error != null) {
                        Result.error(Error(error.messageId, error.message))
                    } else {
                        Result.success(dest)
                    }
                } else {
                    Result.success(dest)
                }
            }
        } catch (e: TimeoutCancellationException) {
            Result.error(Error.timeout.withMessage(e.message))
        } catch (e: IOException) {
            Result.error(Error.io.withMessage(e.message))
        } catch (e: SerializationException) {
            Result.error(Error.serialization.withMessage(e.message))
        } catch (e: ClientRequestException) {
            Result.error(Error.internal.withMessage(e.message))
        } catch (e: Throwable) {
            Result.error(Error.internal.withMessage(e.message))
        }
        return EndRentResponse2PublicApi(result)
    }

    /**
     * A GET with no request body, so no content type is set and only the bearer header identifies
     * the caller.
     */
    override suspend fun userRentalProviders(token: String): Result<List<Provider>> {
        val result: Result<List<RentalProvider>> = try {
            val response = httpClient.get(baseUrl + "/Rental/UserRentalProviders") {
                bearerAuth(token)
            }

            if (response.status == HttpStatusCode.Unauthorized) {
                Result.error(Error.unauthorized)
            } else {
                // The body is decoded straight into a list, so the reply is expected to be a JSON
                // array of providers.
                val rentalProviders: List<RentalProvider> = response.body()

                // The body may carry a backend error instead of data
                val error = if (rentalProviders is BaseResponse) rentalProviders.error else null
                if (error != null) {
                    Result.error(Error(error.messageId, error.message))
                } else {
                    Result.success(rentalProviders)
                }
            }
        } catch (ex: TimeoutCancellationException) {
            Result.error(Error.timeout.withMessage(ex.message))
        } catch (ex: IOException) {
            Result.error(Error.io.withMessage(ex.message))
        } catch (ex: SerializationException) {
            Result.error(Error.serialization.withMessage(ex.message))
        } catch (ex: ClientRequestException) {
            Result.error(Error.internal.withMessage(ex.message))
        } catch (ex: Throwable) {
            Result.error(Error.internal.withMessage(ex.message))
        }
        return RentalProviders2PublicApi(result)
    }

    /**
     * Same flow as userRentalProviders, but the GET carries no Authorization header. Both methods
     * share RentalProviders2PublicApi for the conversion.
     */
    override suspend fun rentalProviders(): Result<List<Provider>> {
        val result: Result<List<RentalProvider>> = try {
            val response = httpClient.get(baseUrl + "/Rental/RentalProviders")

            if (response.status == HttpStatusCode.Unauthorized) {
                Result.error(Error.unauthorized)
            } else {
                val rentalProviders: List<RentalProvider> = response.body()

                // The body may carry a backend error instead of data
                val error = if (rentalProviders is BaseResponse) rentalProviders.error else null
                if (error != null) {
                    Result.error(Error(error.messageId, error.message))
                } else {
                    Result.success(rentalProviders)
                }
            }
        } catch (ex: TimeoutCancellationException) {
            Result.error(Error.timeout.withMessage(ex.message))
        } catch (ex: IOException) {
            Result.error(Error.io.withMessage(ex.message))
        } catch (ex: SerializationException) {
            Result.error(Error.serialization.withMessage(ex.message))
        } catch (ex: ClientRequestException) {
            Result.error(Error.internal.withMessage(ex.message))
        } catch (ex: Throwable) {
            Result.error(Error.internal.withMessage(ex.message))
        }
        return RentalProviders2PublicApi(result)
    }

    /**
     * Posts to /Rental/Reservation with a payload built positionally by the private convert below.
     * A successful reply must carry the created reservation.
     */
    override suspend fun createReservation(data: API.CreateReservation.Request): Result<API.CreateReservation.Response> {
        return CreateReservationResponse2PublicApi(try {
            val result = httpClient.post(baseUrl + "/Rental/Reservation") {
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                setBody(data.convert())
            }

            if (result.status == HttpStatusCode.Unauthorized) {
                Result.error(Error.unauthorized)
            } else result.body<CreateReservation.Response>().let {
                if (it is BaseResponse) {
                    it.error?.let { error -> Result.error(Error(error.messageId, error.message)) }
                        ?: Result.success(it)
                } else {
                    Result.success(it)
                }
            }
        } catch (ex: TimeoutCancellationException) {
            Result.error(Error.timeout.withMessage(ex.message))
        } catch (ex: IOException) {
            Result.error(Error.io.withMessage(ex.message))
        } catch (ex: SerializationException) {
            Result.error(Error.serialization.withMessage(ex.message))
        } catch (ex: ClientRequestException) {
            Result.error(Error.internal.withMessage(ex.message))
        } catch (ex: Throwable) {
            Result.error(Error.internal.withMessage(ex.message))
        })
    }

    /**
     * Sends provider id and reservation id. The mapper reduces the reply's canceledReservation to
     * its booking id.
     */
    override suspend fun cancelReservation(data: API.CancelReservation.Request): Result<API.CancelReservation.Response> {
        return CancelReservationResponse2PublicApi(try {

            val result = httpClient.post(baseUrl + "/Rental/CancelReservation") {
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                setBody(data.convert())
            }

            if (result.status == HttpStatusCode.Unauthorized) {
                Result.error(Error.unauthorized)
            } else result.body<CancelReservation.Response>().let {
                if (it is BaseResponse) {
                    it.error?.let { error -> Result.error(Error(error.messageId, error.message)) }
                        ?: Result.success(it)
                } else {
                    Result.success(it)
                }
            }
        } catch (ex: TimeoutCancellationException) {
            Result.error(Error.timeout.withMessage(ex.message))
        } catch (ex: IOException) {
            Result.error(Error.io.withMessage(ex.message))
        } catch (ex: SerializationException) {
            Result.error(Error.serialization.withMessage(ex.message))
        } catch (ex: ClientRequestException) {
            Result.error(Error.internal.withMessage(ex.message))
        } catch (ex: Throwable) {
            Result.error(Error.internal.withMessage(ex.message))
        })
    }

    override suspend fun activeReservations(data: API.ActiveReservations.Request): Result<API.ActiveReservations.Response> {
        // The request is passed as a lambda, so the send itself runs inside handleResponse's try,
        // and network failures are mapped just like decoding failures.
        val result = handleResponse<ActiveReservations.Response> {
            httpClient.post("$baseUrl/Rental/ActiveReservations") {
                contentType(ContentType.Application.Json)
                bearerAuth(data.token)
                setBody(data.convert())
            }
        }
        return ActiveReservationsResponse2PublicApi(result)
    }

    // Maps an HTTP response to a Result: 401 and errors reported in the body become failures,
    // exceptions are mapped to the matching Error kind.
    private suspend inline fun <reified T> handleResponse(block: () -> HttpResponse): Result<T> {
        return try {
            val response = block()
            if (response.status == HttpStatusCode.Unauthorized) {
                // This return leaves handleResponse at once with the unauthorized failure,
                // skipping body decoding entirely.
                return Result.error(Error.unauthorized)
            }
            // T is reified so that body<T>() can resolve the target type. With T =
            // ActiveReservations.Response, the decoded object is then checked for a BaseResponse
            // error.
            val body = response.body<T>()
            val error = (body as? BaseResponse)?.error
            if (error == null) {
                Result.success(body)
            } else {
                Result.error(Error(error.messageId, error.message))
            }
        } catch (t: TimeoutCancellationException) {
            Result.error(Error.timeout.withMessage(t.message))
        } catch (t: IOException) {
            Result.error(Error.io.withMessage(t.message))
        } catch (t: SerializationException) {
            Result.error(Error.serialization.withMessage(t.message))
        } catch (t: ClientRequestException) {
            Result.error(Error.internal.withMessage(t.message))
        } catch (t: Throwable) {
            Result.error(Error.internal.withMessage(t.message))
        }
    }

    /**
     * Created on first access and reused afterwards, always under the tag "HTTPBackend".
     */
    internal val belteriaLogger: Logger by lazy { Logger("HTTPBackend") }
}


/**
 * Only the provider id goes into the body; register sends the token separately as the bearer
 * header.
 */
fun API.Register.Request.convert(): Register.Payload =
    Register.Payload(
        rentalProviderId = this.providerId,
    )

/**
 * A success discards the decoded response and yields Unit. A failure is rebuilt from its
 * ErrorException, so the cast relies on every failure in the incoming Result having been produced
 * with Result.error, as all paths in HTTPBackend do. Each mapper below fails the same way.
 */
fun RegisterResponse2PublicApi(
    result: Result<Register.Response>
): Result<Unit> = result.fold(
    onSuccess = {
        Result.success(Unit)
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

/**
 * Same shape as the register payload: the provider id only.
 */
fun API.Unregister.Request.convert(): Unregister.Payload =
    Unregister.Payload(
        rentalProviderId = this.providerId,
    )

fun UnregisterResponse2PublicApi(
    result: Result<Unregister.Response>
): Result<Unit> = result.fold(
    onSuccess = {
        Result.success(Unit)
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

/**
 * The public uid is sent under the field name uidNumber, next to the provider id.
 */
fun API.UpdateUid.Request.convert(): UpdateUid.Payload =
    UpdateUid.Payload(
        rentalProviderId = this.providerId,
        uidNumber = this.uid,
    )

/**
 * Optional location and operating area are sent as null when absent, and the operating area is
 * split into its id and name fields. For example, order id 42 is sent as commonOption [{key
 * "RentalOrderId", value "42"}].
 */
fun API.Rent.Request.convert(): Rent.Payload =
    Rent.Payload(
        vehicleId = this.vehicleId,
        location = this.location?.convert(),
        rentalProviderId = this.providerId,
        reservationId = this.reservationId,
        operatingAreaId = this.operatingArea?.id,
        operatingAreaName = this.operatingArea?.name,
        // the order id is passed to the provider as a common option
        commonOption = listOf(
            CommonOption(
                key = "RentalOrderId",
                value = this.orderId.toString()
            )
        ),
    )

/**
 * Maps the public Location to the wire Location field for field. The reverse mapping is the
 * Location.convert further down.
 */
fun net.belteria.telvonia.data.Location.convert(): Location =
    Location(
        id = this.id,
        name = this.name,
        coord = this.coord,
    )

/**
 * A successful Rent.Response must contain a booking. The !! makes a missing one throw from inside
 * fold instead of producing a failed Result.
 */
fun RentResponse2PublicApi(
    result: Result<Rent.Response>
): Result<API.Rent.Response> = result.fold(
        onSuccess = {
            Result.success(API.Rent.Response(it.booking!!.convert()))
        },
        onFailure = {
            Result.error((it as ErrorException).error)
        }
    )

/**
 * Here the order id is sent directly as rentalOrderId, whereas rent carries it inside a common
 * option.
 */
fun API.Open.Request.convert(): Open.Payload =
    Open.Payload(
        vehicleId = this.vehicleId,
        rentalProviderId = this.providerId,
        rentalOrderId = this.orderId,
        operatingAreaId = this.operatingArea?.id,
        operatingAreaName = this.operatingArea?.name,
    )

/**
 * As in the rent mapper, a success must include a booking, which becomes the public Booking.
 */
fun OpenResponse2PublicApi(
    result: Result<Open.Response>
): Result<API.Open.Response> = result.fold(
    onSuccess = {
        Result.success(API.Open.Response(it.booking!!.convert()))
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

/**
 * The public location is sent as userEndLocation and converted only when present. externalRentalId
 * is forwarded unchanged.
 */
fun API.EndRent.Request.convert(): EndRent.Payload =
    EndRent.Payload(
        rentalProviderId = this.providerId,
        rentalOrderId = this.orderId,
        operatingAreaId = this.operatingArea?.id,
        operatingAreaName = this.operatingArea?.name,
        externalRentalId = this.externalRentalId,
        userEndLocation = this.location?.convert(),
    )

fun EndRentResponse2PublicApi(
    result: Result<EndRent.Response>
): Result<API.EndRent.Response> = result.fold(
    onSuccess = {
        Result.success(API.EndRent.Response(it.booking!!.convert()))
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

/**
 * Identifies the vehicle by provider, vehicle id and operating area. The payload has no token
 * field.
 */
fun API.State.Request.convert(): State.Payload =
    State.Payload(
        rentalProviderId = this.providerId,
        vehicleId = this.vehicleId,
        operatingAreaId = this.operatingArea?.id,
        operatingAreaName = this.operatingArea?.name,
    )

/**
 * Only status and type from the decoded state object reach the public response; everything else in
 * the reply is dropped.
 */
fun SateResponse2PublicApi(
    result: Result<State.Response>
): Result<API.State.Response> = result.fold(
    onSuccess = {
        Result.success(API.State.Response(
            vehicleStatus = it.state.status,
            vehicleType = it.state.type,
        ))
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

/**
 * Field names differ between the layers: orderId becomes rentalOrderId, while isCanceled,
 * paymentId and payStatus keep their names.
 */
fun API.CreateRentalOrder.Request.convert(): CreateRentalOrder.Payload = CreateRentalOrder.Payload(
    rentalProviderId = this.providerId,
    isCanceled = this.isCanceled,
    paymentId = this.paymentId,
    rentalOrderId = this.orderId,
    payStatus = this.payStatus,
)

/**
 * Renames rentalOrderId back to orderId and passes redirectUrl through unchanged.
 */
fun CreateOrderResponse2PublicApi(
    result: Result<CreateRentalOrder.Response>
): Result<API.CreateRentalOrder.Response> = result.fold(
    onSuccess = {
        Result.success(API.CreateRentalOrder.Response(
            orderId = it.rentalOrderId,
            redirectUrl = it.redirectUrl,
        ))
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

/**
 * coord is forwarded as is, together with the provider and order ids.
 */
fun API.PauseRent.Request.convert(): PauseRent.Payload =
    PauseRent.Payload(
        rentalProviderId = this.providerId,
        rentalOrderId = this.orderId,
        coord = this.coord,
    )

fun PauseRentResponse2PublicApi(
    result: Result<PauseRent.Response>
): Result<API.PauseRent.Response> = result.fold(
    onSuccess = {
        Result.success(API.PauseRent.Response(
            booking = it.booking!!.convert()
        ))
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

/**
 * Only provider and order id are sent; the operating area is not part of this payload.
 */
fun API.UnpauseRent.Request.convert(): UnpauseRent.Payload =
    UnpauseRent.Payload(
        rentalProviderId = this.providerId,
        rentalOrderId = this.orderId,
    )

fun UnpauseRentResponse2PublicApi(
    result: Result<UnpauseRent.Response>
): Result<API.UnpauseRent.Response> = result.fold(
    onSuccess = {
        Result.success(API.UnpauseRent.Response(
            booking = it.booking!!.convert()
        ))
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

/**
 * The list providerIds is sent under the field name rentalProviderId, and maxNumber and index are
 * forwarded unchanged.
 */
fun API.HistoricRentals.Request.convert(): HistoricRentals.Payload =
    HistoricRentals.Payload(
        rentalProviderId = this.providerIds,
        maxNumber = this.maxNumber,
        index = this.index,
    )

/**
 * A null bookings list yields an empty public list. For example, bookings = null gives bookings =
 * [], and three bookings give three converted ones in the same order.
 */
fun HistoricRentalsResponse2PublicApi(
    result: Result<HistoricRentals.Response>
): Result<API.HistoricRentals.Response> = result.fold(
    onSuccess = { response ->
        Result.success(
            API.HistoricRentals.Response(
                bookings = response.bookings.orEmpty().map { it.convert() }
            )
        )
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

/**
 * origin, destination, vehicle and costs stay null when absent, while rentalProvider is always
 * converted. rentalState is parsed from its wire value with RentalState.fromValue.
 */
fun Booking.convert(): net.belteria.telvonia.data.Booking =
    net.belteria.telvonia.data.Booking(
        id = this.id,
        provider = this.rentalProvider.convert(),
        externalRentalCode = this.externalRentalCode,
        externalRentalId = this.externalRentalId,
        origin = this.origin?.convert(),
        destination = this.destination?.convert(),
        vehicle = this.vehicle?.convert(),
        rentalState = RentalState.fromValue(this.rentalState),
        startingTime = this.startingTime,
        endingTime = this.endingTime,
        costs = this.costs?.convert(),
    )

fun Vehicle.convert(): net.belteria.telvonia.data.Vehicle {
    val areaId = operatingAreaId
    val areaName = operatingAreaName
    // an operating area is only set when the vehicle carries an id or a name for it
    val operatingArea = if (areaId != null || areaName != null) {
        OperatingArea(
            id = areaId ?: "",
            name = areaName
        )
    } else null
    // A missing vehicle id is replaced by an empty string, and vehicleType is renamed to type.
    return net.belteria.telvonia.data.Vehicle(
        id = this.id ?: "",
        type = this.vehicleType,
        operatingArea = operatingArea,
    )
}

/**
 * currency is renamed to currencyCode. The four price fields are copied unchanged, with no
 * arithmetic or rounding.
 */
fun Costs.convert(): net.belteria.telvonia.data.Costs =
    net.belteria.telvonia.data.Costs(
        currencyCode = this.currency,
        netPrice = this.netPrice,
        vatRate = this.vatRate,
        grossPrice = this.grossPrice,
        vat = this.vat
    )

/**
 * Converts the wire Location back to the public type, using the same three fields as the mapping
 * above.
 */
fun Location.convert(): net.belteria.telvonia.data.Location =
    net.belteria.telvonia.data.Location(
        id = this.id,
        name = this.name,
        coord = this.coord,
    )

/**
 * Same field mapping as the historic rentals payload: the list providerIds goes into
 * rentalProviderId.
 */
fun API.ActiveRentals.Request.convert(): ActiveRentals.Payload =
    ActiveRentals.Payload(
        rentalProviderId = this.providerIds,
        maxNumber = this.maxNumber,
        index = this.index,
    )

/**
 * Mirrors HistoricRentalsResponse2PublicApi: a null bookings list becomes empty, and each booking
 * is converted in order.
 */
fun ActiveRentals2PublicApi(
    result: Result<ActiveRentals.Response>
): Result<API.ActiveRentals.Response> = result.fold(
    onSuccess = { response ->
        Result.success(
            API.ActiveRentals.Response(
                bookings = response.bookings.orEmpty().map { it.convert() }
            )
        )
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

/**
 * The reservation id is sent under the field name reservation.
 */
private fun API.CancelReservation.Request.convert(): CancelReservation.Payload =
    CancelReservation.Payload(
        rentalProviderId = this.providerId,
        reservation = this.reservationId,
    )

/**
 * A successful reply must carry canceledReservation, and only its booking id is kept.
 */
private fun CancelReservationResponse2PublicApi(
    result: Result<CancelReservation.Response>
): Result<API.CancelReservation.Response> = result.fold(
    onSuccess = { response ->
        Result.success(
            API.CancelReservation.Response(
                canceledReservation = response.canceledReservation!!.convert()
            )
        )
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

private fun CanceledReservation.convert(): net.belteria.telvonia.data.CanceledReservation =
    net.belteria.telvonia.data.CanceledReservation(
        bookingId = this.bookingId,
    )

private fun API.ActiveReservations.Request.convert(): ActiveReservations.Payload =
    ActiveReservations.Payload(
        rentalProviderId = this.providerIds,
        maxNumber = this.maxNumber,
        index = this.index,
    )

/**
 * Unlike the rentals mappers, a null reservations list is not replaced with an empty one, so the
 * successful reply must include it.
 */
private fun ActiveReservationsResponse2PublicApi(
    result: Result<ActiveReservations.Response>
): Result<API.ActiveReservations.Response> = result.fold(
    onSuccess = { response ->
        Result.success(
            API.ActiveReservations.Response(
                reservations = response.reservations!!.convert()
            )
        )
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

/**
 * Converts element by element and keeps the order of the list.
 */
private fun List<Reservation>.convert(): List<net.belteria.telvonia.data.Reservation> =
    map { it.convert() }

/**
 * Copies the reservation fields one to one and converts only the nested rental provider.
 */
private fun Reservation.convert(): net.belteria.telvonia.data.Reservation =
    net.belteria.telvonia.data.Reservation(
        id = this.id,
        placeId = this.placeId,
        placeName = this.placeName,
        vehicleCount = this.vehicleCount,
        rentalProvider = this.rentalProvider.convert(),
        reservationType = this.reservationType,
        reservationState = this.reservationState,
        startsOn = this.startsOn,
        expiresOn = this.expiresOn,
    )

/**
 * The public orderId is sent as rentalOrderId.
 */
fun API.DetailedRentalOrder.Request.convert(): DetailedRentalOrder.Payload =
    DetailedRentalOrder.Payload(
        rentalProviderId = this.providerId,
        rentalOrderId = this.orderId,
    )

/**
 * A successful reply must contain rentalOrder, which is then converted to its public form.
 */
fun DetailedRentalOrderResponse2PublicApi(
    result: Result<DetailedRentalOrder.Response>
): Result<API.DetailedRentalOrder.Response> = result.fold(
    onSuccess = { response ->
        Result.success(
            API.DetailedRentalOrder.Response(
                rentalOrder = response.rentalOrder!!.convert()
            )
        )
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

fun API.DetailedReservation.Request.convert(): DetailedReservation.Payload =
    DetailedReservation.Payload(
        rentalProviderId = this.providerId,
        reservationId = this.reservationId,
    )

/**
 * A successful reply must contain reservation, which is converted with the private
 * Reservation.convert.
 */
fun DetailedReservationResponse2PublicApi(
    result: Result<DetailedReservation.Response>
): Result<API.DetailedReservation.Response> = result.fold(
    onSuccess = { response ->
        Result.success(
            API.DetailedReservation.Response(
                reservation = response.reservation!!.convert()
            )
        )
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

/**
 * The arguments are positional, so their order must match CreateReservation.Payload's constructor.
 * Swapping two entries of the same type, such as start and end, would still compile and send each
 * in the other's field.
 */
private fun API.CreateReservation.Request.convert(): CreateReservation.Payload =
    CreateReservation.Payload(
        this.placeId,
        this.start,
        this.end,
        this.vehicleId,
        this.vehicleCount,
        this.rentalProviderId,
        this.operatingAreaId,
        this.operatingAreaName,
    )

/**
 * A successful reply must contain the created reservation.
 */
private fun CreateReservationResponse2PublicApi(
    result: Result<CreateReservation.Response>
): Result<API.CreateReservation.Response> = result.fold(
    onSuccess = { response ->
        Result.success(
            API.CreateReservation.Response(
                reservation = response.reservation!!.convert()
            )
        )
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

/**
 * Converts each provider in order, so an empty list stays empty and a failure is passed on
 * unchanged.
 */
fun RentalProviders2PublicApi(
    result: Result<List<RentalProvider>>
): Result<List<Provider>> = result.fold(
    onSuccess = { providers ->
        Result.success(providers.map { it.convert() })
    },
    onFailure = {
        Result.error((it as ErrorException).error)
    }
)

/**
 * A missing provider id or name becomes an empty string, and capabilities are always converted.
 */
fun RentalProvider.convert(): Provider =
    Provider(
        id = this.rentalProviderId ?: "",
        name = this.rentalProviderName ?: "",
        customerType = this.customerType,
        active = this.active,
        capabilities = this.capabilities.convert()
    )

/**
 * The register and unregister flags are copied, and each operating area entry is converted in list
 * order.
 */
fun RentalProvider.Capabilities.convert(): Capabilities =
    Capabilities(
        register = this.register,
        unregister = this.unregister,
        operatingAreaCapabilities =
        this.operatingAreaCapabilities
            .map { it.convert() }
    )

/**
 * Copies each capability flag and value one to one. contact is converted only when present.
 */
fun RentalProvider.OperatingAreaCapabilities.convert(): OperatingAreaCapabilities =
    OperatingAreaCapabilities(
        operatingAreaId = this.operatingAreaId,
        rent = this.rent,
        endRent = this.endRent,
        pause = this.pause,
        unpause = this.unpause,
        state = this.state,
        activeRentals = this.activeRentals,
        open = this.open,
        updateReservation = this.updateReservation,
        reservation = this.reservation,
        reservationDuration = this.reservationDuration,
        reservationVehicleMaxCount = this.reservationVehicleMaxCount,
        cancelReservation = this.cancelReservation,
        updateUidCard = this.updateUidCard,
        locationTransfer = this.locationTransfer,
        contact = this.contact?.convert(),
    )

/**
 * termsOfCondition is exposed under the public name termsAndConditions.
 */
fun RentalProvider.Contact.convert(): Contact =
    Contact(
        email = this.email,
        phone = this.phone,
        termsAndConditions = this.termsOfCondition,
    )
