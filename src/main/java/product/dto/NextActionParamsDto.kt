/*
 * Serializable service, ref and path strings carried as NextActionDto parameters; all are
 * required.
 */
package product.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.product.dto.NextActionParamsDto")
data class NextActionParamsDto(
    val service: String,
    val ref: String,
    val path: String
)
