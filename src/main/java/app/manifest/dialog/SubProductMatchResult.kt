package app.manifest.dialog

import de.rendavia.mticket.model.product.BaseLayoutField
import de.rendavia.mticket.model.product.BaseProduct

/**
 * Matching result class that holds the matched [BaseLayoutField] and the [BaseProduct]
 * which belongs to the htaccess entities of the layout field.
 *
 * @param layoutField The matched [BaseLayoutField]
 * @param subProduct The [BaseProduct] which belongs to the htaccess entities of the [layoutField]
 */
data class SubProductMatchResult(
    val layoutField: BaseLayoutField,
    val subProduct: BaseProduct,
)
