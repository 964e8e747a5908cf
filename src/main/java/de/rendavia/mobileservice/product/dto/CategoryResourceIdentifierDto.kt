/*
 * Carries a category reference as a type and path, serialized under fixed JSON keys.
 */
package de.rendavia.mobileservice.product.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CategoryResourceIdentifierDto(
    @SerialName("type")
    val type: String,
    @SerialName("path")
    val path: String,
)
