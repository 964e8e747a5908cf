/*
 * Converts a validation error back into its DTO, the reverse of CartRequestBlockMapper. Product
 * identifiers are turned back into strings with toIdentifier, and so is the corrected value of a
 * SubProductCorrection. Any other subclass throws IllegalArgumentException.
 */
package de.rendavia.mticket.model.cartprice

import cartprice.dto.DateCorrectionDto
import cartprice.dto.SerializableBase
import cartprice.dto.SubProductCorrectionDto
import app.validation.model.AbstractValidationError
import app.validation.model.DateCorrection
import app.validation.model.SubProductCorrection
import java.util.function.Function

class RequestBlockMapper : Function<AbstractValidationError, SerializableBase> {
    /**
     * The type field set by CartRequestBlockMapper is not passed on; the DTO class chosen here
     * carries the kind.
     */
    override fun apply(validationError: AbstractValidationError): SerializableBase = when(validationError) {
        is DateCorrection -> DateCorrectionDto(
            validationError.productIdentifier.toIdentifier(),
            validationError.fieldName,
            validationError.requestBlock,
            validationError.message,
            validationError.correctedValue
        )
        is SubProductCorrection -> SubProductCorrectionDto(
            validationError.productIdentifier.toIdentifier(),
            validationError.fieldName,
            validationError.requestBlock,
            validationError.message,
            validationError.correctedValue.toIdentifier()
        )
        else -> throw IllegalArgumentException("unexpected subclass")
    }
}
