package app.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Serial name and display name follow the nested server model AttributeList.Payload.
@Serializable
@SerialName("net.belteria.cibo.http.models.AttributeList.Payload")
data class AttributeListPayload constructor(
    @SerialName("Usage")
    val usage: Int
) {
    /**
     * Prints the short server name Payload rather than the Kotlin class name.
     */
    override fun toString(): String = "Payload(usage=$usage)"
}
