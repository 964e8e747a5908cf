package de

import ticketing.Product
import ticketing.shop.Order

/**
 * Enrich order with the name of the main ticket detail, if any, as order note.
 */
internal class OrderNoteEnricher: ProductMapper() {

    override fun toProduct(product: Product): Order {

        var enriched = super.toProduct(product)

        // An empty name counts as absent, so the note from the base mapping is kept.
        if (!product.mainTicketDetail?.name.isNullOrEmpty()) enriched = enriched.copy(note = product.mainTicketDetail?.name)

        return enriched
    }
}
