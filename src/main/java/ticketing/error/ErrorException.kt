package ticketing.error

/**
 * Carries a [TicketingError] as the failure of a Result.
 */
class ErrorException(val error: TicketingError) : Exception("${error.tag}: ${error.code}. ${error.message}")

/** The failure that [toResponse] wraps an error in. */
typealias TicketingErrorResponse = ErrorException

/** The same error under the name some callers use. */
typealias ErrorResponses = TicketingError
