/*
 * Three strings naming a product, encoded by a custom serializer rather than generated code.
 */
package product.dto

import kotlinx.serialization.Serializable
import serializers.ProductIdentifierSerializer

@Serializable(with = ProductIdentifierSerializer::class)
data class ProductIdentifierDto(
    val type: String,
    val service: String,
    val id: String
)
