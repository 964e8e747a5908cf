/*
 * Serializable ref, path and service strings; none has a default, so all are required.
 */
package product.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.product.dto.ExternalProductIdentifierDto")
data class ExternalProductIdentifierDto(
    val ref: String,
    val path: String,
    val service: String
)
