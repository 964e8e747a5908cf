/*
 * Describes one field-level error and maps snake_case JSON keys onto camelCase properties. The
 * nullable identifier is encoded and decoded through ProductIdentifierSerializer.
 */
package de.rendavia.mobileservice.payment.dto

import de.rendavia.mobileservice.core.serilization.ProductIdentifierSerializer
import de.rendavia.mobileservice.product.dto.ProductIdentifierDto
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * No property has a default, so with the default Json configuration every key must be present,
 * though identifier may be null.
 */
@Serializable
data class ErrorDto(
    @Serializable(ProductIdentifierSerializer::class)
    val identifier: ProductIdentifierDto?,
    @SerialName("field_name")
    val fieldName: String,
    @SerialName("field_request_block")
    val fieldRequestBlock: String,
    @SerialName("error_message")
    val errorMessage: String,
    @SerialName("error_code")
    val errorCode: String,
)
