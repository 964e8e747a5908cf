/*
 * Turns a serialized correction DTO into the matching validation error. A DateCorrectionDto
 * becomes a DateCorrection typed "date", and a SubProductCorrectionDto becomes a
 * SubProductCorrection typed "subproduct". Field name, request block and message are copied
 * across, and product identifier strings are parsed with ProductIdentifier.fromIdentifier.
 * RequestBlockMapper converts in the opposite direction.
 */
package de.rendavia.mticket.model.cartprice

import cartprice.dto.DateCorrectionDto
import cartprice.dto.SerializableBase
import cartprice.dto.SubProductCorrectionDto
import de.rendavia.mticket.model.product.ProductIdentifier
import app.validation.model.AbstractValidationError
import app.validation.model.DateCorrection
import app.validation.model.SubProductCorrection
import java.util.function.Function

class CartRequestBlockMapper : Function<SerializableBase, AbstractValidationError> {
    /**
     * Any other SerializableBase subtype throws NoWhenBranchMatchedException.
     */
    override fun apply(t: SerializableBase): AbstractValidationError = when (t) {
        is DateCorrectionDto -> DateCorrection().apply {
            type = "date"
            // A null identifier stays null, and is not parsed into a ProductIdentifier.
            productIdentifier = t.productIdentifier?.let { ProductIdentifier.fromIdentifier(it) }
            fieldName = t.fieldName
            requestBlock = t.fieldRequestBlock
            message = t.message
            correctedValue = t.correctedValue
        }
        is SubProductCorrectionDto -> SubProductCorrection().apply {
            type = "subproduct"
            productIdentifier = t.productIdentifier?.let { ProductIdentifier.fromIdentifier(it) }
            fieldName = t.fieldName
            requestBlock = t.fieldRequestBlock
            message = t.message
            // Unlike the date case, the corrected value is an identifier string, so it is parsed
            // into a ProductIdentifier; null stays null.
            correctedValue = t.correctedValue?.let { ProductIdentifier.fromIdentifier(it) }
        }
        else -> throw NoWhenBranchMatchedException()
    }
}
