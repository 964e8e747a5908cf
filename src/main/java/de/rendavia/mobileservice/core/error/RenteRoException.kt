package de.rendavia.mobileservice.core.error

import java.io.IOException

/**
 * Thrown by the mobile service client for a non-success response whose body holds the service's
 * error message. The message combines the path, the status code and the text of that message.
 */
class RenteRoException(
    message: RenteRoExceptionMessage,
    val path: String,
    private val statusCode: Int,
    val originalException: Throwable,
) : IOException(
    "Request failed on $path | with status code: $statusCode with message: \"${message.message}\"",
    originalException,
) {

    /**
     * Keeps the parsed error message, so callers can read its fields instead of taking them apart
     * from the combined exception text.
     */
    private val exceptionMessage: RenteRoExceptionMessage = message

    fun getExceptionMessage(): RenteRoExceptionMessage = exceptionMessage

    fun getStatusCode(): Int = statusCode
}
