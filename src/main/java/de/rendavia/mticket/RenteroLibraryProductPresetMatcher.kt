package de.rendavia.mticket

import de.rendavia.mticket.buyticket.product.ProductPresetRepository
import de.rendavia.mticket.buyticket.product.ProductRepository
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.common.NetworkTimeUtils
import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.model.product.BaseLayoutField
import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.model.ticket.security.SecurityLevel
import de.rendavia.mticket.model.ticket.security.TicketSecurityProvider
import javax.inject.Inject

/**
 * Matches product presets with BaseProducts in the ProductRepository
 */
class RenteroLibraryProductPresetMatcher @Inject constructor(
    private val productRepository: ProductRepository,
    private val productPresetRepository: ProductPresetRepository,
    private val networkTimeUtils: NetworkTimeUtils,
    private val ticketSecurityProvider: TicketSecurityProvider?,
) {
    private val logTag = "RenteroLibraryProductMatcher"

    /**
     * Gets the product preset for the given identifier and matches it with its base product
     * and sub-products in the repository.
     * @param identifier the identifier of the preset to look up.
     * @return PresetMatchingResult containing the matched product, the preset, and a flag indicating if matching was successful.
     */
    suspend fun getProductPresetByIdentifier(identifier: String): PresetMatchingResult {
        // 1. Initiales Laden des Durchsuchungs-Objekts
        val cartProduct = productPresetRepository.getBlocking(identifier)
            ?: return PresetMatchingResult(null, null, false)
        // 2. get product identifier of the preset
        val cartProductId = cartProduct.cartProduct.productIdentifier

        // 3. get base product from identifier
        val product = productRepository.getProductByIdentifier(cartProductId!!)
        val subProducts = cartProduct.cartProduct.subProducts ?: emptyMap()

        // 4. handle product from identifier
        if (product == null) {
            // A preset whose base product is missing still returns the preset itself, with the
            // match flag false.
            return PresetMatchingResult(null, cartProduct, false)
        } else if (isIllegalMelridexFallback(product)) {
            // Products that require ticket security without allowing fallback are rejected when a
            // security provider reports a level other than SECURE; with no provider this check
            // never rejects.
            return PresetMatchingResult(null, cartProduct, false)
        }

        // 5. match product with the sub products
        val matchedProduct = matchProduct(product, subProducts)
        return PresetMatchingResult(product, cartProduct, matchedProduct)
    }

    private suspend fun matchProduct(
        product: BaseProduct,
        subProducts: Map<String, CartProduct>,
    ): Boolean {
        // An empty sub-product map matches as long as the product itself is purchasable.
        if (!isProductPurchasableViaTimetable(product)) {
            return false
        }

        // Every preset sub-product must name a field of the parent and be listed among that
        // field's allowed identifiers; the first failure ends matching.
        for ((key, value) in subProducts) {
            val subProductField = findSubProductField(product, key)

            if (subProductField == null || !subProductField.subProductIdentifiers.contains(value.productIdentifier)) {
                LogCat.w(logTag, "matchProduct SubProductId ${value.productIdentifier} not found in field $key")
                return false // not found in field
            }

            val foundSubProduct = productRepository.getProductByIdentifier(value.productIdentifier)
            if (!isProductPurchasableViaTimetable(foundSubProduct)) {
                LogCat.w(logTag, "matchProduct SubProductId ${value.productIdentifier} is not purchasable via timetable")
                return false // does not exist anymore or is not purchasable
            }

            // Nested presets are checked recursively against the sub-product's own fields.
            if (foundSubProduct != null && value.subProducts != null) {
                if (!matchProduct(
                        foundSubProduct,
                        subProducts = value.subProducts!!,
                    )
                ) {
                    return false // does not match
                }
            }
        }
        return true
    }

    private fun isProductPurchasableViaTimetable(product: BaseProduct?): Boolean {
        if (product == null) {
            return false
        }

        val defaultCondition = !product.isUnsaleable && product.isPurchasableViaTimetable
        val saleDateFrom = product.saleDateFrom
        val saleDateTo = product.saleDateTo

        // The sale window applies only when both bounds are set; both ends are inclusive, compared
        // in milliseconds against network time. A single bound alone is ignored.
        if (saleDateFrom != null && saleDateTo != null) {
            val currentDate = networkTimeUtils.getNetworkTime()
            return defaultCondition && saleDateFrom.time <= currentDate && currentDate <= saleDateTo.time
        }

        return defaultCondition
    }

    /**
     * Returns the first field whose name equals the key, or null for a null product or no match.
     */
    private fun findSubProductField(product: BaseProduct?, key: String): BaseLayoutField? {
        if (product != null) {
            for (field in product.subProductFields) {
                if (field.name == key) {
                    return field
                }
            }
        }
        return null
    }

    private fun isIllegalMelridexFallback(product: BaseProduct): Boolean = product.isTicketSecurityEnabled &&
            !product.isTicketSecurityFallback &&
            (ticketSecurityProvider != null && ticketSecurityProvider.securityLevel !== SecurityLevel.SECURE)
}
