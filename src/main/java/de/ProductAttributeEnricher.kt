package de

import ticketing.Product
import ticketing.shop.Order

/**
 * Product mapping that sets the efa id of the active child product for products with several credits or units.
 */
internal class ProductAttributeEnricher: ProductMapper() {

    /**
     * Complete initial mapping with the efa id of the active child product, if the product has more than one credit or unit.
     */
    override fun toProduct(product: Product): Order {

        val enriched = super.toProduct(product)

        // The efa id is only set when total credit or total units exceed one; a missing unit count
        // counts as zero, so single products get null.
        return enriched.copy(efaId = when (product.totalCredit > 1 || (product.mainTicketDetail?.properties?.totalUnits ?: 0) > 1) {
            // Throws if such a product has no active child product.
            true -> product.activeChildProduct!!.efaId
            false -> null
        })
    }


    override fun isOpenEnded(product: Product): Boolean {

        return true
    }
}
