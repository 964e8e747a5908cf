/*
 * Describes a product row: an optional integer icon, a required title and optional trailing text.
 */
package subscription.items

import app.ui.error.TextResource

data class ProductItem(
    val icon: Int?,
    val title: TextResource,
    val endText: String?
)
