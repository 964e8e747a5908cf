/*
 * Turns a library product's name and sub product names into a MatchingResult. Candidates come from
 * the repository by matching name, and the first candidate whose sub product fields accept every
 * sub product name wins. Otherwise the base product is null. Every result carries the injected
 * security provider.
 */
package de.rendavia.mticket

import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.buyticket.product.ProductRepository
import de.rendavia.mticket.model.product.BaseLayoutField
import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.model.ticket.security.TicketSecurityProvider

import javax.inject.Inject

class RenteroLibraryProductMatcher @Inject constructor(
    private val productRepository: ProductRepository,
    private val ticketSecurityProvider: TicketSecurityProvider?
) {
    private val LOG_TAG = "RenteroLibraryProductMatcher"

    suspend fun getBaseProductForMatchingProduct(product: RenteroLibraryProduct) : MatchingResult {
        return matchProduct(product.productIdentifier, product.getSubProducts())
    }

    /**
     * Candidates are tried in repository order. Each sub product check queries the repository
     * again, so the cost grows with candidates times names.
     */
    private suspend fun matchProduct(productName: String, subProductNames: List<String>): MatchingResult {
        val subProductMatches = ArrayList<SubProductMatchResult>()
        val foundProducts = productRepository.getProductsByMatchingName(productName)
        
        if (foundProducts.isEmpty()) {
            return MatchingResult(baseProduct = null, subProducts = emptyList(), ticketSecurityProvider)
        }

        for (foundHost in foundProducts) {
            // Discards the matches left by an earlier candidate that failed partway.
            subProductMatches.clear()

            // With no sub product names, the first candidate is accepted without any field check.
            if (subProductNames.isEmpty()) {
                return MatchingResult(baseProduct = foundHost, subProducts = emptyList(), ticketSecurityProvider)
            }

            var allMatched = true

            for (subProductName in subProductNames) {
                val subProductMatch = matchSubProduct(foundHost, subProductName)
                if (subProductMatch != null) {
                    subProductMatches.add(subProductMatch)
                } else if (BackendManager.getActiveBackend().hasFeatureReverseLogicForPurchaseViaJourneyPlanner()) {
                    // retry with the unmatched sub product name as the base product name
                    subProductMatches.clear()
                    // Example: base A with subs [B, C] and B unmatched gives a retry with base B
                    // and subs [C], and matches already made are discarded. Only the first
                    // occurrence of the name is removed from the copy.
                    val backUpSubProductList = ArrayList(subProductNames)
                    backUpSubProductList.remove(subProductName)
                    return matchProduct(subProductName, backUpSubProductList)
                } else {
                    // Without the backend feature, one unmatched name rejects this candidate, and
                    // the loop moves to the next.
                    allMatched = false
                    break
                }
            }

            if (allMatched) {
                return MatchingResult(baseProduct = foundHost, subProducts = subProductMatches, ticketSecurityProvider)
            }
        }

        // Reached when candidates exist but none accepted every sub product name.
        return MatchingResult(baseProduct = null, subProducts = emptyList(), ticketSecurityProvider)
    }

    /**
     * Matches a sub product name to a sub product field of the base product.
     *
     * @param host              base product
     * @param subProductName  sub product match name
     * @return the first matching {@link SubProductMatchResult}, or null if none matches
     */
    private suspend fun matchSubProduct(host: BaseProduct, subProductName: String) : SubProductMatchResult? {
        // Sub products are checked in repository order against the host's fields in order. An
        // empty lookup, or no field listing any found identifier, yields null.
        val subProducts = productRepository.getProductsByMatchingName(subProductName)

        if (subProducts.isNotEmpty()) {
            val subProductFields = host.subProductFields
            for (subProduct in subProducts) {
                for (subProductField in subProductFields) {
                    if (subProductField.subProductIdentifiers.contains(subProduct.productIdentifier)) {
                        return SubProductMatchResult(subProductField, subProduct)
                    }
                }

            }
        }

        return null
    }
}
