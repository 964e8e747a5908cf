package app.manifest.dialog

import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.model.product.ProductCartEntry

/**
 * The result of a product preset matching as a single object.
 *
 * @param baseProduct The [BaseProduct] to which this result belongs.
 * @param productPreset The [ProductCartEntry] of the selected [baseProduct]
 * @param valid Whether the match is valid.
 */
data class ProductPresetMatchingResult(
    val baseProduct: BaseProduct?,
    val productPreset: ProductCartEntry?,
    val valid: Boolean
) {
    /**
     * Prints the class as PresetMatchingResult, which differs from its real name, so search logs
     * for that label.
     */
    override fun toString(): String {
        return "PresetMatchingResult(baseProduct=$baseProduct, productPreset=$productPreset, valid=${this.valid})"
    }
}
