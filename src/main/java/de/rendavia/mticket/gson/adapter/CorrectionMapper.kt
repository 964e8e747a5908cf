/*
 * Converts price corrections between the service DTOs and the app's model classes in both
 * directions, handling the date and sub-product kinds. Each direction copies the product
 * identifier, field name, request block, message and corrected value, converts identifiers with
 * their own mappers and leaves nulls as null.
 */
package de.rendavia.mticket.gson.adapter

import de.rendavia.mobileservice.cartPrice.dto.CorrectionDto
import de.rendavia.mobileservice.cartPrice.dto.DateCorrectionDto
import de.rendavia.mobileservice.cartPrice.dto.SubProductCorrectionDto
import de.rendavia.mticket.model.price.Correction
import de.rendavia.mticket.model.price.DateCorrection
import de.rendavia.mticket.model.price.SubProductCorrection
import de.rendavia.mticket.model.product.ProductIdentifier

fun CorrectionDto.toModel(): Correction {
    // This when has no else branch, so the compiler requires these two to be CorrectionDto's only
    // subtypes.
    return when (this) {
        is DateCorrectionDto -> {
            DateCorrection().apply {
                // The type tag is set explicitly to match the subclass being built.
                type = "date"
                productIdentifier = this@toModel.productIdentifier?.let { ProductIdentifier.fromDto(it) }
                fieldName = this@toModel.fieldName
                setFieldRequestBlock(this@toModel.fieldRequestBlock)
                message = this@toModel.message
                correctedValue = this@toModel.correctedValue
            }
        }
        is SubProductCorrectionDto -> {
            SubProductCorrection().apply {
                type = "subproduct"
                productIdentifier = this@toModel.productIdentifier?.let { ProductIdentifier.fromDto(it) }
                fieldName = this@toModel.fieldName
                setFieldRequestBlock(this@toModel.fieldRequestBlock)
                message = this@toModel.message
                // Unlike the date case, a sub-product's corrected value is itself a product
                // identifier and is converted, with null kept as null.
                correctedValue = this@toModel.correctedValue?.let { ProductIdentifier.fromDto(it) }
            }
        }
    }
}

fun Correction.toDto(): CorrectionDto {
    return when (this) {
        is DateCorrection -> {
            DateCorrectionDto(
                productIdentifier = productIdentifier?.toDto(),
                fieldName = fieldName,
                fieldRequestBlock = requestBlock,
                message = message,
                correctedValue = correctedValue
            )
        }
        is SubProductCorrection -> {
            SubProductCorrectionDto(
                productIdentifier = productIdentifier?.toDto(),
                fieldName = fieldName,
                fieldRequestBlock = requestBlock,
                message = message,
                correctedValue = correctedValue?.toDto()
            )
        }
        else -> throw IllegalArgumentException("unexpected subclass")
    }
}
