/*
 * Serializable action string with optional NextActionParamsDto parameters.
 */
package product.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Input that omits params decodes as null.
 */
@Serializable
@SerialName("de.rendavia.mobileservice.product.dto.NextActionDto")
data class NextActionDto(
    val action: String,
    val params: NextActionParamsDto? = null
)
