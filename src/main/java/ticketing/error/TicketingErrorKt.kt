package ticketing.error

import Pa.a_2
import Qa.O_2
import Qa.g0_2
import common.ErrorType
import kb.h
import kotlinx.serialization.SerializationException
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Wraps the error in a failed Result so callers can return it directly.
 */
fun TicketingError.toResponse(): Result<Nothing> = Result.failure(TicketingErrorResponse(
    this,
))

/**
 * Maps a thrown exception to an error. Order matters: timeout types must come before IOException,
 * which would otherwise catch SocketTimeoutException as a lost connection.
 */
fun TicketingError.Companion.toTicketingError(throwable: Throwable): TicketingError {
    return when (throwable) {
        is SocketTimeoutException -> {
            TicketingError.fromCode(ErrorType.RequestTimeOut.value, "")
        }
        is a_2 -> {
            TicketingError.fromCode(ErrorType.RequestTimeOut.value, "")
        }
        is O_2 -> {
            TicketingError.fromCode(ErrorType.RequestTimeOut.value, "")
        }
        is IOException -> {
            // Any other I/O failure is reported as no internet connection.
            TicketingError.fromCode(ErrorType.NoInternetConnection.value, "")
        }
        is h -> {
            TicketingError.fromError(ErrorCode.InvalidResponse, null)
        }
        is SerializationException -> {
            // Failures to decode a response body become invalid-response errors.
            TicketingError.fromError(ErrorCode.InvalidResponse, null)
        }
        is g0_2 -> {
            // only client and server error statuses are passed on as they are
            if (throwable.a().g().l() in 400..599) {
                TicketingError.fromCode(throwable.a().g().l(), "")
            } else {
                TicketingError.fromError(ErrorCode.InternalError, null)
            }
        }
        else -> {
            // Anything unrecognised is reported as an internal error.
            TicketingError.fromError(ErrorCode.InternalError, null)
        }
    }
}
