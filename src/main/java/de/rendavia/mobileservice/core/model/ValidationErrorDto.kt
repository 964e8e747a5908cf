/*
 * Serializable validation error that pairs a message and a code with an optional product
 * identifier, field name and request block.
 */
package de.rendavia.mobileservice.core.model

import de.rendavia.mobileservice.core.serilization.ProductIdentifierSerializer
import de.rendavia.mobileservice.product.dto.ProductIdentifierDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * ProductIdentifierSerializer converts the identifier; only errorMessage and errorCode are
 * non-nullable.
 */
@Serializable
data class ValidationErrorDto(
    @Serializable(with = ProductIdentifierSerializer::class) val identifier: ProductIdentifierDto?,
    @SerialName("field_name") val fieldName: String?,
    @SerialName("field_request_block") val fieldRequestBlock: String?,
    @SerialName("error_message") val errorMessage: String,
    @SerialName("error_code") val errorCode: String
)
