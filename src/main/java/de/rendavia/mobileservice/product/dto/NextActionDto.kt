/*
 * Serializable action name plus optional parameters that default to null when absent.
 */
package de.rendavia.mobileservice.product.dto

import kotlinx.serialization.Serializable

@Serializable
data class NextActionDto(
    val action: String,
    val params: NextActionParamsDto? = null
)
