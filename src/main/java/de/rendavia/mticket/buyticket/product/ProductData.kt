package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.model.product.ProductIdentifier
import kotlinx.coroutines.flow.Flow
import java.io.Serializable

/**
 * Access to the stored products. Lookups by name or identifier can return null instead of
 * throwing.
 */
interface ProductData {
    /**
     * @return List of all products
     */
    suspend fun getAllProducts(): List<BaseProduct>

    /**
     * @param name name of the products
     * @return Products asynchronous for given name
     */
    suspend fun getProductsByMatchingName(name: String): Serializable?

    /**
     * @param ticketIdentifier identifier for the ticket to save
     */
    suspend fun saveProduct(ticketIdentifier: ProductIdentifier): Any?

    /**
     * @param productIdentifierList identifiers of the products to observe
     */
    fun getProductListByIdentifierListAsFlow(productIdentifierList: ArrayList<String>): Flow<List<BaseProduct?>?>?
}
