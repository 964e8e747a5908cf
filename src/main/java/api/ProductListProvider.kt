/*
 * Loads product lists for a source, a trip or an external point. Each looks first in CacheManager
 * under a key built from the id, and on a miss or bypass fetches from the ProductListRepository
 * and caches the list through CacheRegistry. Cache hits and fetched lists both go through
 * toProductItems, which puts localized names and descriptions on copies. Direct lists also get
 * their favourite flags refreshed from the personalization provider and are saved through
 * TicketSync on both paths, while trip lists are saved only after a fetch. ProductFilter narrows a
 * list by hidden flag and validity window.
 */
package api

import app.device.now
import app.products.ProductListRepository
import cache.CacheEntry
import cache.CacheManager
import cache.CacheRegistry
import ticketing.LocalizedText
import ticketing.Product
import ticketing.data.LoginParameters
import ticketing.error.TicketingError
import ticketing.storage.TicketSync

class ProductListProvider(
    private val tokenProvider: LoginParameters?,
    private val generator: ProductListRepository,
    private val personalizationProvider: DefaultPersonalizationNetworkProvider,
) {

    /**
     * Returns the localized products for sourceEfaId, or else the raw fetched list and the error;
     * a failed result is neither cached nor localized.
     */
    suspend fun getProductList(
        sourceEfaId: String,
        bypassCache: Boolean
    ): Pair<List<Product>?, TicketingError?> {
        val cacheKey = "Shop/ProductList-$sourceEfaId"
        // bypassCache skips only the lookup, so the fetched list still replaces the cached one.
        if (!bypassCache) {
            // Each lookup, hit or miss, registers the key with CacheRegistry; the value is cast to
            // List<Product>?, so a null value counts as a miss.
            val cached = CacheManager.instance
                .get(cacheKey)
                .also { CacheRegistry.instance.register(CacheEntry(cacheKey, it)) } as List<Product>?
            if (cached != null) {
                val products = cached
                // Favourite flags are refreshed on a hit as well as after a fetch.
                updateProductsIsFavourite(products)
                TicketSync.saveTickets(products, auto = true)
                return Pair(
                    products.toProductItems(), null
                )
            }
        }

        val (products, error) = generator.fetchDirectProductList(
            sourceEfaId, false
        )
        // An error or a null list ends here, so an error is returned even when a list came with
        // it.
        if (error != null || products == null) return Pair(
            products, error
        )

        updateProductsIsFavourite(products)
        CacheRegistry.put(cacheKey, products)
        TicketSync.saveTickets(products, auto = true)
        return Pair(
            products.toProductItems(), null
        )
    }

    suspend fun getTripResultsProductList(
        tripId: String,
        bypassCache: Boolean
    ): Pair<List<Product>?, TicketingError?> {
        // The key prefix differs from the direct list's, so trip lists and direct lists never
        // share cache entries.
        val cacheKey = "Shop/OriginalTripResultsProductList-$tripId"
        if (!bypassCache) {
            val cached = CacheManager.instance
                .get(cacheKey)
                .also { CacheRegistry.instance.register(CacheEntry(cacheKey, it)) } as List<Product>?
            if (cached != null) {
                val products = cached
                return Pair(
                    products.toProductItems(), null
                )
            }
        }

        val (products, error) = generator.fetchTripProductList(tripId)
        // An empty or null list is returned as it is with any error and is not cached, so the next
        // call fetches again.
        if (products.isNullOrEmpty()) return Pair(
            products, error
        )

        CacheRegistry.put(cacheKey, products)
        // Saved with auto = false, unlike direct lists, which use auto = true.
        TicketSync.saveTickets(products, auto = false)
        return Pair(
            products.toProductItems(), null
        )
    }

    suspend fun getExternalProductList(
        pointId: String,
        bypassCache: Boolean
    ): Pair<List<Product>?, TicketingError?> {
        val cacheKey = "Shop/ExternalProductList-$pointId"
        if (!bypassCache) {
            val cached = CacheManager.instance
                .get(cacheKey)
                .also { CacheRegistry.instance.register(CacheEntry(cacheKey, it)) } as List<Product>?
            if (!cached.isNullOrEmpty()) {
                return Pair(
                    cached.toProductItems(), null
                )
            }
        }

        // The second argument is true here and false in getProductList; the result is then
        // narrowed to products that can be bought externally.
        var (products, error) = generator.fetchDirectProductList(pointId, true)
        if (products == null) return Pair(products, error)

        // filter for external products
        products = products
            .filter { product -> product.canBePurchasedExternally }

        CacheRegistry.put(cacheKey, products)
        // Any fetch error is passed on with the filtered list, which may be empty.
        return Pair(
            products.toProductItems(), error
        )
    }

    /**
     * Resets every flag to false first, so without an access token or a favourites result no
     * product stays marked. Example: favourites with keys A and null give the set {A}; products A
     * and B end up true and false.
     */
    private suspend fun updateProductsIsFavourite(products: List<Product>?) {
        if (products.isNullOrEmpty()) return

        for (product in products) product.isFavourite = false
        val accessToken = tokenProvider?.accessToken ?: return
        val (favourites, _) = personalizationProvider.getFavouriteProducts(accessToken)
        if (favourites == null) return

        val favouritesList = favourites
            .mapNotNull { it.key }
            .toHashSet()

        for (product in products) product.isFavourite = favouritesList.contains(product.efaId)
    }

    private companion object {
        // Resolves the localized names and descriptions of the products and their variants.
        fun List<Product>.toProductItems(): List<Product> {
            return map { product ->
                val localizedName = product.localizedName
                // A non-null localized name wins over the plain name; the same rule holds for
                // descriptions and for each variant's fields.
                val name = if (localizedName == null) product.name else LocalizedText.resolve(localizedName)
                val localizedDescription = product.localizedDescription
                val description =
                    if (localizedDescription == null) product.description else LocalizedText.resolve(localizedDescription)
                val variants = product.variants.map { variant ->
                    val variantLocalizedName = variant.localizedName
                    val variantName =
                        if (variantLocalizedName == null) variant.name else LocalizedText.resolve(variantLocalizedName)
                    val variantLocalizedDescription = variant.localizedDescription
                    val variantDescription =
                        if (variantLocalizedDescription == null) variant.description
                        else LocalizedText.resolve(variantLocalizedDescription)
                    variant.copy(name = variantName, description = variantDescription)
                }
                // Products and variants are copied, so the items of the input list keep their own
                // fields.
                product.copy(name = name, description = description, variants = variants)
            }.toMutableList()
        }
    }

    object ProductFilter {
        fun filterProducts(
            products: List<Product>?,
            mode: FilterMode
        ): List<Product> {
            // A null list gives an empty list rather than null.
            if (products == null) return listOf()
            // Hidden products are dropped only in Direct mode; other modes keep them.
            val availableProducts = if (mode == FilterMode.Direct) products.filter { product ->
                !product.isHidden
            } else products
            return availableProducts.filter { product ->
                val nowTime = now()
                // A missing bound defaults to the current time, which leaves that side open.
                // Example: validFrom null and validUntil in the past pass nowTime >= startDate but
                // fail nowTime <= endDate, so the product is removed.
                val startDate = product.validFrom ?: nowTime
                val endDate = product.validUntil ?: nowTime
                nowTime >= startDate && nowTime <= endDate
            }
        }
    }
}
