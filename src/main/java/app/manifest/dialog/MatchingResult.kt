/*
 * Holds a matched base product, its matched sub-products and an optional security policy, and
 * derives two things from them: a map from layout field names to cart products, and a yes/no check
 * of whether the ticket security rules are met.
 */
package app.manifest.dialog

import app.callbacks.SecurityPolicy
import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.model.ticket.security.SecurityLevel

data class MatchingResult(
    val baseProduct: BaseProduct?,
    val subProducts: List<SubProductMatchResult>,
    val ticketSecurityProvider: SecurityPolicy?,
) {

    /**
     * Each cart product gets only the sub-product's identifier; no price or other data is copied
     * here, so the map is keyed by field name but holds bare product references.
     */
    fun buildPriceMap(): HashMap<String, CartProduct> {
        val priceMap = hashMapOf<String, CartProduct>()
        for (matchingResult: SubProductMatchResult in subProducts) {
            val cartProduct = CartProduct().apply {
                productIdentifier = matchingResult.subProduct.productIdentifier
            }
            val key: String? = matchingResult.layoutField.name
            // Fields whose name is null are left out, and a repeated key keeps the
            // last sub-product.
            if (key != null) {
                priceMap[key] = cartProduct
            }
        }
        return priceMap
    }

    /**
     * A missing base product gives false; otherwise any one of four conditions gives true. For
     * example, security enabled, no fallback and a policy whose level is not SECURE gives false.
     */
    fun isSecurityCompliant(): Boolean {
        val product = baseProduct ?: return false
        return !product.isTicketSecurityEnabled ||
                product.isTicketSecurityFallback ||
                ticketSecurityProvider == null ||
                ticketSecurityProvider.securityLevel == SecurityLevel.SECURE
    }
}
