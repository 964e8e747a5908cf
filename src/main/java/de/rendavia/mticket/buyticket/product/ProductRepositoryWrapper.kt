/*
 * Gives callback-based product lookups for callers that cannot suspend, and also exposes the
 * underlying ProductRepository and one suspending lookup.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.model.product.ProductIdentifier

/**
 * Callback based access to [ProductRepository].
 */
interface ProductRepositoryWrapper {

    fun getProductByIdentifier(identifier: ProductIdentifier, callback: GetProductByIdentifierCallback)

    /**
     * Unlike its siblings, this lookup takes a plain Kotlin lambda rather than a named callback
     * type.
     */
    fun getProductsByIdentifierList(
        list: List<ProductIdentifier>,
        callback: (List<BaseProduct>) -> Unit
    )

    fun getAllProducts(callback: GetAllProductsCallback)

    /**
     * Neither suspending nor taking a callback, so callers get no completion signal.
     */
    fun deleteAll()

    val productRepository: ProductRepository

    suspend fun getProductByIdentifier(identifier: ProductIdentifier): BaseProduct?
}
