/*
 * Wraps the personalization backend's HTTP calls for ticket entitlements, permit image uploads,
 * saved external products and favourite products, with the shared key-value Cache in front of the
 * reads. Each read first looks in Cache under an endpoint-like string key, then calls
 * HTTP.PersonalizationModule and stores only successful results. Each write clears or patches the
 * cache entries it affects, so later reads see the change. Most methods return a Pair of data and
 * error, where the error is taken from the ErrorException carried by a failed Result.
 */
package net.belteria.ticketing.provider.network

import io.ktor.client.statement.HttpResponse
import net.belteria.common.error.CommonError
import net.belteria.common.error.CommonErrorCodes
import net.belteria.common.error.BelteriaError
import net.belteria.common.http.NotConnectedToInternetException
import net.belteria.common.http.SocketTimeoutException
import net.belteria.common.logger.Logging
import net.belteria.ticketing.Product
import net.belteria.ticketing.api.EntitlementUploadData
import net.belteria.ticketing.data.personalization.PersonalizationTicket
import net.belteria.ticketing.data.personalization.TicketEntitlement
import net.belteria.ticketing.data.personalization.TicketProperty
import net.belteria.ticketing.extension.toPersonalizationTicket
import net.belteria.ticketing.http.ErrorException
import net.belteria.ticketing.http.toCommonError
import net.belteria.ticketing.http.HTTP
import net.belteria.ticketing.http.model.PersonalizationBackend
import app.backend2.ResponseError
import net.belteria.ticketing.util.Cache

/**
 * The backend is a var and its baseUrl is read on every call, so replacing it redirects later
 * requests; the cache keys do not contain the base URL, so entries cached before the switch can
 * still be returned.
 */
class DefaultPersonalizationNetworkProvider(override var personalizationBackend: PersonalizationBackend) :
    PersonalizationNetworkProvider() {

    /**
     * Tagged logger used for the error and debug traces below.
     */
    private val logger = Logging.logger("DefaultPersonalizationNetworkProvider")

    override suspend fun requestTicketEntitlements(
        accessToken: String,
        forceReload: Boolean
    ): List<TicketEntitlement> {
        // This string is only a cache key, not the request URL; the HTTP module builds the URL
        // from baseUrl. It starts with the prefix that uploadPermitImage clears, so an upload also
        // drops this entry.
        val endpoint = "Personalization/OData/TicketEntitlements"

        if (!forceReload) {
            val cachedEntitlements: List<TicketEntitlement>? = Cache.get(endpoint)

            if (cachedEntitlements != null) {
                return cachedEntitlements
            }
        }

        val baseUrl = personalizationBackend.baseUrl

        // Any failure collapses to an empty list, which is not cached, so the next call asks the
        // backend again.
        val result = HTTP.PersonalizationModule.requestTicketPermissions(baseUrl, accessToken)
        val responseData = result.getOrNull()?.entitlements ?: listOf()

        // A successful call whose body has no entitlements caches an empty list, which then keeps
        // being returned until forceReload or the upload prefix clear.
        if (result.isSuccess) Cache.put(endpoint, responseData)

        return responseData
    }

    /**
     * Builds an OData query from the optional Document column and the usage and id filters, then
     * serves it from the cache or the backend. Errors come back in the second slot, and the first
     * slot is then null.
     */
    override suspend fun requestTicketEntitlements(
        accessToken: String,
        enableDocument: Boolean,
        usage: Int?,
        id: String?,
        forceReload: Boolean
    ): Pair<List<TicketEntitlement>?, BelteriaError?> {
        return try {

            // %20 is a URL-encoded space; the same select and filter strings go into both the
            // cache key and the request URL.
            var select =
                "&\$select=ID,UserID,Created,Annotation,EligibleUntil,EligibleFrom,Approved,Usage,Status"

            if (enableDocument) {
                select =
                    "&\$select=ID,UserID,Created,Annotation,EligibleUntil,EligibleFrom,Approved,Usage,Status,Document"
            }


            var filter = ""

            if (usage != null) {
                filter = "&\$filter=(Usage%20eq%20$usage)"
            }

            // With usage 3 and id "42" the filter becomes
            // "&$filter=(Usage%20eq%203)and%20(ID%20eq%2042)"; with only the id it is
            // "&$filter=(ID%20eq%2042)".
            id?.let {
                filter = if (filter.isEmpty()) {
                    "&\$filter=(ID%20eq%20$it)"
                } else {
                    "${filter}and%20(ID%20eq%20$it)"
                }
            }

            // The key holds every query part, so each combination of document, usage and id is
            // cached as its own entry.
            val endpoint = "Personalization/OData/TicketEntitlement?\$expand=Ticket${select}${filter}"

            if (!forceReload) {
                val cachedEntitlements: List<TicketEntitlement>? = Cache.get(endpoint)

                if (cachedEntitlements != null) {
                    return Pair(cachedEntitlements, null)
                }
            }

            // trim('/') strips a trailing slash from the base URL, so joining it with "/OData/..."
            // leaves exactly one slash.
            val responseResult = HTTP.PersonalizationModule.requestTicketEntitlements(
                baseUrl = "${personalizationBackend.baseUrl.trim('/')}/OData/TicketEntitlement?\$expand=Ticket${select}${filter}",
                accessToken
            )

            val error =
                if (responseResult.isSuccess) null else (responseResult.exceptionOrNull() as ErrorException).error

            // Branch order matters: a backend error wins, then a non-null body is cached and
            // returned, and a success without a body falls to the code -1 error.
            when {

                error != null -> {
                    logger.error { "Error ($error) while requesting entitlement." }
                    Pair(null, error)
                }

                responseResult.getOrNull() != null -> {
                    val response = responseResult.getOrNull()!!
                    logger.trace { "requestTicketEntitlements Response: $response" }
                    Cache.put(endpoint, response.entitlements)
                    Pair(response.entitlements, null)
                }

                else -> {
                    logger.error { "Unknown response while requesting entitlements" }
                    Pair(null, CommonError(-1, "Unknown Error"))
                }
            }
        } catch (e: Exception) {
            logger.error { "temporary fix to avoid crashes in other projects, check exception: $e" }
            Pair(null, CommonError(-1,"Unknown Error"))
        }
    }

    /**
     * Sends the permit image and returns the upload ids from the response. On failure it returns
     * an empty list together with the error.
     */
    override suspend fun uploadPermitImage(
        uploadData: EntitlementUploadData,
        accessToken: String
    ): Pair<List<Long>, BelteriaError?> {

        // clear entitlements cache, so that they are requested from backend on next request
        Cache.removeAll(prefix = "Personalization/OData/TicketEntitlement")

        // The cache is cleared before this block, so entitlements are fetched again even when the
        // upload fails.
        return try {

            val baseUrl = personalizationBackend.baseUrl

            val responseResult = HTTP.PersonalizationModule.uploadTicketEntitlement(
                uploadData = uploadData,
                baseUrl = baseUrl,
                accessToken = accessToken
            )

            val uploadResponse = responseResult.getOrNull()

            val error =
                if (responseResult.isSuccess) null else (responseResult.exceptionOrNull() as ErrorException).error

            // The error inside the response body is only logged; it does not change the returned
            // Pair.
            val responseError = uploadResponse?.error

            if (responseError != null) {
                logger.debug {
                    "Upload permit image error: $responseError"
                }
            }

            when {

                // A failed Result goes to the else branch with its error. A success with no body
                // also returns an empty list, but with a null error.
                error == null && uploadResponse != null -> {
                    Pair(uploadResponse.uploadId, null)
                }

                else -> {
                    Pair(listOf(), error)
                }
            }
        } catch (t: Throwable) {
            logger.error(t) { "temporary fix for failure on backend side, check exception" }
            Pair(
                listOf(), getCommonError(
                    response = null,
                    throwable = t,
                    responseError = null
                )
            )
        }

    }

    /**
     * Precedence is an HTTP status in 400..599 first, then the throwable, then the body's
     * ResponseError, else null. For example, a 404 response gives CommonError(404, its
     * description) whatever else is passed. In this file it is only called with just a throwable.
     */
    private fun getCommonError(
        response: HttpResponse?,
        throwable: Throwable?,
        responseError: ResponseError?
    ): CommonError? {
        response?.let {
            if (it.status.value in 400..599) {
                return CommonError(code = it.status.value, it.status.description)
            }
        }

        throwable?.let { logger.debug { "Throwable in response: $it" } }
        responseError?.let { logger.debug { "Result has error: $it" } }

        return when {
            throwable != null -> CommonError(
                code = throwableToErrorCode(throwable),
                message = throwable.message ?: ""
            )

            responseError != null -> responseError.toCommonError()

            else -> null
        }
    }

    /**
     * Anything other than the two network exceptions maps to InternalError.
     */
    private fun throwableToErrorCode(throwable: Throwable) = when (throwable) {
        is SocketTimeoutException -> CommonErrorCodes.RequestTimeOut.code
        is NotConnectedToInternetException -> CommonErrorCodes.NoInternetConnection.code
        else -> CommonErrorCodes.InternalError.code
    }

    /**
     * Saves the product as a ticket, then saves its zones as separate ticket properties and
     * returns the ticket with the properties that were stored. Once the ticket is saved the error
     * slot is always null, even if some property saves fail.
     */
    override suspend fun saveExternalProduct(
        product: Product,
        userId: Long,
        accessToken: String
    ): Pair<PersonalizationTicket?, BelteriaError?> {

        // invalidate saved external products cache
        Cache.remove(key = "Personalization/savedExternalProducts")

        // first save the ticket/product itself
        val responseResult =
            HTTP.PersonalizationModule.saveExternalProduct(product.toPersonalizationTicket(userId, 2), personalizationBackend.baseUrl, accessToken)
        val savedExternalProduct = responseResult.getOrNull()
        // A failed ticket save returns at once, so no properties are written for a ticket that
        // does not exist.
        val error = if (responseResult.isSuccess) null else (responseResult.exceptionOrNull() as ErrorException).error

        // on error, no further actions are necessary
        if (error != null || savedExternalProduct == null) {
            return Pair(null, error)
        }

        // Only the property saves that succeed are collected here; failed ones are skipped.
        val properties = arrayListOf<TicketProperty>()


        // then save the product's properties
        // only the zones are saved
        val areas = product.mainTicketDetail?.relationKeys?.firstOrNull()?.areas
        // Only the first relation key's areas are used. For areas [A, B, C, D] it writes
        // originZone=A, viaZone1=B, viaZone2=C and targetZone=D. Each value is "id" or "id;name"
        // when the name is non-empty.
        if (!areas.isNullOrEmpty()) {

            // origin zone
            val originArea = areas.first()
            val originAreaValue = if(originArea.name.isNullOrEmpty()) "${originArea.id}" else "${originArea.id};${originArea.name}"
            val originAreaProperty = TicketProperty(key="originZone", value=originAreaValue, ticketId=savedExternalProduct.id!!)
            val responseResultOriginArea =
                HTTP.PersonalizationModule.saveTicketProperty(originAreaProperty, personalizationBackend.baseUrl, accessToken)
            responseResultOriginArea.getOrNull()?.let { properties.add(it) } // TODO: handle properties request error

            // potential via zones
            for (i in 1 until areas.size-1) {
                val viaArea = areas[i]
                val viaAreaValue = if(viaArea.name.isNullOrEmpty()) "${viaArea.id}" else "${viaArea.id};${viaArea.name}"
                val viaAreaProperty = TicketProperty(key="viaZone$i", value=viaAreaValue, ticketId=savedExternalProduct.id)
                val responseResultViaArea =
                    HTTP.PersonalizationModule.saveTicketProperty(viaAreaProperty, personalizationBackend.baseUrl, accessToken)
                responseResultViaArea.getOrNull()?.let { properties.add(it) } // TODO: handle properties request error
            }

            // target zone
            if (areas.size > 1) {
                val targetArea = areas.last()
                val targetAreaValue = if(targetArea.name.isNullOrEmpty()) "${targetArea.id}" else "${targetArea.id};${targetArea.name}"
                val targetAreaProperty = TicketProperty(key="targetZone", value=targetAreaValue, ticketId=savedExternalProduct.id)
                val responseResultTargetArea =
                    HTTP.PersonalizationModule.saveTicketProperty(targetAreaProperty, personalizationBackend.baseUrl, accessToken)
                responseResultTargetArea.getOrNull()?.let { properties.add(it) } // TODO: handle properties request error
            }

        }


        // add all properties to saved ticket
        val externalProductWithProperties = savedExternalProduct.copy(ticketProperties=properties)

        return Pair(externalProductWithProperties, null)
    }

    /**
     * Has no forceReload; the cache entry is only refreshed after saveExternalProduct or
     * deleteExternalProduct removes it.
     */
    override suspend fun requestSavedExternalProducts(accessToken: String): Pair<List<PersonalizationTicket>?, BelteriaError?> {
        val endpoint = "Personalization/savedExternalProducts"
        val cachedTickets: List<PersonalizationTicket>? = Cache.get(endpoint)

        if (cachedTickets != null) {
            return Pair(cachedTickets, null)
        }

        val responseResult = HTTP.PersonalizationModule.requestSavedExternalProducts(personalizationBackend.baseUrl, accessToken)
        val error = if (responseResult.isSuccess) null else (responseResult.exceptionOrNull() as ErrorException).error
        val tickets = responseResult.getOrNull()?.tickets

        if (error == null && tickets != null) {
            Cache.put(endpoint, tickets)
            return Pair(tickets, null)
        }
        else {
            return Pair(null, error)
        }
    }

    override suspend fun deleteExternalProduct(externalProductId: String, accessToken: String): Pair<String?, BelteriaError?> {
        // The cache is removed before the request, so the list is fetched again even if the delete
        // fails.
        Cache.remove(key = "Personalization/savedExternalProducts")

        val url = "${personalizationBackend.baseUrl}/OData/Ticket($externalProductId)"

        val responseResult = HTTP.PersonalizationModule.deleteSavedExternalProduct(url, accessToken)
        val error = if (responseResult.isSuccess) null else (responseResult.exceptionOrNull() as ErrorException).error
        val headers = responseResult.getOrNull()

        // Returns the string from the successful call, or null together with the error.
        return Pair(headers, error)
    }

    /**
     * Saves the product as a favourite ticket and adds the result to the cached list.
     * toPersonalizationTicket is called with 0 here, whereas saveExternalProduct passes 2.
     */
    override suspend fun addFavouriteProduct(
        product: Product,
        userId: Long,
        accessToken: String
    ): Pair<PersonalizationTicket?, BelteriaError?> {
        val responseResult =
            HTTP.PersonalizationModule.saveFavouriteProduct(product.toPersonalizationTicket(userId, 0), personalizationBackend.baseUrl, accessToken)
        
        val savedFavouriteProduct = responseResult.getOrNull()

        if (savedFavouriteProduct != null) {
            val cachedProducts = cachedFavouriteProducts()
            // The saved product is appended only when a list is already cached; otherwise nothing
            // is cached, so the next getFavouriteProducts loads the full list from the backend.
            if (cachedProducts != null) {
                Cache.put(key = "Shop/FavouriteProducts", cachedProducts + savedFavouriteProduct)
            }
        }
        
        val error = if (responseResult.isSuccess) null else (responseResult.exceptionOrNull() as ErrorException).error

        return Pair(savedFavouriteProduct, error)
    }

    override suspend fun removeFavouriteProduct(
        favouriteProductId: String,
        accessToken: String
    ): Pair<String?, BelteriaError?> {
        val url = "${personalizationBackend.baseUrl}/OData/Ticket($favouriteProductId)"

        logger.debug { "delete fav product url: $url" }

        val responseResult = HTTP.PersonalizationModule.deleteFavouriteProduct(url, accessToken)
        val error = if (responseResult.isSuccess) null else (responseResult.exceptionOrNull() as ErrorException).error
        val headers = responseResult.getOrNull()

        // The cached list is changed only after a successful delete, so a failed delete leaves it
        // as it was.
        if (error == null) {
            val cachedProducts = cachedFavouriteProducts()
            if (cachedProducts != null) {
                // Ids are compared as strings, because the caller passes the id as a String.
                val updatedList = cachedProducts.filter { it.id.toString() != favouriteProductId }
                Cache.put(key = "Shop/FavouriteProducts", updatedList)
            }
        }

        return Pair(headers, error)
    }

    /**
     * Returns the cached favourites if present, with no way to force a reload. Otherwise it
     * fetches them, caches a non-null list and returns it with any error.
     */
    override suspend fun getFavouriteProducts(
        accessToken: String
    ): Pair<List<PersonalizationTicket>?, BelteriaError?> {
        val cachedProducts = cachedFavouriteProducts()
        if (cachedProducts != null) {
            return Pair(cachedProducts, null)
        }

        val responseResult = HTTP.PersonalizationModule.requestFavouriteProducts(personalizationBackend.baseUrl, accessToken)
        val products = responseResult.getOrNull()?.tickets

        if (products != null) {
            Cache.put(key = "Shop/FavouriteProducts", products)
        }

        val error = if (responseResult.isSuccess) null else (responseResult.exceptionOrNull() as ErrorException).error

        return Pair(products, error)
    }

    /**
     * "Shop/FavouriteProducts" is the one key that the add, remove and get methods all read and
     * update.
     */
    private fun cachedFavouriteProducts(): List<PersonalizationTicket>? = Cache.get("Shop/FavouriteProducts")

}
