/*
 * Turns a LibError into a failed Result holding an ApiErrorException.
 */
package app.profile

import personalization.api.LibError

internal object ApiErrorResults {

    fun failure(error: LibError): Result<Nothing> {
        return Result.failure(ApiErrorException(error))
    }

}
