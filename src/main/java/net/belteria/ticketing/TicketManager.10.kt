package net.belteria.ticketing

import net.belteria.common.error.BelteriaError
import net.belteria.common.util.DateTime
import net.belteria.ticketing.data.ProductDataForm
import net.belteria.ticketing.data.shop.CreateCiBoOrderPayload
import net.belteria.ticketing.data.shop.CreateCiBoOrderResult
import net.belteria.ticketing.data.shop.CreateOrderResultPayload
import net.belteria.ticketing.data.shop.MyTicket
import net.belteria.ticketing.data.shop.ShoppingCart
import net.belteria.ticketing.error.ProductDataFormError
import net.belteria.ticketing.error.ProductDataFormErrorCodes
import net.belteria.ticketing.error.TicketingError
import net.belteria.ticketing.error.TicketingErrorCodes
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.provider.network.DefaultShopNetworkProvider
import net.belteria.ticketing.repository.MyTicketRepository
import net.belteria.ticketing.validator.TariffValidator

abstract class TicketManager(
    private val tariffValidators: List<TariffValidator>,
    private var myTicketRepository: MyTicketRepository,
    private var shopBackend: ShopBackend? = null
) {

    companion object {
        /**
         * Held in the companion object, so one cart is shared by every TicketManager instance;
         * clearing it after an order affects all of them.
         */
        private val currentShoppingCart = ShoppingCart()
    }

    suspend fun isDirectlyPurchasable(productDataForm: ProductDataForm): Boolean {
        // A missing product list counts as empty, so the product is then never directly
        // purchasable.
        return getOriginalProduct(productDataForm, internalGetProductList().first.orEmpty(), true) != null
    }

    suspend fun validateProductDataForm(
        productDataForm: ProductDataForm
    ): Pair<Product?, BelteriaError?> {
        // Validation needs the trip-results product list; when it is absent, no validator is
        // consulted and a details-not-available error is returned.
        val productList = internalGetTripResultsProductList().first
            ?: return Pair(null, TicketingError(TicketingErrorCodes.TicketDetailsNotAvailable.code, "Missing na.json"))

        // lastOrNull means that when several validators share a tariff key (compared
        // case-insensitively), the one added last in the list wins.
        val tariffValidator = tariffValidators.lastOrNull { validator ->
            validator.tariffKey.equals(productDataForm.tariff, ignoreCase = true)
        } ?: return Pair(
            null,
            ProductDataFormError(
                ProductDataFormErrorCodes.NotValidTariff.code,
                "Tariff is not valid or available"
            )
        )

        return tariffValidator.validateProductDataForm(
            productDataForm,
            productList,
            getProductDescriptionsFromDirectProductList(),
            efa
        )
    }

    // Maps the EFA id of every child product to its descriptions.
    private suspend fun getProductDescriptionsFromDirectProductList(): Map<String, ProductDescription> {
        val productList = internalGetProductList().first.orEmpty()
        return productList
            .flatMap { it.childProducts }
            .associate { childProduct ->
                childProduct.efaId to ProductDescription(childProduct.description, childProduct.shortDescription)
            }
    }

    suspend fun sendCreateOrderResultPayload(
        payload: CreateOrderResultPayload
    ): Pair<List<MyTicket>, BelteriaError?> {
        // Each backend call requires a login and a configured backend, checked in that order, so a
        // missing login is reported even when no backend is set.
        val loginParameters = this.loginParameters
            ?: return Pair(emptyList(), TicketingError(TicketingErrorCodes.NotLoggedIn.code, ""))
        val shopBackend = this.shopBackend
            ?: return Pair(emptyList(), TicketingError(TicketingErrorCodes.BackendNotConfigured.code,  "ShopBackend not configured"))

        val (orderResult, error) = DefaultShopNetworkProvider(shopBackend)
            .requestCreateOrderResult(payload, loginParameters.accessToken)

        if(error != null) return Pair(emptyList(), error)
        // A missing result with no error is passed on as an empty ticket list without an error,
        // and the cart stays untouched.
        if (orderResult == null) return Pair(emptyList(), null)

        val myTickets = myTicketRepository.convertOrderResultsToMyTickets(orderResult)

        // An empty result still returns the converted tickets, but the cart is kept and nothing is
        // saved, so only non-empty results clear the cart and persist tickets.
        if(orderResult.isEmpty()) return Pair(myTickets, null) // which cases can this happen?
        // The cart is cleared before the tickets are saved, so a failure while saving still leaves
        // the cart empty.
        currentShoppingCart.clearShoppingCart()

        val localAvailableProductList = internalGetProductList().first.orEmpty()
        myTicketRepository.saveMyTickets(myTickets, localAvailableProductList)
        return Pair(myTickets, null)
    }

    suspend fun sendCreateCiBoOrderPayload(
        payload: CreateCiBoOrderPayload
    ): Pair<CreateCiBoOrderResult?, BelteriaError?> {
        val loginParameters = this.loginParameters
            ?: return Pair(null, TicketingError(TicketingErrorCodes.NotLoggedIn.code, ""))
        val shopBackend = this.shopBackend
            ?: return Pair(null, TicketingError(TicketingErrorCodes.BackendNotConfigured.code,  "ShopBackend not configured"))

        val (orderResult, error) = DefaultShopNetworkProvider(shopBackend)
            .requestCreateCiBoOrder(payload, loginParameters.accessToken)

        if(error != null) return Pair(null, error)
        // A null result with no error yields a null order and a null error; callers must handle
        // both being absent.
        return Pair(
            orderResult?.let {
                CreateCiBoOrderResult(orderId = it.orderId.toString(), redirectUrl = it.redirectUrl)
            },
            null
        )
    }

    suspend fun getSubscriptionContractEnd(ticketClass: String): Pair<DateTime?, BelteriaError?> {
        val loginParameters = this.loginParameters
            ?: return Pair(null, TicketingError(TicketingErrorCodes.NotLoggedIn.code, ""))
        val shopBackend = this.shopBackend
            ?: return Pair(
                null,
                TicketingError(
                    TicketingErrorCodes.BackendNotConfigured.code,
                    "ShopBackend not configured"
                )
            )

        logger.debug("getSubscriptionContractEnd") { "ticketClass $ticketClass" }
        val (contractEnd, error) = DefaultShopNetworkProvider(shopBackend)
            .requestSubscriptionContractEnd(ticketClass, loginParameters.accessToken)
        contractEnd?.also { logger.debug { "contractEnd $it" } }

        return Pair(contractEnd, error)
    }

}
