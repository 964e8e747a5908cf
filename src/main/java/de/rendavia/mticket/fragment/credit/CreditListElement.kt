/*
 * Pairs a credit with its optional product and with whether that product appears in the category
 * tree.
 */
package de.rendavia.mticket.fragment.credit

import de.rendavia.mticket.model.credit.CreditInfo
import de.rendavia.mticket.model.product.BaseProduct

data class CreditListElement(
        val creditInfo: CreditInfo,
        val baseProduct: BaseProduct?,
        val existsInCategoryTree: Boolean
)
