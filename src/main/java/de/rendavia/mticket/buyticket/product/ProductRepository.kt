/*
 * Declares the contract for storing and querying products, with one-shot suspending lookups beside
 * Flow variants that emit whole lists. Writes take ProductDto lists while reads return
 * BaseProduct.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mobileservice.product.dto.ProductDto
import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.model.product.ProductIdentifier
import kotlinx.coroutines.flow.Flow

interface ProductRepository {

    suspend fun getAllProducts(): List<BaseProduct>

    /**
     * Returns a Flow for callers that observe the product list over time instead of taking one
     * snapshot.
     */
    fun getAllProductsAsFlow(): Flow<List<BaseProduct>>

    suspend fun getProductListByIdentifierList(
        identifierList: List<ProductIdentifier>
    ): List<BaseProduct>

    fun getProductListByIdentifierListAsFlow(identifierList: List<ProductIdentifier>): Flow<List<BaseProduct>>

    suspend fun replaceAllDto(list: List<ProductDto>)

    /**
     * A nullable result is the only not-found signal this lookup gives.
     */
    suspend fun getProductByIdentifier(productIdentifier: ProductIdentifier): BaseProduct?
    suspend fun getProductsByMatchingName(matchingName: String): List<BaseProduct>

    suspend fun deleteAll()
}
