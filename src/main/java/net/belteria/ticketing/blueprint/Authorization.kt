/*
 * Models authorization data read from the JSON keys Hint and DocumentTypes, each optional and null
 * when absent.
 */
package net.belteria.ticketing.blueprint

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Authorization(
    @SerialName("Hint") val hint: Map<String, AuthorizationHintEntry>? = null,
    @SerialName("DocumentTypes") val documentTypes: List<DocumentType>? = null
)
