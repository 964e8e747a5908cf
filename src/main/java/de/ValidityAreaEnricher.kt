package de

import ticketing.Product
import ticketing.shop.Order

/**
 * Enrich order with the validity area id of the active child product or, failing that, of the main ticket detail.
 */
internal class ValidityAreaEnricher: ProductMapper() {

    override fun toProduct(product: Product): Order {

        val enriched = super.toProduct(product)

        // The active child product's value wins; the main ticket detail is read only when the
        // child gives null.
        val validityAreaId = product.activeChildProduct?.ticketDetail?.properties?.map?.get("validity_area_ID")
                ?: product.mainTicketDetail?.properties?.map?.get("validity_area_ID")

        // Only a non-empty string is taken; any other value leaves the base mapping unchanged.
        return if (validityAreaId is String && validityAreaId.isNotEmpty()) enriched.copy(validityAreaId = "$validityAreaId")
        else enriched
    }
}
