/*
 * Type, service and id strings, encoded and decoded by ProductIdentifierSerializer rather than a
 * generated per-field serializer.
 */
package de.rendavia.mobileservice.product.dto

import de.rendavia.mobileservice.core.serilization.ProductIdentifierSerializer
import kotlinx.serialization.Serializable

@Serializable(with = ProductIdentifierSerializer::class)
data class ProductIdentifierDto(
    val type: String,
    val service: String,
    val id: String
)
