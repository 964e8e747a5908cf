/*
 * Carries a correction for one date field: the field, its request block, an optional product, a
 * message and an optional corrected value.
 */
package cartprice.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import product.dto.ProductIdentifierDto
import serializers.ProductIdentifierSerializer

/**
 * In polymorphic serialization, this class is tagged with the serial name date.
 */
@Serializable
@SerialName("date")
data class DateCorrectionDto(
    @Serializable(with = ProductIdentifierSerializer::class)
    val productIdentifier: ProductIdentifierDto?,
    @SerialName("field_name")
    val fieldName: String,
    @SerialName("field_request_block")
    val fieldRequestBlock: String,
    val message: String,
    @SerialName("corrected_value")
    val correctedValue: String?
) : SerializableBase() {
    companion object
}
