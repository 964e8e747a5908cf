/*
 * Describes a correction to one field of a sub-product, serialized as a CorrectionDto subtype
 * whose polymorphic name is "subproduct".
 */
package de.rendavia.mobileservice.cartPrice.dto

import de.rendavia.mobileservice.core.serilization.ProductIdentifierSerializer
import de.rendavia.mobileservice.product.dto.ProductIdentifierDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both product identifiers go through ProductIdentifierSerializer and may be null, and field_name,
 * field_request_block and corrected_value are the JSON keys for the camel-case properties.
 */
@Serializable
@SerialName("subproduct")
data class SubProductCorrectionDto(
        @Serializable(with = ProductIdentifierSerializer::class)
        val productIdentifier: ProductIdentifierDto?,
        @SerialName("field_name")
        val fieldName: String,
        @SerialName("field_request_block")
        val fieldRequestBlock: String,
        val message: String,
        @SerialName("corrected_value")
        @Serializable(with = ProductIdentifierSerializer::class)
        val correctedValue: ProductIdentifierDto?
): CorrectionDto()
