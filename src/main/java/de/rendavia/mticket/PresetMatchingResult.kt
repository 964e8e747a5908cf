/*
 * Result of preset matching: an optional base product and an optional preset, plus a validity
 * flag.
 */
package de.rendavia.mticket

import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.model.product.ProductPreset

data class PresetMatchingResult(
    val baseProduct: BaseProduct?,
    val productPreset: ProductPreset?,
    val valid: Boolean,
)
