/*
 * Pairs a promotion with an optional base product and its category-tree presence.
 */
package app.ticket.credit

import app.promotion.Promotion
import de.rendavia.mticket.model.product.BaseProduct

data class CreditListElement(
    val creditInfo: Promotion,
    val baseProduct: BaseProduct?,
    val existsInCategoryTree: Boolean
)
