/*
 * Carries a category reference as an id and type pair for kotlinx.serialization.
 */
package de.rendavia.mobileservice.product.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CategoryIdentifierDto(
    @SerialName("id")
    val id: String,
    @SerialName("type")
    val type: String,
)
