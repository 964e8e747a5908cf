/*
 * Raised as an IOException that carries the decoded ErrorMessage and the status code.
 */
package api.error

import java.io.IOException

/**
 * The exception message combines the path, the status code and the response's message text.
 */
public class ApiException(
    public val response: ErrorMessage,
    path: String,
    public val statusCode: Int,
    cause: Throwable,
) : IOException(
    "Request failed on $path | with status code: ${statusCode} " +
            "with message: \"${response.message}\"",
    cause,
)
