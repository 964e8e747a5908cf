/*
 * Carries the reply to a modified-since check, read from the "Changed" and "Error" keys.
 */
package app.ticket3

import app.backend2.ResponseError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An absent "Changed" key decodes to null, which differs from false.
 */
@Serializable
data class OrderModifiedResponse (
    @SerialName("Changed") val hasChanged: Boolean? = null,
    @SerialName("Error") val error: ResponseError?
)
