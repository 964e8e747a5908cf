package de.rendavia.mobileservice.cartPrice.dto

import de.rendavia.mobileservice.core.serilization.ProductIdentifierSerializer
import de.rendavia.mobileservice.product.dto.ProductIdentifierDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Data transfer object representing a date correction made during cart processing.
 *
 * @property productIdentifier Product identifier object to identify a product or value
 * @property fieldName Field which the correction applies to
 * @property correctedValue Corrected value of the field
 * @property fieldRequestBlock FieldRequest block the field belongs to
 * @property message Information about the correction
 *
 */
@SerialName("date")
@Serializable
data class DateCorrectionDto(
    @Serializable(ProductIdentifierSerializer::class)
    val productIdentifier: ProductIdentifierDto?,
    @SerialName("field_name")
    val fieldName: String,
    @SerialName("field_request_block")
    val fieldRequestBlock: String,
    val message: String,
    @SerialName("corrected_value")
    val correctedValue: String?,
) : CorrectionDto()
