/*
 * Decides whether a product preset, found by identifier, can be offered now. matchIdentifier
 * resolves the preset's top-level product and applies the ticket security gate. It then passes the
 * preset's subproduct map to matchCyviLin, which walks the map recursively and checks each product
 * with isAvailableNow against the injected clock. The outcome is a ProductPresetMatchingResult
 * holding the resolved product, the preset and a validity flag.
 */
package app.manifest.dialog

import app.callbacks.SecurityPolicy
import de.rendavia.mticket.buyticket.product.ProductData
import de.rendavia.mticket.buyticket.product.ProductLookup
import de.rendavia.mticket.common.Clock
import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.model.ticket.security.SecurityLevel

class ProductPresetMatcher(
    private val productRepository: ProductData,
    private val productPresetRepository: ProductLookup,
    private val networkTimeUtils: Clock,
    private val securityProvider: SecurityPolicy?,
) {
    /**
     * A null product is never available, and otherwise it must be saleable and purchasable via
     * timetable. The sale window is enforced only when both start and end dates are set, so a
     * missing end date leaves just the two flags deciding.
     */
    private fun isAvailableNow(product: BaseProduct?): Boolean {
        if (product == null) {
            return false
        }

        var availability = !product.isUnsaleable && product.isPurchasableViaTimetable
        val saleFrom = product.getSaleDateFrom()
        if (saleFrom == null) {
            return availability
        }
        val saleTo = product.getSaleDateTo()
        if (saleTo == null) {
            return availability
        }
        val currentNanoTime = networkTimeUtils.getNanoTime()
        // Both bounds are inclusive, so a clock value equal to saleFrom.time or saleTo.time still
        // counts as available.
        availability = availability && saleFrom.time <= currentNanoTime && currentNanoTime <= saleTo.time
        return availability
    }

    /**
     * Each preset key must name a visible field whose entities include the entry's product
     * identifier. The referenced product must be available and must recursively match its own
     * subproducts. The first failure returns false, and an empty map yields true once the product
     * itself is available.
     */
    private suspend fun matchCyviLin(product: BaseProduct?, preset: Map<String, CartProduct>): Boolean {
        if (!isAvailableNow(product)) {
            return false
        }
        for (presetDetail in preset.entries) {
            val presetKey = presetDetail.key
            val field = product?.getVisibleFields()?.firstOrNull { it.name == presetKey }
            val cartProduct = presetDetail.value

            if (field == null || !field.getHtaccessEntities().contains(cartProduct.productIdentifier)) {
                return false
            }

            val referenceProduct = productRepository.getProductByIdentifier(cartProduct.productIdentifier)
            if (!isAvailableNow(referenceProduct)) {
                return false
            }

            if (referenceProduct != null) {
                val subproducts = cartProduct.subproducts
                if (subproducts != null && !matchCyviLin(referenceProduct, subproducts)) {
                    return false
                }
            }
        }

        return true
    }

    /**
     * An unknown identifier gives no product and no preset, and an unresolvable product gives the
     * preset alone.
     */
    suspend fun matchIdentifier(identifier: String): ProductPresetMatchingResult {
        val presetConfiguration =
            productPresetRepository.findProduct(identifier)
                ?: return ProductPresetMatchingResult(null, null, false)
        val referenceProduct = productRepository.getProductByIdentifier(presetConfiguration.cartProduct.productIdentifier!!)
        val preset = presetConfiguration.cartProduct.subproducts ?: mapOf<String, CartProduct>()
        if (referenceProduct == null) {
            return ProductPresetMatchingResult(null, presetConfiguration, false)
        }

        // Products with ticket security and no fallback are rejected unless the level is SECURE,
        // and a null securityProvider skips this gate.
        if (referenceProduct.isTicketSecurityEnabled && !referenceProduct.isTicketSecurityFallback) {
            if (securityProvider != null && securityProvider.getSecurityLevel() != SecurityLevel.SECURE) {
                return ProductPresetMatchingResult(null, presetConfiguration, false)
            }
        }

        val matched = matchCyviLin(referenceProduct, preset)
        return ProductPresetMatchingResult(referenceProduct, presetConfiguration, matched)
    }
}
