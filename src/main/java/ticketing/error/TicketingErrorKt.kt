/*
 * Turns thrown exceptions into TicketingError values and wraps errors as failed Results.
 * toTicketingError checks the throwable's type in order: timeouts give RequestTimeOut, other I/O
 * failures give NoInternetConnection, and decoding failures give InvalidResponse. HTTP response
 * errors keep their status, and anything else becomes InternalError. The remaining functions
 * forward to these two.
 */
package ticketing.error

import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException
import io.ktor.serialization.JsonConvertException
import net.belteria.common.error.CommonErrorCodes
import kotlinx.serialization.SerializationException
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Always returns a failure, with the error carried inside a TicketingErrorResponse as the Result's
 * exception.
 */
fun TicketingError.toResponse(): Result<Nothing> = Result.failure(TicketingErrorResponse(
    this,
))

fun TicketingError.Companion.toTicketingError(throwable: Throwable): TicketingError {
    return when (throwable) {
        is SocketTimeoutException -> {
            // SocketTimeoutException is itself an IOException, so the timeout branches must stay
            // above the IOException branch or timeouts would be reported as no connection.
            TicketingError.fromCode(CommonErrorCodes.RequestTimeOut.code, "")
        }
        is HttpRequestTimeoutException -> {
            TicketingError.fromCode(CommonErrorCodes.RequestTimeOut.code, "")
        }
        is ConnectTimeoutException -> {
            TicketingError.fromCode(CommonErrorCodes.RequestTimeOut.code, "")
        }
        is IOException -> {
            TicketingError.fromCode(CommonErrorCodes.NoInternetConnection.code, "")
        }
        is JsonConvertException -> {
            TicketingError.fromError(ErrorCode.InvalidResponse, null)
        }
        is SerializationException -> {
            TicketingError.fromError(ErrorCode.InvalidResponse, null)
        }
        is ResponseException -> {
            // only client and server error statuses are passed on as they are
            if (throwable.response.status.value in 400..599) {
                // For example, a 404 response yields code 404 with an empty message and the common
                // tag, while a 302 yields InternalError.
                TicketingError.fromCode(throwable.response.status.value, "")
            } else {
                TicketingError.fromError(ErrorCode.InternalError, null)
            }
        }
        else -> {
            TicketingError.fromError(ErrorCode.InternalError, null)
        }
    }
}

/** Same as [toResponse]. */
fun TicketingError.toFailure(): Result<Nothing> = toResponse()

/** Same as [toTicketingError]. */
fun TicketingError.Companion.fromThrowable(throwable: Throwable): TicketingError = toTicketingError(throwable)

/** Same as [toTicketingError]. */
fun TicketingError.Companion.from(throwable: Throwable): TicketingError = toTicketingError(throwable)

/** Error with a raw code that keeps the ticketing tag. */
fun TicketingError.Companion.errorOf(code: Int, message: String): TicketingError = TicketingError(code, message)
