/*
 * Holds the outcome of matching a product by name: the base product found, its sub products paired
 * with layout fields, and the security provider in effect. It decides whether the match is usable
 * and turns sub products into cart entries keyed by field name.
 */
package de.rendavia.mticket

import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.model.ticket.security.SecurityLevel
import de.rendavia.mticket.model.ticket.security.TicketSecurityProvider

data class MatchingResult(
    val baseProduct: BaseProduct?,
    val subProducts: List<SubProductMatchResult>,
    val ticketSecurityProvider: TicketSecurityProvider?
) {
    val isExistingProduct: Boolean
        get() = baseProduct != null && !isIllegalMelridexFallback(baseProduct)

    /**
     * True when the product requires ticket security without fallback while a provider exists
     * whose level is not SECURE; a null provider never triggers it.
     */
    private fun isIllegalMelridexFallback(product: BaseProduct): Boolean {
        return product.isTicketSecurityEnabled && !product.isTicketSecurityFallback && ticketSecurityProvider != null && ticketSecurityProvider.securityLevel != SecurityLevel.SECURE
    }

    fun getSubProductHashMap(): HashMap<String, CartProduct> {
        val subProductHashMap = HashMap<String, CartProduct>()

        for (subProduct in subProducts) {
            val cartProduct = CartProduct()
            cartProduct.productIdentifier = subProduct.subProduct.productIdentifier

            val name = subProduct.layoutField.name
            // Fields without a name are dropped, and for a repeated name the last entry wins.
            name?.let { subProductHashMap[it] = cartProduct }
        }

        return subProductHashMap
    }
}
