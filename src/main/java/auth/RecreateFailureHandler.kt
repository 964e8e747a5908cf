package auth

import core.error.TICKeosException
import core.error.TICKeosExceptionMessage
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequest

/**
 * Turns a failed response into a [TICKeosException] that carries the error message read from the response body.
 *
 * If the body cannot be read, the failure is added as suppressed to [cause] and [cause] is thrown.
 *
 * @param cause The cause of the failure.
 * @param request The request that failed.
 */
internal suspend fun RecreateFailureHandler(
    cause: Throwable,
    request: HttpRequest,
) {
    // Causes of other types return without throwing, so the original failure is left unchanged.
    val response = (cause as? Qa.g0_2)?.a() ?: return
    val message =
        try {
            response.body<TICKeosExceptionMessage>()
        } catch (e: Throwable) {
            // Errors from reading the body stay attached to the original cause instead of
            // replacing it.
            cause.addSuppressed(e)
            throw cause
        }

    throw TICKeosException(message, request.V().i(), response.g().l(), cause)
}
