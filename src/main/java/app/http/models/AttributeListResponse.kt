/*
 * Maps a JSON object whose Attributes array holds entries with Id, Key, Description and Usage into
 * Kotlin values through kotlinx.serialization, decoding each array element with the nested
 * Attribute class.
 */
package app.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Serial name and display name follow the nested server model AttributeList.Response.
@Serializable
@SerialName("net.belteria.cibo.http.models.AttributeList.Response")
data class AttributeListResponse constructor(
    @SerialName("Attributes")
    val attributes: List<Attribute>
) {
    /**
     * Prints as Response, keeping the list's own text form for the attributes.
     */
    override fun toString(): String = "Response(attributes=$attributes)"

    /**
     * None of the four fields has a default, so every element must carry all four keys or decoding
     * fails.
     */
    @Serializable
    @SerialName("net.belteria.cibo.http.models.AttributeList.Response.Attribute")
    data class Attribute constructor(
        @SerialName("Id")
        val id: Int,
        @SerialName("Key")
        val key: String,
        @SerialName("Description")
        val description: String,
        @SerialName("Usage")
        val usage: Int
    )
}
