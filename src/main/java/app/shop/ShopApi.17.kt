package app.shop

import errors.ErrorCode
import ticketing.error.TicketingError
import ticketing.error.TicketingErrorResponse
import errors.from
import errors.toFailure
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.builtins.nullable
import app.ticket3.CancellationInvoiceRequest
import app.ticket3.CancellationInvoiceResponse
import app.ticket3.RefreshDeviceIdRequest
import app.ticket3.RefreshDeviceIdResponse
import util.json

object ShopApi {
    /**
     * Must be assigned before any request; otherwise reading it throws, which the catch blocks
     * turn into a failure.
     */
    private lateinit var httpClient: HttpClient

    // Shop requests: refreshing the device id and requesting a cancellation invoice.
    object Shop {

        /**
         * Success carries no data; only the response's success flag is checked.
         */
        suspend fun refreshDeviceId(deviceId: String, baseUrl: String, request: RefreshDeviceIdRequest?): Result<Unit> =
            run<Result<RefreshDeviceIdResponse>> {
                try {
                    val text = httpClient.post(joinUrl(baseUrl, REFRESH_DEVICE_ID_URL)) {
                        contentType(ContentType.Application.Json)
                        deviceHeader(deviceId)
                        setBody(request)
                    }.bodyAsText(Charsets.UTF_8)
                    // An error body wins; a body that does not parse as one is read as the response.
                    runCatching {
                        // A body of literal null, or one with no error, gives null here and falls
                        // through to the response decode.
                        json.decodeFromString(ErrorResponse.serializer().nullable, text)?.error
                            ?.let { error ->
                                val ticketingError = when (error.code) {
                                    -1101 -> TicketingError.of(ErrorCode.IncorrectDeviceId, error.message)
                                    -1012 -> TicketingError.of(ErrorCode.NoTicketAvailableWithTheID, error.message)
                                    else -> TicketingError(error.code, error.message)
                                }
                                // The labelled return leaves the whole run block with the mapped
                                // failure, so the response decode below is skipped; runCatching
                                // only absorbs a body that fails to parse as an error.
                                return@run ticketingError.toFailure()
                            }
                    }
                    Result.success(json.decodeFromString(RefreshDeviceIdResponse.serializer(), text))
                } catch (e: Throwable) {
                    // Every throwable lands here, including a network failure, a response decode
                    // failure, or reading httpClient before it is set, and each becomes a failure.
                    logger.e(e) { LOG_TAG_ASSERTION }
                    TicketingError.from(e).toFailure()
                }
            }.mapCatching { response ->
                if (!response.success) {
                    // Thrown inside mapCatching, so the caller gets a failed Result rather than an
                    // exception.
                    throw TicketingErrorResponse(TicketingError.of(ErrorCode.InvalidResponse, null))
                }
            }

        /**
         * Success yields the response's invoice; a missing invoice becomes an InvalidResponse
         * failure.
         */
        suspend fun cancelInvoice(request: CancellationInvoiceRequest?, baseUrl: String, deviceId: String) =
            run<Result<CancellationInvoiceResponse>> {
                try {
                    val text = httpClient.post(joinUrl(baseUrl, CANCEL_INVOICE_URL)) {
                        contentType(ContentType.Application.Json)
                        setBody(request)
                        deviceHeader(deviceId)
                    }.bodyAsText(Charsets.UTF_8)
                    // An error body wins; a body that does not parse as one is read as the response.
                    runCatching {
                        json.decodeFromString(ErrorResponse.serializer().nullable, text)?.error
                            ?.let { error ->
                                val ticketingError = when (error.code) {
                                    -1101 -> TicketingError.of(ErrorCode.IncorrectDeviceId, error.message)
                                    -1012 -> TicketingError.of(ErrorCode.NoTicketAvailableWithTheID, error.message)
                                    else -> TicketingError(error.code, error.message)
                                }
                                // Same early exit as in refreshDeviceId; error codes map the same
                                // way.
                                return@run ticketingError.toFailure()
                            }
                    }
                    Result.success(json.decodeFromString(CancellationInvoiceResponse.serializer(), text))
                } catch (e: Throwable) {
                    logger.e(e) { LOG_TAG_ASSERTION }
                    TicketingError.from(e).toFailure()
                }
            }.mapCatching { response ->
                response.invoice ?: throw TicketingErrorResponse(TicketingError.of(ErrorCode.InvalidResponse, null))
            }
    }
}

// Joins base URL and path with exactly one slash between them.
private fun joinUrl(baseURL: String, path: String): String {
    val separator = if (baseURL.endsWith("/") || path.startsWith("/")) "" else "/"
    return baseURL + separator + path
}

private const val REFRESH_DEVICE_ID_URL = "Customer/RefreshDeviceId"
private const val CANCEL_INVOICE_URL = "Pdfconverter/CancellationInvoice"
