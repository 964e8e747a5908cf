package app.manifest.dialog

import app.callbacks.SecurityPolicy
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.buyticket.product.ProductData
import de.rendavia.mticket.model.product.BaseLayoutField
import de.rendavia.mticket.model.product.BaseProduct

/**
 * Matches a [TicketProduct] against the locally present library of products.
 *
 * The result consists of the matching [BaseProduct] and
 * a set of [SubProductMatchResult] that correspond to the sub products of the main
 * product.
 */
class RenteroLibraryProductMatcher(
    private val productRepository: ProductData,
    private val securityPolicy: SecurityPolicy?
) {
    suspend fun matchProduct(product: TicketProduct): MatchingResult {
        return matchProductIds(product.productIdentifier, product.subProducts)
    }

    /**
     * Returns the first base product whose sub products all match, or an empty result when none
     * qualifies.
     */
    private suspend fun matchProductIds(productIdentifier: String, subProducts: List<String>): MatchingResult {
        val products: List<BaseProduct> =
            productRepository.getProductsByIdentifier(productIdentifier)
        if (products.isEmpty()) {
            return MatchingResult(null, emptyList(), securityPolicy)
        } else {
            for (product in products) {
                val algorithmicResults: MutableList<SubProductMatchResult> = mutableListOf()
                // With no sub products, the first product found by identifier is taken as the
                // match.
                if (subProducts.isEmpty()) return MatchingResult(product, emptyList(), securityPolicy) // found direct product without subproduct
                var isProductInvalid = false

                for (subProduct in subProducts) { // start matching of each subproduct
                    val matchedSubProduct = matchSubProduct(product, subProduct)
                    if (matchedSubProduct != null) {
                        algorithmicResults.add(matchedSubProduct)
                    } else {
                        // With partial matching on, the first unmatched sub product becomes the
                        // new main product and the remaining ones are retried against it; each
                        // retry drops one entry, so the recursion stops.
                        if (BackendRegistry.requireActiveBackend().isPartialMatchAllowed) { // backend wants partial matching
                            // retry with the unmatched sub product as the main product
                            algorithmicResults.clear()
                            val subProductsWithoutLost = subProducts.toMutableList()
                            subProductsWithoutLost.remove(subProduct)
                            return matchProductIds(subProduct, subProductsWithoutLost)
                        } else {
                            // Without partial matching, one unmatched sub product rejects this
                            // candidate and the next product is tried.
                            isProductInvalid = true
                            break
                        }
                    }
                }
                if (!isProductInvalid) {
                    return MatchingResult(product, algorithmicResults, securityPolicy)
                }
            }
            return MatchingResult(null, emptyList(), securityPolicy) // default case: we couldn't find a product with suitable subproducts
        }
    }

    /**
     * Matches a sub product against the layout fields of a base product.
     */
    private suspend fun matchSubProduct(product: BaseProduct, subProductId: String): SubProductMatchResult? {
        // Takes the first sub product whose details appear in a visible field's htaccess entities,
        // searching sub products before fields.
        val subProducts: List<BaseProduct> =
            productRepository.getProductsByIdentifier(subProductId)

        if (subProducts.isEmpty()) {
            return null
        }

        val fields: List<BaseLayoutField> = product.visibleFields

        for (subProduct in subProducts) {
            for (field in fields) {
                if (subProduct.productDetails in field.getHtaccessEntities()) {
                    return SubProductMatchResult(field, subProduct)
                }
            }
        }
        return null
    }
}
