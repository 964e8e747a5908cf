/*
 * Wraps an ApiError under the Error key; decoding fails when that key is missing.
 */
package app.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ErrorResponse(
    @SerialName("Error")
    val error: ApiError
)
