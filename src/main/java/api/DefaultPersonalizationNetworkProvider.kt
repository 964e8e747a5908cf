/*
 * Talks to a personalization backend through ShopApi.EntitlementRepository, building each request
 * from the backend's base URL and the caller's user id. It covers favourite products, saved
 * external products, single tickets, ticket entitlements, ticket properties and entitlement image
 * uploads. Most methods return a Pair of data and TicketingError, taking the error by casting the
 * Result's exception to ErrorException. Several reads check CacheManager under a string key first
 * and log that lookup through AnalyticsLogger, then store fresh results with
 * AnalyticsLogger.cache. Adding and removing favourites rewrite the cached
 * "Shop/FavouriteProducts" list only when one is already cached.
 */
package api

import app.backend2.PersonalizationBackend
import app.base.ProviderBase
import app.cache.AnalyticsLogger
import app.cache.CacheEntry
import app.cache.CacheManager
import app.device.now
import app.logging.TaggedLogger
import app.response.FavouriteProductsResponse
import app.response.TicketEntitlementsResponse
import app.response.UploadTicketEntitlementImageResponse
import app.shop.ShopApi
import app.status.ErrorType
import app.ticketing.personalization.PersonalizationTicket
import app.ticketing.personalization.TicketProperty
import app.util.TextCodecUtils
import ticketing.Product
import ticketing.api.EntitlementUploadData
import ticketing.error.ErrorCode
import ticketing.error.ErrorException
import ticketing.error.TicketingError

/**
 * Every URL is built at call time from backend.baseUrl, so requests follow whatever backend this
 * instance holds.
 */
class DefaultPersonalizationNetworkProvider(personalizationBackend: PersonalizationBackend) : ProviderBase(19) {
    private var backend: PersonalizationBackend = personalizationBackend
    private val logger = TaggedLogger("DefaultPersonalizationNetworkProvider")
    
    @Suppress("UNCHECKED_CAST")
    private fun loadFavouriteProducts(): List<PersonalizationTicket>? {
        // The lookup is logged whether it hits or misses; the unchecked cast yields null on a
        // miss, and callers read null as "nothing cached".
        val cached = CacheManager.instance().get("Shop/FavouriteProducts")
        AnalyticsLogger.instance().log(CacheEntry<List<PersonalizationTicket>>(
            "Shop/FavouriteProducts", cached
        ))
        return cached as List<PersonalizationTicket>?
    }
    
    /**
     * Each non-empty result ends in "&". For example, separator ",", prefix "$expand=" and parts
     * [Ticket, EntitlementDocument] give "$expand=Ticket,EntitlementDocument&". An empty list
     * gives "", so that query option is left out entirely.
     */
    private fun joinQueryParts(separator: String, prefix: String, parts: ArrayList<String>): String {
        if (parts.isEmpty()) return ""
        return parts.joinToString(prefix = prefix, separator = separator, postfix = "&")
    }
    
    /**
     * Sends a ticket built with mode argument 0 and returns it with any backend error. On success
     * the new ticket is appended to the cached favourites.
     */
    suspend fun addFavouriteProduct(product: Product, expiryDate: Long, userId: String): Pair<PersonalizationTicket?, TicketingError?> {
        val ticket = TextCodecUtils.createTicketProduct(product, expiryDate, 0)
        
        val result = ShopApi.EntitlementRepository.fetchPersonalizationTicket(
            ticket, backend.baseUrl, userId
        )
        
        val personalizationTicket: PersonalizationTicket? = result.getOrNull()
        
        if (personalizationTicket != null) {
            val favourites = loadFavouriteProducts()
            // If no favourites list is cached, nothing is written, so a later
            // fetchFavouriteProducts still goes to the backend.
            if (favourites != null) {
                val updated = favourites + personalizationTicket
                AnalyticsLogger.cache(updated, "Shop/FavouriteProducts")
            }
        }
        
        // Relies on the repository wrapping every failure in an ErrorException that carries the
        // TicketingError.
        val error = if (result.isFailure) {
            (result.exceptionOrNull() as ErrorException).error()
        } else null
        
        return Pair(personalizationTicket, error)
    }
    
    /**
     * The ticket id goes unescaped into OData key syntax. For example, "42" gives
     * ".../OData/Ticket(42)". The returned data is untyped.
     */
    suspend fun fetchTicket(ticketId: String, userId: String): Pair<Any?, TicketingError?> {
        AnalyticsLogger.request("Personalization/savedExternalProducts")
        
        val url = "${backend.baseUrl}/OData/Ticket($ticketId)"
        val result = ShopApi.EntitlementRepository.fetchTicketsJson(url, userId)
        
        val data = result.getOrNull()
        
        val error = if (result.isFailure) {
            (result.exceptionOrNull() as ErrorException).error()
        } else null
        
        return Pair(data, error)
    }
    
    suspend fun fetchFavouriteProducts(userId: String): Pair<List<PersonalizationTicket>?, TicketingError?> {
        val cached = loadFavouriteProducts()
        // A cached list is returned without contacting the backend, so it stays until it is
        // replaced or rewritten.
        if (cached != null) {
            return Pair(cached, null)
        }
        
        val result = ShopApi.EntitlementRepository.fetchUnusedTickets(backend.baseUrl, userId)
        
        val favouritesResponse: FavouriteProductsResponse? = result.getOrNull()
        val products = favouritesResponse?.products()
        
        // Only a non-null product list is cached; after a failure nothing is stored, and the next
        // call asks the backend again.
        if (products != null) {
            AnalyticsLogger.cache(products, "Shop/FavouriteProducts")
        }
        
        val error = if (result.isFailure) {
            (result.exceptionOrNull() as ErrorException).error()
        } else null
        
        return Pair(products, error)
    }
    
    suspend fun removeFavouriteProduct(productId: String, userId: String): Pair<Any?, TicketingError?> {
        val url = "${backend.baseUrl}/OData/Ticket($productId)"
        logger.debug { "Using url ${url} for removing favourite product." }
        
        // This uses the same Ticket(id) URL shape as fetchTicket; the cache is touched only when
        // no error comes back.
        val result = ShopApi.EntitlementRepository.fetchText(url, userId)
        
        val error = if (result.isFailure) {
            (result.exceptionOrNull() as ErrorException).error()
        } else null
        
        // If no error, update cache
        if (error == null) {
            val favourites = loadFavouriteProducts()
            if (favourites != null) {
                // Ids are compared as strings, so a ticket whose id prints as "42" is dropped when
                // productId is "42".
                val filtered = favourites.filter { it.id.toString() != productId }
                AnalyticsLogger.cache(filtered, "Shop/FavouriteProducts")
            }
        }
        
        // On failure getOrNull gives null, so the pair then holds only the error.
        val data = result.getOrNull()
        return Pair(data, error)
    }
    
    @Suppress("UNCHECKED_CAST")
    suspend fun loadSavedExternalProducts(userId: String): Pair<List<PersonalizationTicket>?, TicketingError?> {
        val cached = CacheManager.instance().get("Personalization/savedExternalProducts")
        AnalyticsLogger.instance().log(CacheEntry<List<PersonalizationTicket>>(
            "Personalization/savedExternalProducts", cached
        ))
        
        // The cached list is returned as stored; expiry is not rechecked against the current time.
        if (cached != null) {
            return Pair(cached as List<PersonalizationTicket>, null)
        }
        
        val result = ShopApi.EntitlementRepository.fetchUsedTickets(backend.baseUrl, userId)
        
        val error = if (result.isFailure) {
            (result.exceptionOrNull() as ErrorException).error()
        } else null
        
        val response: FavouriteProductsResponse? = result.getOrNull()
        val products = response?.products()
        
        // Send a ticket request for each expired ticket
        products?.forEach { product ->
            if (product.validUntil != null && product.validUntil!! < now()) {
                val ticketId = product.id
                if (ticketId != null) {
                    fetchTicket(ticketId.toString(), userId)
                }
            }
        }
        
        // Filter valid products
        val validProducts = products?.filter { product ->
            !(product.validUntil != null && product.validUntil!! < now())
        }
        
        // Only an error-free, non-null list is cached and returned. Otherwise the pair holds a
        // null list and the error, which is itself null when the call succeeded with no products.
        if (error == null && validProducts != null) {
            AnalyticsLogger.cache(validProducts, "Personalization/savedExternalProducts")
            return Pair(validProducts, null)
        }
        
        return Pair(null, error)
    }
    
    /**
     * Builds an OData query from the flags, serves it from the cache unless ignoreCache is set,
     * and maps every outcome, thrown exceptions included, to a pair.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun queryTicketEntitlements(
        userId: String,
        includeDocument: Boolean,
        usage: Int?,
        ticketId: String?,
        ignoreCache: Boolean
    ): Pair<List<TicketEntitlementsResponse.Item>?, TicketingError?> {
        try {
            val expandParams = if (includeDocument) {
                arrayListOf("Ticket", "EntitlementDocument")
            } else {
                arrayListOf("Ticket")
            }
            
            val filterClauses = arrayListOf<String>()
            val selectFields = arrayListOf(
                "ID", "UserID", "Created", "Annotation",
                "EligibleUntil", "EligibleFrom", "Approved",
                "Usage", "Status"
            )
            
            if (includeDocument) {
                selectFields.add("Document")
            }
            
            if (usage != null) {
                // "%20" is an encoded space, so usage 2 becomes "(Usage%20eq%202)".
                filterClauses.add("(Usage%20eq%20${usage})")
            }
            if (ticketId != null) {
                filterClauses.add("(ID%20eq%20${ticketId})")
            }
            
            // For example, includeDocument false, usage 1 and ticketId null give
            // "/OData/TicketEntitlement?$expand=Ticket&$select=ID,UserID,Created,Annotation,EligibleUntil,EligibleFrom,Approved,Usage,Status&$filter=(Usage%20eq%201)&".
            val endpoint = "/OData/TicketEntitlement?" +
                joinQueryParts(",", "\$expand=", expandParams) +
                joinQueryParts(",", "\$select=", selectFields) +
                joinQueryParts("%20and%20", "\$filter=", filterClauses)
            
            // The key holds the whole endpoint, so each combination of flags is cached separately.
            // ignoreCache skips only the read; a successful response is still written back.
            val cacheKey = "Personalization$endpoint"
            
            if (!ignoreCache) {
                val cached = CacheManager.instance().get(cacheKey)
                AnalyticsLogger.instance().log(CacheEntry<List<TicketEntitlementsResponse.Item>>(
                    cacheKey, cached
                ))
                val cachedItems = cached as List<TicketEntitlementsResponse.Item>?
                if (cachedItems != null) {
                    return Pair(cachedItems, null)
                }
            }
            
            // The endpoint starts with "/", so a trailing slash on the base URL is trimmed to
            // avoid a doubled slash.
            val url = backend.baseUrl.trimEnd('/') + endpoint
            val result = ShopApi.EntitlementRepository.fetchEntitlements(url, userId)
            
            val error = if (result.isFailure) {
                (result.exceptionOrNull() as ErrorException).error()
            } else null
            val response: TicketEntitlementsResponse? = result.getOrNull()
            
            // The error is checked before the response. A success with no body still becomes
            // InternalError.
            return when {
                error != null -> {
                    logger.error { "Ticket entitlements parse failure. $error" }
                    Pair(null, error)
                }
                response != null -> {
                    logger.trace { "Ticket entitlements parse success. $response" }
                    AnalyticsLogger.cache(response.items(), cacheKey)
                    Pair(response.items(), null)
                }
                else -> {
                    logger.error { "Ticket entitlements null" }
                    val errorVal = TicketingError.fromError(ErrorCode.InternalError, null)
                    Pair(null, errorVal)
                }
            }
        } catch (e: Exception) {
            // Any exception raised while building or handling the request, including a failed cast
            // of the cached value, becomes a generic InternalError.
            logger.error { e }
            return Pair(null, TicketingError.fromError(ErrorCode.InternalError, null))
        }
    }
    
    @Suppress("UNCHECKED_CAST")
    suspend fun getTicketEntitlements(userId: String, ignoreCache: Boolean): List<TicketEntitlementsResponse.Item> {
        if (!ignoreCache) {
            // This key is fixed and differs from every key queryTicketEntitlements builds, so the
            // two methods never share cached entries.
            val cached = CacheManager.instance().get("Personalization/OData/TicketEntitlements")
            AnalyticsLogger.instance().log(CacheEntry<List<TicketEntitlementsResponse.Item>>(
                "Personalization/OData/TicketEntitlements", cached
            ))
            val cachedItems = cached as List<TicketEntitlementsResponse.Item>?
            if (cachedItems != null) {
                return cachedItems
            }
        }
        
        // Failures are not reported to the caller. A failed fetch yields an empty list, and that
        // empty list is not cached, so the next call asks the backend again.
        val result = ShopApi.EntitlementRepository.fetchEntitlementsRaw(backend.baseUrl, userId)
        val response: TicketEntitlementsResponse? = result.getOrNull()
        val items = response?.items() ?: emptyList()
        
        // A successful call with a null body caches an empty list, and that list is then served
        // until ignoreCache is used.
        if (result.isSuccess) {
            AnalyticsLogger.cache(items, "Personalization/OData/TicketEntitlements")
        }
        return items
    }
    
    /**
     * Unlike addFavouriteProduct, this builds the ticket with mode argument 2, posts it, and
     * leaves the favourites cache alone. A success with no ticket returns two nulls.
     */
    suspend fun fetchProduct(product: Product, expiryDate: Long, userId: String): Pair<PersonalizationTicket?, TicketingError?> {
        AnalyticsLogger.request("Personalization/savedExternalProducts")
        
        val ticket = TextCodecUtils.createTicketProduct(product, expiryDate, 2)
        val result = ShopApi.EntitlementRepository.postTicket(ticket, backend.baseUrl, userId)
        
        val personalizationTicket: PersonalizationTicket? = result.getOrNull()
        val error = if (result.isFailure) {
            (result.exceptionOrNull() as ErrorException).error()
        } else null
        
        return if (error != null || personalizationTicket == null) {
            Pair(null, error)
        } else {
            Pair(personalizationTicket, null)
        }
    }
    
    suspend fun attachEntitlement(
        ticket: PersonalizationTicket,
        prop: Pair<String, String>,
        userId: String
    ): Pair<PersonalizationTicket?, TicketingError?> {
        // The ticket must already have an id; a null id throws here before any request is made.
        val ticketId = ticket.id!!
        val ticketProperty = TicketProperty(prop.first, prop.second, ticketId)
        
        val result = ShopApi.EntitlementRepository.fetchTicketProperty(
            ticketProperty, backend.baseUrl, userId
        )
        
        val property: TicketProperty? = result.getOrNull()
        
        // On failure the unchanged ticket comes back with InternalError, and any backend error
        // detail is dropped.
        if (property == null) {
            val error = TicketingError.fromError(ErrorCode.InternalError, null)
            return Pair(ticket, error)
        }
        
        // The property list is copied before the addition, so the ticket passed in is not altered;
        // a new ticket is built from the copy.
        val mutableList = ticket.ticketProperties.toMutableList()
        mutableList.add(property)
        
        val updatedTicket = PersonalizationTicket.withTicketProperties(ticket, mutableList)
        return Pair(updatedTicket, null)
    }
    
    suspend fun redeemTicket(
        entitlementUpload: EntitlementUploadData,
        userId: String
    ): Pair<Any?, TicketingError?> {
        // The same empty list is returned both on a failed Result and when an exception is caught,
        // so callers never receive null data.
        val emptyData: List<UploadTicketEntitlementImageResponse.Item> = emptyList()
        AnalyticsLogger.requestAll("Personalization/OData/TicketEntitlement")
        
        return try {
            val result = ShopApi.EntitlementRepository.uploadTicketEntitlementImage(
                entitlementUpload, backend.baseUrl, userId
            )
            
            val uploadResponse: UploadTicketEntitlementImageResponse? = result.getOrNull()
            
            val error = if (result.isFailure) {
                (result.exceptionOrNull() as ErrorException).error()
            } else null
            
            // An error reported inside an otherwise successful response is only logged. The items
            // are still returned and the pair's error stays null.
            val errorCode = uploadResponse?.error()
            if (errorCode != null) {
                logger.debug { "Ticket entitlement error: $errorCode" }
            }
            
            val data = if (error == null && uploadResponse != null) {
                uploadResponse.items()
            } else {
                emptyData
            }
            
            Pair(data, error)
        } catch (e: Throwable) {
            logger.error(e) { "Ticket entitlement file exception" }
            val errorCode = ErrorType.InternalError.code
            val errorMsg = e.message ?: ""
            val error = TicketingError.fromCode(errorCode, errorMsg)
            Pair(emptyData, error)
        }
    }
}
