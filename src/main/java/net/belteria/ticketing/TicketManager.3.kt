package net.belteria.ticketing

import net.belteria.common.error.BelteriaError
import net.belteria.ticketing.data.DefaultProductDataForm
import net.belteria.ticketing.data.personalization.PersonalizationTicket
import net.belteria.ticketing.data.shop.ExternalMyTicket
import net.belteria.ticketing.error.TicketingError
import net.belteria.ticketing.error.TicketingErrorCodes
import net.belteria.ticketing.extension.toExternalMyTicket
import net.belteria.ticketing.http.model.PersonalizationBackend
import net.belteria.ticketing.provider.network.DefaultPersonalizationNetworkProvider
import net.belteria.ticketing.util.Cache

/**
 * Backends are nullable; each personalization call checks its backend first and returns
 * BackendNotConfigured instead of failing.
 */
abstract class TicketManager(internal val productRequestBackend: WebTicketingBackend? = null,
                             internal var shopBackend: ShopBackend?,
                             protected val ticketBackend: TicketBackend? = null,
                             internal var additionalsBackend: AdditionalsBackend?,
                             internal var externalTicketApiConfig: ExternalTicketApiConfig? = null,
                             internal var personalizationBackend: PersonalizationBackend? = null,
                             protected val errorHandlingWebview: ErrorHandlingWebView) {

    suspend fun saveExternalProduct(product: Product, userId: Long): Pair<ExternalMyTicket?, BelteriaError?> {
        val loginParams = getLoginParameters()
        val backend = this.personalizationBackend
        // Login is checked before the backend, so a logged-out user gets NotLoggedIn even when no
        // backend is configured.
        return if (loginParams == null) {
            Pair(null, TicketingError(code = TicketingErrorCodes.NotLoggedIn.code, message = ""))
        } else if (backend == null) {
            Pair(null, TicketingError(code = TicketingErrorCodes.BackendNotConfigured.code, message = "PersonalizationBackend not configured"))
        } else {
            // Purchasability is checked locally before any network call or cache change.
            if (!product.isPurchasable().isValid()) {
                return Pair(null, TicketingError(code = TicketingErrorCodes.ProductNotPurchasable.code, message = "Product to add is not purchasable"))
            }
            val networkProvider = DefaultPersonalizationNetworkProvider(backend)
            val saveExternalProductResult = networkProvider.saveExternalProduct(product, userId, loginParams.accessToken)
            // The cached favourite external products are dropped after every save attempt, even a
            // failed one, so the next read goes to the backend.
            Cache.remove("Shop/FavouriteExternalProducts")
            val productSaved = saveExternalProductResult.first
            val error = saveExternalProductResult.second
            if (error != null) {
                Pair(null, error)
            } else productSaved?.toExternalMyTicket().let {
                Pair(it, error)
            }
        }
    }

    suspend fun getExternalProducts(): Pair<List<ExternalMyTicket>?, BelteriaError?> {
        val loginParams = getLoginParameters()
        val backend = this.personalizationBackend
        return if (loginParams == null) {
            Pair(null, TicketingError(code = TicketingErrorCodes.NotLoggedIn.code, message = ""))
        } else if (backend == null) {
            Pair(null, TicketingError(code = TicketingErrorCodes.BackendNotConfigured.code, message = "PersonalizationBackend not configured"))
        } else {
            val networkProvider = DefaultPersonalizationNetworkProvider(backend)
            val externalProductListResult = networkProvider.requestSavedExternalProducts(loginParams.accessToken)
            val externalMyTicketList = externalProductListResult.first
            val error = externalProductListResult.second
            if (error != null) {
                Pair(null, error)
            } else { Pair(externalMyTicketList?.map { it.toExternalMyTicket() }?.toList() ?: listOf(), error) }
        }
    }

    suspend fun deleteExternalProduct(externalMyTicketId: String): Pair<String?, BelteriaError?> {
        val loginParams = getLoginParameters()
        val backend = this.personalizationBackend
        return if (loginParams == null) {
            Pair(null, TicketingError(code = TicketingErrorCodes.NotLoggedIn.code, message = ""))
        } else if (backend == null) {
            Pair(null, TicketingError(code = TicketingErrorCodes.BackendNotConfigured.code, message = "PersonalizationBackend not configured"))
        } else {
            val networkProvider = DefaultPersonalizationNetworkProvider(backend)
            val deleteProductResult = networkProvider.deleteExternalProduct(externalMyTicketId, loginParams.accessToken)
            // Cache entry is cleared regardless of the delete result, matching
            // saveExternalProduct.
            Cache.remove("Shop/FavouriteExternalProducts")
            Pair(deleteProductResult.first, deleteProductResult.second)
        }
    }

    /**
     * Add product to favourites.
     * possible errors are:
     * @see [TicketingErrorCodes]
     *
     * @param [product] that should be marked as favourite
     * @param [userId] with favourite should be added
     */
    suspend fun addFavouriteProduct(product: Product, userId: Long): Pair<Product?, BelteriaError?> {
        val loginParams = getLoginParameters()
        val backend = this.personalizationBackend
        if (loginParams == null) {
            return Pair(null, TicketingError(code = TicketingErrorCodes.NotLoggedIn.code, message = ""))
        } else if (backend == null) {
            return Pair(null, TicketingError(code = TicketingErrorCodes.BackendNotConfigured.code, message = "PersonalizationBackend not configured"))
        }
        // A null tariff is sent as an empty string so the form always has a tariff value.
        val kvvProductDataForm = DefaultProductDataForm(efaId = product.efaId, tariff = product.tariff ?: "")

        // A failed product list load is treated as empty, which then ends in NotMatchingProduct
        // rather than the list error.
        val productList = this.internalGetProductList().first ?: emptyList()
        // The passed product is resolved against the current product list; the returned copy comes
        // from that matched product, not from the argument.
        val originalProduct = this.getOriginalProduct(kvvProductDataForm, productList, true)
                ?: return Pair(null, TicketingError(code = TicketingErrorCodes.NotMatchingProduct.code, message = ""))

        val networkProvider = DefaultPersonalizationNetworkProvider(backend)
        val favouriteProductsResult = networkProvider.getFavouriteProducts(loginParams.accessToken)

        val error1 = favouriteProductsResult.second
        if (error1 != null) {
            return Pair(null, error1)
        }
        val favouriteProducts = favouriteProductsResult.first

        if (favouriteProducts != null) {
            for (favProduct in favouriteProducts) {
                // Favourites are matched by efaId only; an existing favourite short-circuits the
                // add, so adding twice sends no second request.
                if (favProduct.key == product.efaId) {
                    return Pair(originalProduct.copy(isFavourite = true), null)
                }
            }
        }
        // Success is judged by a non-null result body, not by a null error; a null body returns
        // whatever error the provider gave, possibly null.
        val addProductResult = DefaultPersonalizationNetworkProvider(backend).addFavouriteProduct(originalProduct, userId, loginParams.accessToken)
        return if (addProductResult.first != null) {
            Pair(originalProduct.copy(isFavourite = true), null)
        } else {
            Pair(null, addProductResult.second)
        }
    }

    /**
     * Deletes product from favourites.
     * possible errors are:
     * @see [TicketingErrorCodes]
     *
     * @param [product] that should be removed from favourites
     */
    suspend fun deleteFavouriteProduct(product: Product): Pair<Product?, BelteriaError?> {
        val loginParams = getLoginParameters()
        val backend = this.personalizationBackend
        if (loginParams == null) {
            return Pair(null, TicketingError(code = TicketingErrorCodes.NotLoggedIn.code, message = ""))
        } else if (backend == null) {
            return Pair(null, TicketingError(code = TicketingErrorCodes.BackendNotConfigured.code, message = "PersonalizationBackend not configured"))
        }
        val kvvProductDataForm = DefaultProductDataForm(efaId = product.efaId, tariff = product.tariff ?: "")

        val productList = this.internalGetProductList().first ?: emptyList()
        val originalProduct = this.getOriginalProduct(kvvProductDataForm, productList, true)
                ?: return Pair(null, TicketingError(code = TicketingErrorCodes.NotMatchingProduct.code, message = ""))
        val networkProvider = DefaultPersonalizationNetworkProvider(backend)
        val favouriteProductsResult = networkProvider.getFavouriteProducts(loginParams.accessToken)

        val error1 = favouriteProductsResult.second
        if (error1 != null) {
            return Pair(null, error1)
        }
        val favouriteProducts = favouriteProductsResult.first
        var personalizationTicket: PersonalizationTicket? = null
        if (favouriteProducts != null) {
            for (favProduct in favouriteProducts) {
                if (favProduct.key == product.efaId) {
                    personalizationTicket = favProduct
                    break
                }
            }
            // Only a missing match in a non-null list counts as already removed and succeeds
            // without a network call.
            if (personalizationTicket == null) {
                return Pair(originalProduct.copy(isFavourite = false), null)
            }
        }
        // Reaching here with favouriteProducts null leaves personalizationTicket null, so the !!
        // throws; a non-null list without a match has already returned above.
        val removeFavouriteProductResult = DefaultPersonalizationNetworkProvider(backend).removeFavouriteProduct(personalizationTicket!!.id.toString(), loginParams.accessToken)
        // Unlike adding, removal is judged by the error being null, so an empty body still counts
        // as success.
        return if (removeFavouriteProductResult.second == null) {
            Pair(originalProduct.copy(isFavourite = false), null)
        } else {
            Pair(null, removeFavouriteProductResult.second)
        }
    }

}
