/*
 * Wraps a LibError as an exception whose message joins its tag, code and message.
 */
package app.profile

import personalization.api.LibError

internal class ApiErrorException(
    val error: LibError
) : Exception(
    "${error.tag}: ${error.code}. ${error.message}"
)
