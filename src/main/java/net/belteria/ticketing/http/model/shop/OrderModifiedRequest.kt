/*
 * Pairs a serializable request body holding a "Since" time, written with the ISO 8601 serializer,
 * with the reply reporting whether anything changed since then.
 */
package net.belteria.ticketing.http.model.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer
import net.belteria.ticketing.http.IResponse
import app.backend2.ResponseError

class OrderModifiedRequest {

    @Serializable
    data class Payload(
        @Serializable(with = ISO8601DateTimeSerializer::class) @SerialName("Since") var since: DateTime
    )

    @Serializable
    data class Response(
        @SerialName("Changed") val hasChanged: Boolean? = null,
        @SerialName("Error") override val error: ResponseError?
    ): IResponse
}
