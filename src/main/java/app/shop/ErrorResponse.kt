/*
 * Serializable wrapper whose single property is read from the JSON key "Error".
 */
package app.shop

import app.backend2.ResponseError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.http.ErrorResponse")
data class ErrorResponse(
        @SerialName("Error") val error: ResponseError
)
