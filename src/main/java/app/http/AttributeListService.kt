/*
 * Every public method goes through call(), which sends the request, decodes a 2xx body and turns
 * everything else into a failed Result. The public methods only choose the call name and payload,
 * then map or sort the decoded reply into app types. The HttpClient, the Json settings and the
 * user agent are built once per instance and shared by all calls. Only confirmCheckIn and
 * notifications can run without a session token. Exceptions other than timeouts, I/O and
 * serialization problems are not caught by call().
 */
package app.http

import app.config.Configuration2
import app.delegate.ApiFailureException
import app.device.AppInfo
import app.device.DeviceInfoCollector
import app.http.models.AttributeListPayload
import app.http.models.AttributeListResponse
import app.http.models.CheckInConfirmation
import app.http.models.CheckInResponse
import app.http.models.CheckOutResponse
import app.http.models.ErrorResponse
import app.http.models.MyTicketsResponse
import app.http.models.OrderWindowsPayload
import app.http.models.OrderWindowsResponse
import app.http.models.Payload
import app.http.models.RequestContext
import app.http.models.StatusResponse
import app.http.models.TicketDetailsPayload
import app.http.models.TicketDetailsResponse
import app.http.models.TicketPayload
import app.http.models.TicketPayload2
import app.http.models.TicketResponse
import app.http.models.TrackingBundleResponse
import app.logging.TaggedLogger
import app.ticket.Attribute
import app.ticket.Error
import app.ticket.ErrorCode
import app.ticket.MyTicket
import app.ticket.OrderWindow
import app.ticket.Stop
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import tracking2.TrackingQuery
import java.io.IOException

/**
 * The CiBo check-in server's client. Every call is a POST of JSON to `<baseUrl>/<call>` with the
 * api version and user agent headers and, where a session exists, its token; a failure comes back
 * as an [ApiFailureException] carrying the server's error or the connection problem.
 */
internal class AttributeListService(private val config: Configuration2, private val env: AppInfo) {
    private val logger = TaggedLogger("Http")
    /**
     * Unknown keys in replies are skipped. With explicitNulls off, a null property is left out of
     * the request body, and a missing nullable field in a reply decodes as null.
     */
    private val json = Json { ignoreUnknownKeys = true; explicitNulls = false }
    private val client = HttpClient {
        // The timeout comes from the check-in/out setting but is installed on the one client, so
        // it also bounds the status, ticket and destination requests.
        install(HttpTimeout) { requestTimeoutMillis = config.checkInOutTimeOut.inWholeMilliseconds }
    }
    /**
     * Built on the first request and reused, so the device info is collected once per service
     * instance.
     */
    private val userAgent by lazy {
        val app = DeviceInfoCollector.collect(env)
        "org.example.sdk/3.1.0 " + app.appIdentifier + "/" + app.appVersion
    }

    /**
     * A null token omits the Authorization header, which confirmCheckIn and notifications rely on.
     */
    private suspend fun <T, R> call(name: String, body: T, request: KSerializer<T>, response: KSerializer<R>, token: String?): Result<R> =
        try {
            val reply = client.post(config.baseUrl + "/" + name) {
                header("x-belteria-api", "2.0")
                header(HttpHeaders.UserAgent, userAgent)
                if (token != null) header(HttpHeaders.Authorization, "Bearer $token")
                contentType(ContentType.Application.Json)
                setBody(json.encodeToString(request, body))
            }
            // The body is read before the status check, so an error reply's text is available both
            // for decoding and for the fallback error.
            val text = reply.bodyAsText()
            if (reply.status.isSuccess()) {
                // An empty 2xx body is read as {}, which decodes only into a reply type whose
                // fields all have defaults. Any other reply type fails with a
                // SerializationException, which the catch below turns into RequestFailed.
                Result.success(json.decodeFromString(response, text.ifEmpty { "{}" }))
            } else {
                // The server's error carries its message id as the code (-1064: invalid traffic network).
                val error = runCatching { json.decodeFromString(ErrorResponse.serializer(), text).error }.getOrNull()
                // If the body is not an ErrorResponse, the decoding failure is swallowed and the
                // status and raw text are nested instead. For example, a 502 with an HTML page
                // gives Error(RequestFailed, null, Error(502, page)).
                Result.failure(
                    ApiFailureException(
                        if (error != null) Error(error.messageID, error.message)
                        else Error(ErrorCode.RequestFailed, null, Error(reply.status.value, text))
                    )
                )
            }
        } catch (e: HttpRequestTimeoutException) {
            // Caught before IOException, which Ktor's timeout exception extends, so a timeout is
            // reported as RequestTimeOut rather than as a lost connection. It carries no nested
            // detail.
            Result.failure(ApiFailureException(Error(ErrorCode.RequestTimeOut)))
        } catch (e: IOException) {
            // Only I/O failures are logged, under the call's name.
            logger.warn(name) { e.toString() }
            Result.failure(ApiFailureException(Error(ErrorCode.NoInternetConnection, null, Error(-1, e.toString()))))
        } catch (e: kotlinx.serialization.SerializationException) {
            // Covers both a request that cannot be encoded and a reply that does not fit the
            // response serializer.
            Result.failure(ApiFailureException(Error(ErrorCode.RequestFailed, null, Error(-1, e.toString()))))
        }

    suspend fun checkIn(payload: Payload, token: String): Result<CheckInResponse> =
        call("checkIn", payload, Payload.serializer(), CheckInResponse.serializer(), token)

    /**
     * The tracking bundle in the reply is still decoded, so a non-matching body fails, but its
     * value is dropped.
     */
    suspend fun confirmCheckIn(confirmation: CheckInConfirmation, token: String?): Result<Unit> =
        call("confirmCheckIn", confirmation, CheckInConfirmation.serializer(), TrackingBundleResponse.serializer(), token).map { }

    suspend fun sendReport(query: TrackingQuery, token: String): Result<TrackingBundleResponse> =
        call("sendReport", query, TrackingQuery.serializer(), TrackingBundleResponse.serializer(), token)

    suspend fun checkOut(request: RequestContext, token: String): Result<CheckOutResponse> =
        call("checkOut", request, RequestContext.serializer(), CheckOutResponse.serializer(), token)

    /**
     * Unit's serializer writes an empty JSON object, so the request body is {}.
     */
    suspend fun status(token: String): Result<StatusResponse> =
        call("status", Unit, Unit.serializer(), StatusResponse.serializer(), token)

    /** The order windows, oldest start first. */
    suspend fun tickets(token: String): Result<List<OrderWindow>> =
        call("tickets", OrderWindowsPayload(maxAmount = 3, maxDays = 30), OrderWindowsPayload.serializer(), OrderWindowsResponse.serializer(), token)
            .map { response ->
                response.orderWindows.map { OrderWindow(id = it.id, start = it.start, days = it.days, active = it.active) }
                    .sortedWith(compareBy { it.start })
            }

    /** The attribute list of one usage. */
    suspend fun destinations(usage: Int, token: String): Result<List<Attribute>> =
        call("destinations", AttributeListPayload(usage), AttributeListPayload.serializer(), AttributeListResponse.serializer(), token)
            .map { response -> response.attributes.map { Attribute(it.id, it.key, it.description, it.usage) } }

    /** The tickets of an order window, by departure. */
    suspend fun ticket(orderWindowId: Long, token: String): Result<List<MyTicket>> =
        call("ticket", TicketPayload(orderWindowID = orderWindowId), TicketPayload.serializer(), MyTicketsResponse.serializer(), token)
            .map { response -> response.myTickets.map { MyTicket.fromResponse(it) }.sortedWith(compareBy { it.departure }) }

    /** The stops near the user that the server offers for check-in and check-out. */
    suspend fun notifications(): Result<List<Stop>> =
        call("notifications", Unit, Unit.serializer(), ListSerializer(Stop.serializer()), null)

    /**
     * The server's ticket details are returned as decoded, without MyTicket.fromResponse, unlike
     * ticket() and products().
     */
    suspend fun ticketDetails(id: Long, token: String): Result<MyTicket> =
        call("ticketDetails", TicketDetailsPayload(id), TicketDetailsPayload.serializer(), TicketDetailsResponse.serializer(), token)
            .map { it.ticketDetails }

    /**
     * mapCatching turns the ApiFailureException thrown for a missing ticket, and any exception
     * from fromResponse, into a failed Result instead of letting it escape.
     */
    suspend fun products(id: Long, token: String): Result<MyTicket> =
        call("products", TicketPayload2(id), TicketPayload2.serializer(), TicketResponse.serializer(), token)
            .mapCatching { response ->
                MyTicket.fromResponse(response.ticket ?: throw ApiFailureException(Error(ErrorCode.RequestFailed)))
            }

    /** The tickets of a timespan, by departure. */
    suspend fun checkInRequest(from: String, to: String, token: String): Result<List<MyTicket>> =
        call("checkInRequest", TicketPayload(from = from, to = to), TicketPayload.serializer(), MyTicketsResponse.serializer(), token)
            .map { response -> response.myTickets.map { MyTicket.fromResponse(it) }.sortedWith(compareBy { it.departure }) }
}
