/*
 * Maps a product with the base ProductMapper mapping, then returns a copy with its option header,
 * id, header text and option text cleared to null.
 */
package de

import ticketing.Product
import ticketing.shop.Order

/**
 * Clears the option fields of the initial mapping.
 */
internal class NoOpEnricher: ProductMapper() {

    override fun toProduct(product: Product): Order {

        val enriched = super.toProduct(product)

        return enriched.copy(optionHeader = null,
                             optionId = null,
                             optionHeaderText = null,
                             optionText = null)
    }
}
