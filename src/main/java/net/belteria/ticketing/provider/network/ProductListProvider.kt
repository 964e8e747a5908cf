/*
 * Loads product lists through ProductListGenerator and keeps them in the shared Cache under keys
 * built from the URL, with a different prefix for each kind of list. The three getters apply
 * different caching rules. The plain list is cached only on full success and has its favourite
 * flags recomputed on every call, cache hits included. Trip results are cached only when non-empty
 * and never get favourite flags. External lists are filtered before caching, and an empty cached
 * entry counts as a miss. Favourite flags are written into the Product objects in place.
 */
package net.belteria.ticketing.provider.network

import net.belteria.common.error.BelteriaError
import net.belteria.ticketing.Product
import net.belteria.ticketing.blueprint.ProductListGenerator
import net.belteria.ticketing.data.LoginParameters
import net.belteria.ticketing.data.personalization.PersonalizationTicket
import net.belteria.ticketing.util.Cache

/**
 * loginParameters may be null; without it, or without its access token, no favourites are fetched
 * and every product stays unmarked.
 */
class ProductListProvider(
        private val loginParameters: LoginParameters?,
        private val generator: ProductListGenerator,
        private val personalizationNetworkProvider: PersonalizationNetworkProvider
) {

    suspend fun getProductList(url: String, forceReload: Boolean = false): Pair<List<Product>?, BelteriaError?> {
        val key = "Shop/ProductList-$url"

        // forceReload skips only the cache read; a successful result is still written back under
        // the same key.
        if (!forceReload) {
            (Cache.get(key) as List<Product>?)?.also {
                // The favourite flags are refreshed even on a cache hit, so a changed favourite
                // shows up without regenerating the list, at the cost of one favourites request
                // per call when logged in.
                updateProductsIsFavourite(it)
                return it to null
            }
        }
        val (productList, error) = generator.generateProductList(url)
        // If the generator reports an error, any list it produced is returned with that error,
        // uncached and without favourite flags.
        if (error != null || productList == null) {
            return productList to error
        }

        updateProductsIsFavourite(productList)

        // All three getters store their lists with this same lifetime value.
        Cache.put(key, productList, 32850000)
        return productList to null
    }

    suspend fun getTripResultsProductList(url: String, forceReload: Boolean): Pair<List<Product>?, BelteriaError?> {
        // This prefix differs from getProductList's, so the same URL can hold both kinds of list
        // without overwriting either.
        val key = "Shop/OriginalTripResultsProductList-$url"

        if (!forceReload) {
            (Cache.get(key) as List<Product>?)?.also { return it to null }
        }
        val (productList, error) = generator.generateProductListForTripResults(url)
        // A null or empty result is not cached, so the next call asks the generator again. A
        // non-empty list is cached even if an error came with it.
        if (!productList.isNullOrEmpty()) {
            Cache.put(key, productList, 32850000)
        }
        return productList to error
    }

    suspend fun getExternalProductList(url: String, forceReload: Boolean): Pair<List<Product>?, BelteriaError?> {
        val key = "Shop/ExternalProductList-$url"

        if (!forceReload) {
            (Cache.get(key) as List<Product>?)?.also {
                // An empty cached list is treated like a miss and regenerated.
                if (it.isNotEmpty()) {
                    return it to null
                }
            }
        }
        val result = generator.generateProductList(url, true)

        // only the products that can be purchased externally are cached
        val filteredProductList = result.first?.filter { it.canBePurchasedExternally }

        // The caller gets the filtered list and the error, and the same filtered list goes into
        // the cache. A later cache hit therefore returns the same products as the first call.
        filteredProductList?.also { Cache.put(key, it, 32850000) }
        return filteredProductList to result.second
    }

    /**
     * Every flag is reset to false before the lookup. That way a logged-out user, a missing token
     * or a failed favourites request leaves no stale true values on cached products.
     */
    private suspend fun updateProductsIsFavourite(productList: List<Product>?) {
        if (productList == null || productList.isEmpty()) {
            return
        }
        for (product in productList) {
            product.isFavourite = false
        }
        val loginParameters = loginParameters ?: return
        val accessToken = loginParameters.accessToken ?: return
        val favouriteProducts = personalizationNetworkProvider.getFavouriteProducts(accessToken).first ?: return
        // Tickets without a key are dropped, and the hash set keeps each product lookup below
        // constant-time on average.
        val keyHashSet = favouriteProducts
                .mapNotNull(PersonalizationTicket::key)
                .toHashSet()

        for (product in productList) {
            // Matches on efaId. With favourite keys {"A","B"} and products whose efaIds are "A"
            // and "C", the flags become true and false.
            product.isFavourite = keyHashSet.contains(product.efaId)
        }
    }

}
