package de

import app.mapper.productSequenceBuilder
import ticketing.Product
import ticketing.ProductNumberProductOption
import ticketing.shop.Order

/**
 * Product mapping that adds the product id and the product number option value to the order.
 */
internal class ProductTitleEnricher: ProductMapper() {

    /**
     * Complete initial mapping with the product id of the main ticket detail and the value of the first product number option.
     */
    override fun toProduct(product: Product): Order {

        val enriched = super.toProduct(product)

        // Both fields are replaced, so a null product id or a missing number option clears any
        // value the base mapping set.
        return enriched.copy(title = product.mainTicketDetail?.properties?.productId,
                                description = (product.productSequenceBuilder().firstOrNull { it is ProductNumberProductOption? } as ProductNumberProductOption?)?.actualDataValue)
    }
}
