/*
 * Serves storable products from one fetch of ProductRequestHandler.getStorableProducts, held for
 * ten minutes in companion-level state that every instance shares. Each public method calls
 * executeProductStorableRequest on the IO dispatcher, which returns the cached response while it
 * is fresh and otherwise fetches again, caching only responses with status 200. Products are
 * matched by converting each DTO identifier with ProductIdentifier.CREATOR.fromDto and comparing
 * it for equality. Matches are turned into BaseProduct through a JSON round trip.
 */
package de.rendavia.mticket.peer.product

import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.product.ProductRequestHandler
import de.rendavia.mobileservice.product.dto.ProductDto
import de.rendavia.mobileservice.product.dto.ProductResponseDto
import de.rendavia.mticket.buyticket.category.toModel
import de.rendavia.mticket.common.GsonUtils
import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.model.product.category_tree.TreeNode
import de.rendavia.mticket.utils.CoDispatchers
import io.ktor.serialization.kotlinx.json.DefaultJson
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import java.util.Date
import javax.inject.Inject

class StorableProductRepositoryImpl @Inject constructor(
    private val coDispatchers: CoDispatchers,
    private val productRequestHandler: ProductRequestHandler
) :
    StorableProductRepository {

    /**
     * The cache check and the refetch both run on the IO dispatcher, and a failed request leaves
     * the previous cache and timestamp as they were.
     */
    private suspend fun executeProductStorableRequest(): ProductResponseDto? =
        withContext(coDispatchers.io)
        {
            // Both checks are needed, because a 200 response with a null body sets a fresh
            // timestamp while the cache stays null, and this case then refetches instead of
            // returning null.
            if (productResponseCache != null && isCacheUpToDate()) {
                return@withContext productResponseCache
            }
            val result = productRequestHandler.getStorableProducts()
            updateCache(result)
            // The body is returned even when the status is not 200, so callers get whatever result
            // the response carries.
            return@withContext result.result
        }

    override suspend fun getSeasonTicketFromStorableProducts(): ProductResponseDto? =
        executeProductStorableRequest()

    /**
     * If there is no response or no tree, the result is an empty list rather than null.
     */
    override suspend fun getCategoryTree(): List<TreeNode> =
        executeProductStorableRequest()?.categoryTree?.map { it.toModel() }
            ?: emptyList()

    override suspend fun getProduct(identifier: ProductIdentifier): BaseProduct? {
        val result = executeProductStorableRequest();
        return result?.let { findProduct(identifier, result) }
    }

    override suspend fun getProducts(): List<BaseProduct> {
        val result = executeProductStorableRequest();
        return result?.products?.map { it.toBaseProduct() } ?: emptyList()
    }

    override suspend fun getProducts(identifiers: List<ProductIdentifier>): List<BaseProduct?> {
        val result = executeProductStorableRequest();
        return findProducts(identifiers, result)
    }

    companion object {
        /**
         * 60 * 10 * 1000 = 600000 ms, which is ten minutes.
         */
        private val MAX_CACHE_TIME: Long = (60 * 10 * 1000).toLong();
        /**
         * Kept in the companion, so all repository instances share one timestamp and one cached
         * response.
         */
        private var lastCacheUpdate: Date? = null;
        private var productResponseCache: ProductResponseDto? = null;

        private fun updateCache(result: MobileServiceResponse.ResponseResult<ProductResponseDto>): Boolean {
            if (result.statusCode == 200) {
                productResponseCache = result.result;
                lastCacheUpdate = Date();
                return true
            }
            return false
        }

        private fun isCacheUpToDate(): Boolean {
            // Example: after an update at 1000000 ms, the cache stays fresh while the current time
            // is below 1600000. A null timestamp always counts as stale.
            return lastCacheUpdate != null && lastCacheUpdate!!.time + MAX_CACHE_TIME > System.currentTimeMillis();
        }


        /**
         * Scans in order and returns the first DTO whose converted identifier equals the argument.
         * A DTO whose identifier converts to null never matches.
         */
        private fun findProduct(
            identifier: ProductIdentifier,
            response: ProductResponseDto?
        ): BaseProduct? {
            response?.products?.let {
                for (dto in it) {
                    val productIdentifier: ProductIdentifier? =
                        ProductIdentifier.CREATOR.fromDto(dto.identifier)
                    if (productIdentifier == identifier) return dto.toBaseProduct()
                }
            }
            return null
        }

        /**
         * @param identifiers identifiers of the products to look up
         * @param response response containing the stored products, may be null
         * @return list which has the same size as identifiers; the null values are
         * the identifiers which did not yield a result.
         * As the result is created by iterating over the given identifiers
         * the results will be in the same order, this preserves the stability.
         *
         */
        private fun findProducts(
            identifiers: List<ProductIdentifier>,
            response: ProductResponseDto?
        ): List<BaseProduct?> {
            return identifiers.map { findProduct(it,response) }
        }
    }
}

/**
 * Encodes with the kotlinx DefaultJson and decodes with Gson, so BaseProduct's Gson field names
 * must match the DTO's JSON keys.
 */
fun ProductDto.toBaseProduct(): BaseProduct {
    val json = DefaultJson.encodeToString(this)
    return GsonUtils.getGson().fromJson(json, BaseProduct::class.java)
}
