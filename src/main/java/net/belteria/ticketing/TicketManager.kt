/*
 * Coordinates the shop, EFA and personalization backends for product lists and validation,
 * favourites, purchased tickets and their activation, the shopping cart and its purchase,
 * subscriptions, GIS regions and homezones. Most public calls read the login parameters from the
 * token provider and return NotLoggedIn or BackendNotConfigured early. They then build a fresh
 * network provider for one request and return a Pair of result and error rather than throwing. The
 * shopping cart sits in the companion object and the languages in top-level variables, so all
 * instances share them. Construction needs a shop backend, and the product list URLs must be set
 * before any product list call.
 */
package net.belteria.ticketing

import io.ktor.util.encodeBase64
import jwt.JWT
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.belteria.common.error.BelteriaError
import net.belteria.common.error.CommonError
import net.belteria.common.error.CommonErrorCodes
import net.belteria.common.logger.Configuration
import net.belteria.common.logger.Logger
import net.belteria.common.logger.Logging
import net.belteria.common.logger.LoggingLevel
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601Formatter
import net.belteria.efa.model.EFA
import net.belteria.ticketing.api.EntitlementUploadData
import net.belteria.ticketing.blueprint.ProductListGenerator
import net.belteria.ticketing.config.TicketManagerConfig
import net.belteria.ticketing.data.DefaultProductDataForm
import net.belteria.ticketing.data.GisArea
import net.belteria.ticketing.data.GisObjects
import net.belteria.ticketing.data.LoginParameters
import net.belteria.ticketing.data.ProductDataForm
import net.belteria.ticketing.data.TicketDetail
import net.belteria.ticketing.data.personalization.PersonalizationTicket
import net.belteria.ticketing.data.personalization.TicketEntitlement
import net.belteria.ticketing.data.personalization.TicketEntitlementFileType
import net.belteria.ticketing.data.shop.CreateCiBoOrderPayload
import net.belteria.ticketing.data.shop.CreateCiBoOrderResult
import net.belteria.ticketing.data.shop.CreateOrderRequestResult
import net.belteria.ticketing.data.shop.CreateOrderResultPayload
import net.belteria.ticketing.data.shop.CreditMyTicket
import net.belteria.ticketing.data.shop.DeleteDependencies
import net.belteria.ticketing.data.shop.ExternalMyTicket
import net.belteria.ticketing.data.shop.MyTicket
import net.belteria.ticketing.data.shop.MyTicketValidityState
import net.belteria.ticketing.data.shop.OrderResult
import net.belteria.ticketing.data.shop.PurchasedMyTicket
import net.belteria.ticketing.data.shop.ShoppingCart
import net.belteria.ticketing.data.shop.ShoppingCartItem
import net.belteria.ticketing.data.shop.SubscriptionInfo
import net.belteria.ticketing.data.shop.Voucher
import net.belteria.ticketing.data.shop.calculateValidToFromValidityModel
import net.belteria.ticketing.error.ProductDataFormError
import net.belteria.ticketing.error.ProductDataFormErrorCodes
import net.belteria.ticketing.error.TicketingError
import net.belteria.ticketing.error.TicketingErrorCodes
import net.belteria.ticketing.extension.searchForProductOption
import net.belteria.ticketing.extension.toExternalMyTicket
import net.belteria.ticketing.generators.order.OrderGenerator
import net.belteria.ticketing.http.ErrorException
import net.belteria.ticketing.http.HTTP
import net.belteria.ticketing.http.model.EfaBackend
import net.belteria.ticketing.http.model.PersonalizationBackend
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.http.model.gis.GisWFSRequest
import net.belteria.ticketing.http.model.shop.ActivateTicketRequest
import net.belteria.ticketing.http.model.shop.CiBoTicketDetails
import net.belteria.ticketing.http.model.shop.ListOrdersV2Request
import net.belteria.ticketing.http.model.shop.QuotaTicketInfo
import net.belteria.ticketing.http.model.shop.TicketFilter
import net.belteria.ticketing.http.model.shop.TimeFilter
import net.belteria.ticketing.http.model.shop.homezones.Homezone
import net.belteria.ticketing.provider.network.DefaultPersonalizationNetworkProvider
import net.belteria.ticketing.provider.network.DefaultShopNetworkProvider
import net.belteria.ticketing.provider.network.DefaultTicketingEfaNetworkProvider
import net.belteria.ticketing.provider.network.ProductListProvider
import net.belteria.ticketing.provider.offline.BarcodeOfflineProviderImpl
import net.belteria.ticketing.provider.offline.MyTicketOfflineProviderImpl
import net.belteria.ticketing.provider.offline.TokenOfflineProvider
import net.belteria.ticketing.provider.offline.TokenOfflineProviderImpl
import net.belteria.ticketing.repository.MyTicketRepository
import net.belteria.ticketing.repository.MyTicketRepositoryImpl
import net.belteria.ticketing.util.Cache
import net.belteria.ticketing.util.ticketstorage.TicketStorage
import net.belteria.ticketing.validator.TariffValidator
import net.belteria.ticketing.validator.WTBTariffValidator
import net.belteria.ticketing.data.shop.CustomerInfo


/**
 * Select's a language that the backend should use for ticket names etc.
 *
 * **Default:** "de"
 *
 * **Example:** "de"
 */
var selLanguage = "de"

/**
 * Same as [selLanguage] but used as a fall back.
 *
 * **Default:** "en"
 */
var fallLanguage = "en"

/**
 * One logger for the whole file, used by the instances and by the companion's language setters.
 */
private val logger: Logger = Logging.logger("TicketManager")

/**
 * Manager class for ticket.
 *
 * Base class of the ticketing module, holding the backends, the shopping cart and the
 * ticket detail and homezone requests.
 * Backends are nullable; each personalization call checks its backend first and returns
 * BackendNotConfigured instead of failing.
 */
abstract class TicketManager(
    var shopBackend: ShopBackend?,
    var efaBackend: EfaBackend?,
    var personalizationBackend: PersonalizationBackend?,

    config: TicketManagerConfig,
    validators: List<TariffValidator>,
) {

    private val ticketManagerConfig: TicketManagerConfig = config
    // Every tariff lookup in this class uses findLast or lastOrNull with a case-insensitive key
    // match, so if two validators share a tariffKey the one later in this list wins; the same list
    // also seeds the product list generator in init.
    internal val tariffValidators: List<TariffValidator> = validators

    /**
     * URL of the direct product list.
     */
    var productDirectListUrl: String? = null

    /**
     * URL of the NA product list.
     */
    var productNaListUrl: String? = null

    /**
     * Repository for the user's tickets.
     */
    internal var myTicketRepository: MyTicketRepository

    /**
     * ProductListGenerator used by this TicketManager.
     */
    internal var productListGenerator: ProductListGenerator

    /**
     * Contains the shopping cart currently used by the user.
     * It's not possible to set the values of the shopping cart from outside.
     */
    val shoppingCart: ShoppingCart
        get() = currentShoppingCart

    // Must stay above the init block: property initializers and init blocks run in source order,
    // and init hands this provider to the repository, which would otherwise receive an
    // uninitialized value. It is the only store of login state used here.
    internal var tokenOfflineProvider: TokenOfflineProvider = TokenOfflineProviderImpl()
    // Re-read from the token provider on every access, so as a custom getter it can't be
    // smart-cast; methods copy it into a local first, which also keeps one login snapshot for the
    // whole call.
    protected val loginParameters: LoginParameters?
        get() {
            return tokenOfflineProvider.readLoginParameters()
        }


    init{
        // One barcode provider instance is handed to both the memory cache provider and the
        // repository, so both work on the same object.
        val barcodeOfflineProvider = BarcodeOfflineProviderImpl()
        // The non-null assertion means constructing any subclass with a null shopBackend throws
        // here, even though the property is nullable and later calls check it.
        val shopNetworkProvider = DefaultShopNetworkProvider(shopBackend!!)
        val myTicketMemoryCacheProvider = MyTicketOfflineProviderImpl(barcodeOfflineProvider)
        myTicketRepository = MyTicketRepositoryImpl(barcodeOfflineProvider,myTicketMemoryCacheProvider,shopNetworkProvider, tokenOfflineProvider)
        // Sets the global log level to DEBUG on every construction, for every logger using this
        // configuration.
        Configuration.logLevel = LoggingLevel.DEBUG
        productListGenerator = ProductListGenerator(tariffValidators)
    }

    // Product validation and ticket detail requests get their EFA through here, so a null
    // efaBackend surfaces as an exception rather than a BackendNotConfigured error.
    fun getEfa():EFA{
        return efaBackend!!.toEFA()
    }
    // Public view of the direct product list: hidden products are dropped only here, while
    // internalGetProductList keeps them so validation, favourites and ticket saving can still
    // match hidden products. The error is passed on even when a list comes back.
    suspend fun getProductList(updateProductList: Boolean): Pair<List<Product>?,BelteriaError?> {
        val (productList, error) = internalGetProductList(updateProductList)
        return Pair(productList?.filter { !it.isHidden },error)
    }
    // Builds a new ProductListProvider on each call with the current login parameters;
    // personalizationBackend and productDirectListUrl are asserted non-null, so calling this
    // before the URL is set or without a personalization backend throws. forceReload is handed on
    // unchanged.
    protected suspend fun internalGetProductList( forceReload: Boolean = false): Pair<List<Product>?,BelteriaError?> {
        val productListProvider = ProductListProvider(this.loginParameters, productListGenerator, DefaultPersonalizationNetworkProvider(personalizationBackend!!))
        return productListProvider.getProductList(productDirectListUrl!!, forceReload)
    }
    // Same provider setup and direct list URL as internalGetProductList, but asks for the external
    // product list; hidden products are not filtered out here.
    suspend fun getExternalProductList(updateProductList: Boolean): Pair<List<Product>?,BelteriaError?> {
        val productListProvider = ProductListProvider(this.loginParameters, productListGenerator, DefaultPersonalizationNetworkProvider(personalizationBackend!!))
        return productListProvider.getExternalProductList(productDirectListUrl!!,updateProductList)
    }

    suspend fun getTripResultsProductList(updateProductList: Boolean): Pair<List<Product>?,BelteriaError?> {
        return internalGetTripResultsProductList(updateProductList)
    }

    // Reads the trip results list from productNaListUrl with the same assertions as
    // internalGetProductList; getProductFromCredit, isFromTripResultPurchasable and
    // validateProductDataForm take their products from this list.
    private suspend fun internalGetTripResultsProductList( forceReload: Boolean = false): Pair<List<Product>?,BelteriaError?> {
        val productListProvider = ProductListProvider(this.loginParameters, productListGenerator, DefaultPersonalizationNetworkProvider(personalizationBackend!!))
        return productListProvider.getTripResultsProductList(productNaListUrl!!,forceReload)
    }
    // Runs in a fixed order: validator lookup, validator-specific checks, earliest date reset,
    // ticket detail refresh, then one pass that checks purchasability, lets the validator set up
    // the active child product and requires a ticket detail id. Each failing step returns the
    // product flagged false with its error, and the product object is changed along the way (date
    // option, ticket details, active child).
    suspend fun validateProduct(
        product: Product,
        isDirectPurchase: Boolean ): Pair<ValidationResult,BelteriaError?> {
        // The matching product from the direct list is looked up only for the debug log next to
        // the product being validated.
        val productList = internalGetProductList().first
        val fetchedProduct = productList?.find { fetchedProduct -> fetchedProduct.efaId == product.efaId }
        logger.debug { "Fetched product: $fetchedProduct" }
        logger.debug { "Product to validate: $product" }
        val tariffValidator = tariffValidators.findLast { tariffValidator -> tariffValidator.tariffKey.equals(product.tariff,ignoreCase = true)}
        if(tariffValidator == null){
            val error = TicketingError(TicketingErrorCodes.NotValidTariff.code, "Not valid Tariff")
            return Pair(ValidationResult(product,false),error)
        }

        // Tariff-specific checks run before any option is touched, so a product rejected here
        // keeps its date option and ticket details unchanged.
        var tariffError = tariffValidator.validateProduct(product,isDirectPurchase,personalizationBackend, getEfa(),loginParameters)
        if (tariffError != null) {
            return Pair(ValidationResult(product,false),tariffError)
        }

        // For every type except WEEK the earliest selectable date-time is reset to now before the
        // ticket details are fetched; WEEK options keep their earliest date.
        val dateTimeProductOption = product.searchForProductOption("DateTime") as DateTimeProductOption?
        if(dateTimeProductOption != null){
            if(dateTimeProductOption.type != DateTimeProductOption.Type.WEEK) {
                dateTimeProductOption.setEarliestDateTime(DateTime())
            }
        }
        // isDirectPurchase is passed as addRelationId, so only direct purchases copy date-time and
        // product number back from the fetched ticket details into the options.
        tariffError = this.refreshTicketDetails(product,isDirectPurchase)
        if (tariffError != null) {
            return Pair(ValidationResult(product,false),tariffError)
        }

        var validationResult: ProductOptionValidationResult
        // do { } while (false) runs exactly once; a purchasability failure breaks out to the
        // common return at the end, which carries isPurchasable's own error, while later failures
        // return directly.
        do {

            // The date option is refreshed from the ticket details fetched above before
            // isPurchasable runs, and again after the active child product is set up; the
            // actualData check matters because the refresh asserts a value for non-fixed types.
            if (isDirectPurchase && product.mainTicketDetail != null) {
                if (dateTimeProductOption != null && dateTimeProductOption?.actualData != null) {
                    logger.debug { "Refreshing date time from ticket details" }
                    this.refreshDateTimeFromTicketDetails(dateTimeProductOption, product.mainTicketDetail!!)
                }
            }
            // On failure a direct purchase also has its active child product cleared before
            // leaving the loop.
            validationResult = product.isPurchasable()
            if (!validationResult.isValid) {
                if (isDirectPurchase) {
                    product.activeChildProduct = null
                }
                break
            }
            logger.debug { "Purchasable check: $validationResult" }
            // The validator receives the shared shopping cart along with the EFA and shop backend;
            // the shop backend is asserted non-null here.
            tariffError = tariffValidator.setUpActiveChildProduct(product,isDirectPurchase,getEfa(),shopBackend!!,loginParameters,currentShoppingCart)
            if (tariffError != null) {
                return Pair(ValidationResult(product,false),tariffError)
            }
            // A ticket detail without a non-empty id counts as unavailable: the active child
            // product is cleared and TicketDetailsNotAvailable returned, for example when the
            // fetch above left mainTicketDetail null.
            if (product.mainTicketDetail == null || product.mainTicketDetail?.id == null || product.mainTicketDetail!!.id!!.isEmpty()) {
                logger.debug { "TicketDetail is empty" }
                product.activeChildProduct = null
                return Pair(ValidationResult(product,false),TicketingError(TicketingErrorCodes.TicketDetailsNotAvailable.code, "TicketDetail is empty"))
            }
            if (isDirectPurchase && product.mainTicketDetail != null) {
                val dateTimeProductOption = product.searchForProductOption("DateTime") as DateTimeProductOption?
                if (dateTimeProductOption != null && dateTimeProductOption?.actualData != null) {
                    logger.debug { "Refreshing date time from ticket details" }
                    this.refreshDateTimeFromTicketDetails(dateTimeProductOption, product.mainTicketDetail!!)
                }
            }
        }while (false)
        logger.debug { "Validated product: $product" }
        // Validity and error both come from the isPurchasable result computed inside the loop.
        return Pair(ValidationResult(product,validationResult.isValid),validationResult.error)
    }

    suspend fun getTicketBarcode(id: Long): Pair<String?,BelteriaError?> {
        val loginParameters = this.loginParameters
        val shopBackend = this.shopBackend
        if(loginParameters == null){
            return Pair(null,TicketingError(TicketingErrorCodes.NotLoggedIn.code, ""))
        }
        if (shopBackend == null) {
            return Pair(null,TicketingError(TicketingErrorCodes.BackendNotConfigured.code,"ShopBackend not configured"))
        }
        // A non-empty barcode from the repository is returned without a network call; an empty one
        // falls through to requesting the QR code from the shop backend by purchase id.
        if( myTicketRepository.getBarcodeForPurchaseId(id.toString()).length > 0){
            return Pair(myTicketRepository.getBarcodeForPurchaseId(id.toString()),null)
        }
        val (barcode, error) = DefaultShopNetworkProvider(shopBackend).requestQRCode(id, loginParameters.accessToken)
        return Pair(barcode,error)
    }



    // A product failing isPurchasable is rejected before any request. After the save request,
    // whether it succeeded or not, the cache entry under the favourite external products key is
    // removed.
    suspend fun saveExternalProduct(product: Product, userId: Long): Pair<ExternalMyTicket?, BelteriaError?> {
        val loginParams = loginParameters
        val backend = this.personalizationBackend
        return if (loginParams == null) {
            Pair(null, TicketingError(code = TicketingErrorCodes.NotLoggedIn.code, message = ""))
        } else if (backend == null) {
            Pair(null, TicketingError(code = TicketingErrorCodes.BackendNotConfigured.code, message = "PersonalizationBackend not configured"))
        } else {
            if (!product.isPurchasable().isValid) {
                return Pair(null, TicketingError(code = TicketingErrorCodes.ProductNotPurchasable.code, message = "Product to add is not purchasable"))
            }
            val networkProvider = DefaultPersonalizationNetworkProvider(backend)
            val saveExternalProductResult = networkProvider.saveExternalProduct(product, userId, loginParams.accessToken)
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
        val loginParams = loginParameters
        val backend = this.personalizationBackend
        return if (loginParams == null) {
            Pair(null, TicketingError(code = TicketingErrorCodes.NotLoggedIn.code, message = ""))
        } else if (backend == null) {
            Pair(null, TicketingError(code = TicketingErrorCodes.BackendNotConfigured.code, message = "PersonalizationBackend not configured"))
        } else {
            val networkProvider = DefaultPersonalizationNetworkProvider(backend)
            val externalProductListResult = networkProvider.requestSavedExternalProducts(loginParams.accessToken)
            val externalMyTicketList = externalProductListResult.first
            // A null list without an error becomes an empty list, so callers only see null
            // together with an error.
            val error = externalProductListResult.second
            if (error != null) {
                Pair(null, error)
            } else { Pair(externalMyTicketList?.map { it.toExternalMyTicket() }?.toList() ?: listOf(), error) }
        }
    }

    suspend fun deleteExternalProduct(externalMyTicketId: String): Pair<String?, BelteriaError?> {
        val loginParams = loginParameters
        val backend = this.personalizationBackend
        return if (loginParams == null) {
            Pair(null, TicketingError(code = TicketingErrorCodes.NotLoggedIn.code, message = ""))
        } else if (backend == null) {
            Pair(null, TicketingError(code = TicketingErrorCodes.BackendNotConfigured.code, message = "PersonalizationBackend not configured"))
        } else {
            val networkProvider = DefaultPersonalizationNetworkProvider(backend)
            val deleteProductResult = networkProvider.deleteExternalProduct(externalMyTicketId, loginParams.accessToken)
            // The cache entry is dropped after the delete request regardless of its outcome, and
            // the provider's result pair is returned as it is.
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
        val loginParams = loginParameters
        val backend = this.personalizationBackend
        if (loginParams == null) {
            return Pair(null, TicketingError(code = TicketingErrorCodes.NotLoggedIn.code, message = ""))
        } else if (backend == null) {
            return Pair(null, TicketingError(code = TicketingErrorCodes.BackendNotConfigured.code, message = "PersonalizationBackend not configured"))
        }
        // Only efaId and tariff go into the data form; the matching tariff validator then resolves
        // the original product from the full direct list, hidden products included. A failed list
        // load gives an empty list and so NotMatchingProduct.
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

        // A product whose efaId already appears as a favourite key is returned flagged as
        // favourite without a second add request.
        if (favouriteProducts != null) {
            for (favProduct in favouriteProducts) {
                if (favProduct.key == product.efaId) {
                    return Pair(originalProduct.copy(isFavourite = true), null)
                }
            }
        }
        val addProductResult = DefaultPersonalizationNetworkProvider(backend).addFavouriteProduct(originalProduct, userId, loginParams.accessToken)
        // Success is judged by a non-null result from the add request; the returned product is a
        // copy of the original list product with isFavourite set, not the argument.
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
        val loginParams = loginParameters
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
        // When the favourites list loads but holds no entry for this efaId, the product is
        // returned unflagged with no remove request, so deleting a non-favourite is not an error.
        if (favouriteProducts != null) {
            for (favProduct in favouriteProducts) {
                if (favProduct.key == product.efaId) {
                    personalizationTicket = favProduct
                    break
                }
            }
            if (personalizationTicket == null) {
                return Pair(originalProduct.copy(isFavourite = false), null)
            }
        }
        // The favourite entry's own id, not the product efaId, identifies what gets removed.
        val removeFavouriteProductResult = DefaultPersonalizationNetworkProvider(backend).removeFavouriteProduct(personalizationTicket!!.id.toString(), loginParams.accessToken)
        return if (removeFavouriteProductResult.second == null) {
            Pair(originalProduct.copy(isFavourite = false), null)
        } else {
            Pair(null, removeFavouriteProductResult.second)
        }
    }


    /**
     * Get the list of favourite Products of the logged in user
     *
     * @return a Pair of (List<Product>?, BelteriaError?) with the favourite Products or an error
     */
    suspend fun getFavouriteProducts(): Pair<List<Product>?, BelteriaError?> {
        val loginParameters = loginParameters
        val personalizationBackend = personalizationBackend
        if (loginParameters == null) {
            return Pair(null, TicketingError(TicketingErrorCodes.NotLoggedIn.code, ""))
        }
        if (personalizationBackend == null) {
            return Pair(null, TicketingError(TicketingErrorCodes.BackendNotConfigured.code, "PersonalizationBackend not configured"))
        }

        // The direct list is loaded first because favourites carry only keys; if it fails, its
        // error is returned before the favourites are requested.
        val productResult = internalGetProductList()

        if (productResult.first == null) {
            return Pair(null, productResult.second)
        }

        val networkProvider = DefaultPersonalizationNetworkProvider(personalizationBackend)
        val networkResult = networkProvider.getFavouriteProducts(
            loginParameters.accessToken
        )

        if (networkResult.second != null) {
            return Pair(null, networkResult.second)
        }

        if (networkResult.first != null) {
            val products = mutableListOf<Product>()
            networkResult.first!!.forEach { fp ->
                var newProduct = productResult.first!!.firstOrNull {
                    // A favourite matches a product when efaId equals the favourite key and the
                    // tariffs agree, both ignoring case; favourites without such a product are
                    // dropped silently, so the result can be shorter than the favourites list.
                    it.efaId.equals(fp.key, true) && it.tariff.equals(fp.tariff, true)
                }
                newProduct?.let { nn ->
                    newProduct = nn.copy(isFavourite = true)
                    products.add(newProduct)
                }
            }
            return Pair(products, null)
        }

        // Reached only when the favourites request returns neither a list nor an error.
        return Pair(null, TicketingError(TicketingErrorCodes.InternalError.code, ""))
    }

    /**
     * Get the tickets which the user purchased
     *
     * @return A pair containing (List<MyTicket>(), TicketingError?) which is a List of tickets and in case of
     * network errors a corresponding TicketingError
     */
    suspend fun getPurchasedTicketsV2(
        timeFilterMask: Int,
        ticketFilterMask: Int,
        index: Int?,
        maxNumber: Int?,
        from: DateTime?,
        to: DateTime?,
        forceReload: Boolean
    ): Pair<List<MyTicket>, BelteriaError?> {
        // Merges three sources: pending offline activations are sent first, then the account's
        // orders are fetched, then stored guest orders are appended. The combined orders are
        // converted, filtered, saved to the repository and returned, with the fetch error returned
        // alongside instead of aborting.
        val loginParameters = loginParameters
        val shopBackend = shopBackend
        // Without a shop backend even stored guest orders are not returned.
        if (shopBackend == null) {
            return Pair(listOf(), TicketingError(TicketingErrorCodes.BackendNotConfigured.code, ""))
        }
        var myTickets: List<MyTicket>?
        var e: BelteriaError? = null

        val orders = mutableListOf<OrderResult>()
        if (loginParameters != null) {
            // Activation if any tobe activated
            var wasActivated = false
            val activationTickets = mutableListOf<ActivateTicketRequest.ActivationTicket>()
            // Pending entries are the orders stored through
            // TicketStorage.addActivationPendingTicket, which activateTicketOffline calls; each
            // detail becomes one activation request, and a pending detail without validFrom or
            // validTo throws on the assertions.
            val list = TicketStorage.getActivationPendingTickets() ?: listOf()
            list.forEach { orderResult ->
                orderResult.tickets.forEach { ticket ->
                    ticket.details!!.forEach { detail ->
                        activationTickets.add(
                            ActivateTicketRequest.ActivationTicket(
                                detail.id,
                                ticket.id,
                                detail.validFrom!!,
                                detail.validTo!!
                            )
                        )
                    }
                }
            }

            if (activationTickets.isNotEmpty()) {
                val networkProvider = DefaultShopNetworkProvider(shopBackend)
                val activateResult =
                    networkProvider.activateTickets(loginParameters.accessToken, activationTickets)
                // The pending list is cleared only when the activation request returns tickets and
                // no error; otherwise the entries stay and are sent again on the next call.
                if (activateResult.second == null && activateResult.first != null) {
                    TicketStorage.clearActivationPendingTickets()
                    wasActivated = true
                }
            }

            // Fetching
            val networkProvider1 = DefaultShopNetworkProvider(shopBackend)
            // A successful activation forces a reload, so the fetched orders show the new
            // activation state even when the caller did not ask for forceReload.
            val requestResult = networkProvider1.requestPurchasedTicketsV2(
                from,
                to,
                index,
                maxNumber,
                timeFilterMask,
                ticketFilterMask,
                loginParameters.accessToken,
                wasActivated || forceReload
            )
            // The fetch error is kept but not returned yet, so guest orders and any partial result
            // still go through conversion and filtering.
            e = requestResult.second
            requestResult.first?.let { orders.addAll(it) }
        }

        // append guest orders
        orders.addAll(TicketStorage.getGuestOrders() ?: listOf())

        myTickets = myTicketRepository.convertOrderResultsToMyTickets(orders)

        // Filter tickets according to from, to and the timeFilterMask param
        val filteredMyTickets = mutableListOf<MyTicket>()
        myTickets.forEach { ticket ->
            if (ticket is PurchasedMyTicket) {
                // validFrom is parsed with a non-null assertion, so a purchased ticket whose
                // validFrom doesn't parse throws and aborts the whole listing; an empty or
                // unparsable validTo skips the upper bound.
                val validFrom = ISO8601Formatter.parse(ticket.validFrom)!!
                val validTo = ISO8601Formatter.parse(ticket.validTo)
                // Filter by from and to
                if (from != null && validFrom < from) {
                    return@forEach
                }
                if (to != null && validTo != null && validTo > to) {
                    return@forEach
                }
            }
            // isOk stays null for non-purchased tickets and when no validity bit is set, and null
            // keeps the ticket; each bit is only checked while the ticket hasn't matched yet.
            // Example: mask 0x05 and a HISTORIC ticket gives false for 0x01 and 0x04, 0x02 isn't
            // set, so it is dropped; with mask 0 it is kept.
            var isOk: Boolean? = null
            if (ticket is PurchasedMyTicket) {
                if (timeFilterMask and 0x01 == 0x01) isOk =
                    ticket.validityState == MyTicketValidityState.ACTIVE
                if (isOk == null || !isOk) {
                    if (timeFilterMask and 0x04 == 0x04) isOk =
                        ticket.validityState == MyTicketValidityState.FUTURE
                }
                if (isOk == null || !isOk) {
                    if (timeFilterMask and 0x02 == 0x02) isOk =
                        ticket.validityState == MyTicketValidityState.HISTORIC
                }
            }
            if (isOk == null || isOk) {
                filteredMyTickets.add(ticket)
            }
        }

        // Not logged in and no guest orders => fail
        if (loginParameters == null && orders.isEmpty()) {
            // This check comes after conversion: a logged-out user with stored guest orders still
            // gets them, and a logged-in user with no orders gets an empty list with only the
            // fetch error.
            return Pair(
                listOf(),
                TicketingError(
                    TicketingErrorCodes.NotLoggedIn.code,
                    "User is not logged in"
                )
            )
        }

        // Fetch the product list
        val productList = internalGetProductList().first

        // Save tickets
        myTicketRepository.saveMyTickets(filteredMyTickets, productList)

        // Only the filtered tickets are saved and returned; tickets dropped by the date or
        // validity filters are neither stored in the repository nor handed back.
        return Pair(filteredMyTickets, e)
    }

    /**
     * Get Quota Ticket Balance
     *
     * @return a pair of (List <QuotaTicketInfo> (), error) with the quota ticket balance of the logged in user
     */
    suspend fun getQuotaTicketBalance(): Pair<List<QuotaTicketInfo>?, BelteriaError?> {
        val loginParameters = loginParameters
        val shopBackend = shopBackend
        if (loginParameters == null) {
            return Pair(null, TicketingError(TicketingErrorCodes.NotLoggedIn.code, ""))
        }
        if (shopBackend == null) {
            return Pair(null, TicketingError(TicketingErrorCodes.BackendNotConfigured.code, "ShopBackend not configured"))
        }
        val networkProvider = DefaultShopNetworkProvider(shopBackend)
        val result = networkProvider.requestQuotaTicketInfo(loginParameters.accessToken)
        // On a request error an empty list, not null, accompanies the error.
        if (result.second != null) {
            return Pair(listOf(), result.second)
        }

        return Pair(result.first ?: listOf(), result.second)
    }



    /**
     * Get personalized product for credit ticket
     *
     * @param creditTicket credit ticket
     * @return the product for the [CreditMyTicket] or error
     * * [ProductDataFormErrorCodes.NotValidTariff] Tariff is not valid or available
     * * [TicketingErrorCodes.NotEnoughCredit] Not enough credit for the product
     */
    suspend fun getProductFromCredit(creditTicket : CreditMyTicket) : Pair<Product?, BelteriaError?> {
        // The validator lookup comes first, so an unknown tariff is reported even when the credit
        // is used up.
        val validator = tariffValidators.findLast { it.tariffKey.equals(creditTicket.tariff, ignoreCase = true) }
            ?: return Pair(null, ProductDataFormError(ProductDataFormErrorCodes.NotValidTariff.code, "Tariff is not valid or available"))
        // Credit is left only while usedQuota is strictly below allowedQuota: 2 of 3 used passes,
        // 3 of 3 gives NotEnoughCredit.
        if(creditTicket.usedQuota < creditTicket.allowedQuota) {
            // WTB validators work on the trip results list, all others on the direct list; a
            // failed list load hands the validator an empty list.
            val productList = if (validator is WTBTariffValidator) {
                this.internalGetTripResultsProductList()
            } else {
                this.internalGetProductList()
            }
            val productListFromValidator = validator.validateCreditMyTicketForProduct(creditTicket, productList.first ?: listOf())
            return productListFromValidator
        } else {
            return Pair(null, ProductDataFormError(TicketingErrorCodes.NotEnoughCredit.code, "Not enough credit"))
        }
    }
    

    /**
     * Upload a ticket entitlement for recognition.
     *
     * @param imageByteArray the byte array representation of the image (jpeg or pdf)
     * @param fileType the type of the file
     * @param annotationValue the annotation you want to add to the ticket
     *
     * @return the ids to check with the request ticket entitlement and a possible Error
     * * [TicketingErrorCodes.NotLoggedIn] if not logged in
     * * [TicketingErrorCodes.BackendNotConfigured] if the Personalization Backend section was not set in config
     */
    suspend fun uploadPermit(imageByteArray: ByteArray, fileType: TicketEntitlementFileType, annotationValue: String?): Pair<List<Long>?, BelteriaError?> {
        val loginParameters = loginParameters
        if (loginParameters == null) {
            return Pair(null, TicketingError(TicketingErrorCodes.NotLoggedIn.code, ""))
        }
        val personalizationBackend = this.personalizationBackend
            ?: return Pair(null, TicketingError(TicketingErrorCodes.BackendNotConfigured.code, "PersonalizationBackend not configured"))

        logger.debug("UploadPermit") { "Uploading permit image of ${imageByteArray.size} bytes" }
        val personalizationProvider = DefaultPersonalizationNetworkProvider(personalizationBackend)
        // Wraps the single image as Base64 with the given file type; uploadTicketEntitlement uses
        // the same provider upload for several images.
        val uploadData = EntitlementUploadData(
            images = listOf(
                EntitlementUploadData.Image(imageByteArray.encodeBase64(), fileType)
            ),
            annotationValue = annotationValue
        )
        return personalizationProvider.uploadPermitImage(uploadData, loginParameters.accessToken)
    }

    /**
     * Upload a ticket entitlement for recognition with personalization data.
     *
     * @param uploadData the upload data of the ticket entitlement
     *
     * @return the ids to check with the request ticket entitlement and a possible Error
     * * [TicketingErrorCodes.NotLoggedIn] if not logged in
     * * [TicketingErrorCodes.BackendNotConfigured] if the Personalization Backend section was not set in config
     * * [TicketingErrorCodes.TicketEntitlementDifferentFileTypes] Different filetypes in one upload are not supported at the moment
     */
    suspend fun uploadTicketEntitlement(uploadData: EntitlementUploadData): Pair<List<Long>?, BelteriaError?> {
        val loginParameters = loginParameters
        if (loginParameters == null) {
            return Pair(null, TicketingError(TicketingErrorCodes.NotLoggedIn.code, ""))
        }
        val personalizationBackend = this.personalizationBackend
            ?: return Pair(null, TicketingError(TicketingErrorCodes.BackendNotConfigured.code, "PersonalizationBackend not configured"))

        // check for different mime type
        val uploadType = uploadData.images.map { it.mimeType }
        // All images in one upload must share a mime type, so one jpeg with one pdf is rejected;
        // an empty image list passes this check.
        if (uploadType.distinct().count() > 1) return Pair(null, TicketingError(TicketingErrorCodes.TicketEntitlementDifferentFileTypes.code, "Different filetypes in one upload are not supported at the moment"))

        val personalizationProvider = DefaultPersonalizationNetworkProvider(personalizationBackend)
        return personalizationProvider.uploadPermitImage(uploadData, loginParameters.accessToken)
    }

    /**
     * Request ticket entitlement for the selected my ticket @param id
     *
     * @param enableDocument set enableDoc to true to get the ticket document back
     * @param usage the usage of the person who has requested the ticket
     * @param id the ticket order id from the IDs you get from the uploadPermit
     * @param forceReload force update the tickets if you want to make sure you have the newest data
     *
     * @return the TicketEntitlement Object and a possible Error
     * * [TicketingErrorCodes.NotLoggedIn] if not logged in
     * * [TicketingErrorCodes.BackendNotConfigured] if the Personalization Backend section was not set in config
     */
    suspend fun requestTicketEntitlement(enableDocument: Boolean, usage: Int?, id: String?, forceReload: Boolean = false): Pair<List<TicketEntitlement>?, BelteriaError?> {
        val loginParameters = loginParameters
        if (loginParameters == null) {
            return Pair(null, TicketingError(TicketingErrorCodes.NotLoggedIn.code, ""))
        }
        val personalizationBackend = this.personalizationBackend
            ?: return Pair(null, TicketingError(TicketingErrorCodes.BackendNotConfigured.code, "PersonalizationBackend not configured"))


        val personalizationProvider = DefaultPersonalizationNetworkProvider(personalizationBackend)
        // All arguments go straight to the provider; forceReload defaults to false.
        return personalizationProvider.requestTicketEntitlements(loginParameters.accessToken, enableDocument, usage, id, forceReload)
    }

    /**
     * Request ticket activation for the selected my ticket
     *
     * @param myTicket The ticket the customer would like to activate
     * @return the new activate MyTicket object or error
     * * [TicketingErrorCodes.NotLoggedIn] if not logged in
     * * [TicketingErrorCodes.BackendNotConfigured] if the shopBackend section was not set in config
     * * [TicketingErrorCodes.NotAnActivationTicket] The selected ticket is no ActivationTicket
     * * [TicketingErrorCodes.OutsideOfActivationInterval] The ticket cannot be activated anymore. e.g. expired activation time
     * * [TicketingErrorCodes.TicketAlreadyActivated] The ticket is already activated
     */
    suspend fun activateTicket(myTicket : PurchasedMyTicket) : Pair<PurchasedMyTicket?, BelteriaError?> {
        val loginParameters = loginParameters
        val shopBackend = this.shopBackend

        if (loginParameters == null) {
            return Pair(null, TicketingError(TicketingErrorCodes.NotLoggedIn.code, ""))
        }
        if(shopBackend == null) {
            return Pair(null, TicketingError(TicketingErrorCodes.BackendNotConfigured.code, "ShopBackend not configured"))
        }
        // Checks run in order: login, backend, activation window present, now inside the window,
        // not yet activated; only then is the request sent.
        val now = DateTime()
        if (myTicket.activationFrom == null || myTicket.activationUntil == null) {
            return Pair(null, TicketingError(TicketingErrorCodes.NotAnActivationTicket.code, "The selected ticket is no ActivationTicket"))
        }
        // Both window ends are inclusive: activating exactly at activationFrom or activationUntil
        // passes.
        if (now < myTicket.activationFrom || now > myTicket.activationUntil) {
            return Pair(null, TicketingError(TicketingErrorCodes.OutsideOfActivationInterval.code, "The ticket cannot be activated anymore. e.g. expired activation time"))
        }

        // Counts as already activated only when both validFrom and validTo parse to a year above 1
        // and usedQuota is exactly 1; a date that fails to parse throws on the non-null assertion.
        val parsedValidFrom = ISO8601Formatter.parse(myTicket.validFrom)!!
        if (parsedValidFrom.year > 1) {
            val parsedValidTo = ISO8601Formatter.parse(myTicket.validTo)!!
            if (parsedValidTo.year > 1) {
                if (myTicket.usedQuota == 1) {
                    return Pair(null, TicketingError(TicketingErrorCodes.TicketAlreadyActivated.code, "The ticket is already activated"))
                }
            }
        }

        val shopProvider = DefaultShopNetworkProvider(shopBackend)
        // One activation request for this ticket detail with the current time as requested start;
        // the ids are held as strings on the ticket and converted with toLong.
        val listOfRequests = listOf(ActivateTicketRequest.ActivationTicket(myTicket.orderTicketDetailId.toLong(), myTicket.orderTicketId.toLong(), ISO8601Formatter.format(DateTime())))

        val (responseTickets, responseError) = shopProvider.activateTickets(loginParameters.accessToken, listOfRequests)

        // On success the whole response is converted and saved, and the ticket handed back is the
        // one whose orderTicketDetailId matches the argument's.
        if(responseTickets != null && responseError == null && responseTickets.isNotEmpty()) {
            val orderTickets = myTicketRepository.convertOrderResultsToMyTickets(responseTickets)
            val activatedOrderTicket = orderTickets.find { it is PurchasedMyTicket && it.orderTicketDetailId == myTicket.orderTicketDetailId }
            myTicketRepository.saveMyTickets(orderTickets, this.internalGetProductList().first)
            return Pair(activatedOrderTicket as PurchasedMyTicket, null)
        } else {
            // Any failure, including an empty ticket list without an error, falls back to offline
            // activation when the config allows it; otherwise the response error is returned.
            if(ticketManagerConfig.canActivateTicketsOffline) {
                logger.debug { "Online activation failed, activating ticket offline" }
                return activateTicketOffline(myTicket)
            } else {
                logger.debug { "Ticket activation failed" }
                return Pair(null, responseError)
            }
        }
    }


	/**
	 * Activates the given ticket without a network call: the matching order is looked up in the ticket storage,
	 * updated with the requested validity times and stored as activation pending.
	 */
	private suspend fun activateTicketOffline(myTicket: PurchasedMyTicket): Pair<PurchasedMyTicket?, BelteriaError?> {

		// We expect to find the ticket in the ticket store, lets request events and try to find the ticket from there.
		// Since we are offline, we do not request a specific order, instead we load a batch/page of possible events.
		val tickets = TicketStorage.getTickets(
			ListOrdersV2Request.Payload(
				timeFilterMask = 5,
				maxNumber = 15,
				ticketFilterMask = 15
			), shopBackend!!, loginParameters!!.accessToken
		)

		// Takes the first stored order holding a detail with this ticket's orderTicketDetailId; if
		// none is found the lambda never runs and the final InternalError is returned. The
		// getTickets call above asserts both shopBackend and the login parameters.
		tickets.orEmpty().firstOrNull {
			it.tickets.any {
				it.details?.any { it.id == myTicket.orderTicketDetailId.toLong() } ?: false
			}
		}?.also { order ->
			// since the order may contain multiple tickets, we are looking for the ticket with the matching id
			val ticket = order.tickets.first { it.id == myTicket.orderTicketId.toLong() }
			// The same instant feeds the requested start, the activation time and the validity end
			// computed next.
			val now = DateTime()
			val requestedValidFrom = ISO8601Formatter.format(now)
			// The validity end is derived from the ticket's validity model starting now in the
			// configured time zone; null means it can't be computed offline, and the activation is
			// refused before anything is stored.
			val requestedValidTo = ticket.calculateValidToFromValidityModel(now, ticketManagerConfig.timeZone)

			if (requestedValidTo == null) {
				return Pair(null, TicketingError(TicketingErrorCodes.OfflineActivationNotPossible.code, "Could not calculate validity times in offline mode."))
			}
			logger.debug { "Offline activation requested from $requestedValidFrom to $requestedValidTo" }

			// finally, lets activate the ticket itself and update the model with the dates and the new state.
			val detail = ticket.details!!.first { it.id == myTicket.orderTicketDetailId.toLong() }
			// Only the requested validity, the request flag and the activation time change on the
			// detail; its other fields are kept.
			val updatedDetail = detail.copy(
				timeValidityRequestedFrom = requestedValidFrom,
				timeValidityRequestedTo = requestedValidTo,
				didTicketRequestValidity = 1,
				timeActivated = requestedValidFrom
			)

			// The stored pending order is narrowed to this one ticket with this one detail, so
			// getPurchasedTicketsV2 later turns it into exactly one activation request.
			val updatedTicket = ticket.copy(details = listOf(updatedDetail))

			val updatedOrderResult = order.copy(tickets = listOf(updatedTicket))
			TicketStorage.addActivationPendingTicket(updatedOrderResult)

			// This return inside also leaves activateTicketOffline itself because also is inline;
			// the caller gets a copy of its ticket marked as pending with the requested times, not
			// a server response.
			return Pair(
				myTicket.copy(
					isActivationPending = 1,
					activationDate = ISO8601Formatter.parse(requestedValidFrom),
					timeValidityRequestedFrom = requestedValidFrom,
					timeValidityRequestedTo = requestedValidTo
				), null
			)
		}
		// Reached only when no stored order contains the ticket detail.
		return Pair(null, TicketingError(TicketingErrorCodes.InternalError.code, "Couldn't find the matching order for this MyTicket in ticket storage"))
	}

	// Reads the provider directly, giving the same token as loginParameters?.accessToken.
	fun getAccessToken(): String? {
		val loginParameters = tokenOfflineProvider.readLoginParameters()
		return loginParameters?.accessToken
	}

	/**
	 * Registers tokens for ticketing
	 *
	 * @param token: the JSON Web Token
	 * @param expiresIn: the expiry of the token
	 */
	fun login(token: String, expiresIn: Long) {
		// An empty token clears the cache and ticket storage but keeps the stored login parameters
		// and the repository; only logout deletes the token.
		if (token.isEmpty()) {
			Cache.clear() // clear the cache
			TicketStorage.clear() // And the whole storage
			return // skip further action, if there is no token provided, we have nothing to do
		}

		val loginParameters = tokenOfflineProvider.readLoginParameters()
		val accessToken = loginParameters?.accessToken

		// Compares the subject claims of the stored and the new token; a different subject, or a
		// token that fails to parse, clears the cache and the ticket storage, while with no stored
		// token nothing is cleared.
		try {
			// check if there is a token available
			accessToken?.let {
				// parse this token and compare with the given new token, if we have access to a new user, we should clear storage and cache
				if (JWT.parse(it).payload.sub != JWT.parse(token).payload.sub) {
					throw Exception("Different user has logged in.")
				}
			}
		} catch (e: Throwable) {
			logger.error(e) { "Could not verify the logged in user" }
			Cache.clear()
			TicketStorage.clear()
		}

		// Important: DO THIS LAST, after the user check above.
		val loginParameterInstance = LoginParameters(
			accessToken = token,
			expiresIn = expiresIn
		)
		// Saving last keeps the check above comparing against the previous user's token; saving
		// first would compare the new token with itself.
		tokenOfflineProvider.saveLoginParameters(loginParameterInstance)
	}

	/**
	 * Removes currently stored tokens and clears the storage, the cache and the ticket repository.
	 */
	fun logout() {
		// Clears local data as well as the token; the shared shopping cart is not touched.
		TicketStorage.clear()
		Cache.clear()
		tokenOfflineProvider.deleteToken()
		myTicketRepository.clearRepository()
	}

	// Only checks that parameters are stored; the expiry is not looked at here.
	fun isLoggedIn(): Boolean {
		return tokenOfflineProvider.hasLoginParameters()
	}

	suspend fun applyVoucher(voucherCode: String): Pair<Voucher?, BelteriaError?> {
		val loginParameters = loginParameters
		val shopBackend = shopBackend

		if (loginParameters == null) {
			return Pair(null, TicketingError(TicketingErrorCodes.NotLoggedIn.code, ""))
		} else if (shopBackend == null) {
			return Pair(null, TicketingError(TicketingErrorCodes.BackendNotConfigured.code, "ShopBackend not configured"))
		}

		val provider = DefaultShopNetworkProvider(shopBackend)

		// The code is trimmed before the status request.
		val (response, error) = provider.checkVoucherStatus(voucherCode.trim(), loginParameters.accessToken)
		return when {
			error != null -> {
				Pair(null, error)
			}
			response != null -> {
				// A voucher counts as valid when it is not redeemed and has a number; an invalid
				// one removes any voucher from the cart, yet the response still comes back without
				// an error, so callers have to inspect redeemed themselves.
				val validVoucher = !response.redeemed && response.voucherNumber != null
				if (validVoucher) {
					currentShoppingCart.applyVoucher(response)
				} else {
					currentShoppingCart.applyVoucher(null)
				}
				Pair(response, null)
			}
			else -> {
				// Neither response nor error gives (null, null), and the cart voucher stays as it
				// was.
				return Pair(null, null)
			}
		}
	}


    /**
     * Purchases all items including vouchers.
     */
    public suspend fun purchaseShoppingCart(payPalRequestId: String?): Pair<CreateOrderRequestResult?, BelteriaError?> {
        val loginParameters = loginParameters
        val shopBackend = this.shopBackend

        if (loginParameters == null) {
            return null to TicketingError(TicketingErrorCodes.NotLoggedIn.code, "")
        }

        if (shopBackend == null) {
            return null to TicketingError(TicketingErrorCodes.BackendNotConfigured.code, "ShopBackend not configured")
        }

        // An empty cart returns an empty result with an empty redirect and no error, without any
        // network call.
        if (currentShoppingCart.isEmpty()) {
            return CreateOrderRequestResult(emptyList(), "", null) to null
        }

        logger.debug("ShoppingCart") { "Purchasing shopping cart" }

        val networkProvider = DefaultShopNetworkProvider(shopBackend)

        // Filter out all artificial products and create purchases for the other ones
        val orders = currentShoppingCart.shoppingCartItems.filter { !it.isArtificial }
            .map { shoppingCartItem ->
                val orderGenerator =
                    OrderGenerator.getGenerator(shoppingCartItem.product.tariff)
                // The order generator is picked per item by its tariff, so one cart can mix
                // tariffs.
                orderGenerator.generateOrder(shoppingCartItem.product)
            }

        // The cart voucher travels with all orders in the same request.
        val salesResult = networkProvider.createOrders(
            order = orders,
            voucher = currentShoppingCart.voucher,
            accessToken = loginParameters.accessToken,
            payPalRequestId = payPalRequestId
        )
        val salesResponse = salesResult.first
        val error: BelteriaError? = salesResult.second

        if (salesResponse == null) {
            // A timeout, a missing connection or a ticketing InternalError may still have created
            // the order, so those errors trigger a lookup in the purchased tickets; any other
            // error is returned directly.
            val shouldCheckDBForOrderSuccess =
                (error is CommonError && listOf(
                    CommonErrorCodes.RequestTimeOut.code,
                    CommonErrorCodes.NoInternetConnection.code
                ).contains(error.code)) ||
                        (error is TicketingError && listOf(
                            TicketingErrorCodes.InternalError.code
                        ).contains(error.code))
            return if (shouldCheckDBForOrderSuccess) {
                logger.debug { "Order request failed, checking purchased tickets" }
                // Checking if order successful by checking purchased tickets.
                val newSalesResponse = DefaultShopNetworkProvider(shopBackend).requestPurchasedTicketsV2(
                    from = null,
                    to = null,
                    accessToken = loginParameters.accessToken,
                    index = null,
                    listOrdersTimeFilterMask = TimeFilter.Active.value + TimeFilter.Future.value,
                    listOrdersTicketFilterMask = TicketFilter.all.sumOf { it.value },
                    forceReload = true,
                    maxNumber = null,
                )
                val newOrders = newSalesResponse.first

                if (newOrders.isNullOrEmpty()) {
                    logger.debug { "Purchasing shopping cart failed" }
                    null to error
                } else {
                    // Only the first non-artificial cart item is searched for; its order is
                    // generated again to get the ticket id, the start date-time and the purchaser
                    // name to compare.
                    val product = currentShoppingCart.shoppingCartItems.firstOrNull { !it.isArtificial }?.product
                    var newOrder: OrderResult? = null
                    if (product != null) {
                        val generator =
                            OrderGenerator.getGenerator(product.tariff)
                        val generatedOrder = generator.generateOrder(product)
                        val ticketIdToSearchFor = generatedOrder.ticketId
                        val dateTimeToSearchFor = generatedOrder.dateTime
                        // The name is FirstName and LastName joined by a space with a missing part
                        // as empty, so only FirstName gives that name plus a trailing space; no
                        // purchaser map gives null, and then the holder is not compared.
                        val purchaseUserName =
                            generatedOrder.purchaseUser.let { purchaseUser ->
                                if (!purchaseUser.isNullOrEmpty()) {
                                    "${purchaseUser["FirstName"] ?: ""} ${purchaseUser["LastName"] ?: ""}"
                                } else {
                                    null
                                }
                            }
                        for (order in newOrders) {
                            val orderTickets = order.tickets
                            // An order matches when one of its tickets has this ticketId and a
                            // detail whose validFrom equals the generated date-time exactly and,
                            // if a name is known, whose holder equals it; the first matching order
                            // ends the search.
                            newOrder = orderTickets.firstOrNull { ticket ->
                                ticket.ticketId == ticketIdToSearchFor && ticket.details!!.any { detail ->
                                    detail.validFrom == dateTimeToSearchFor && (purchaseUserName?.let { detail.holder == purchaseUserName }
                                        ?: true)
                                }
                            }?.let { order }
                            if (newOrder !== null) {
                                break
                            }
                        }
                    }

                    if (newOrder === null) {
                        logger.debug { "Purchasing shopping cart failed" }
                        null to error
                    } else {
                        // A found order is treated as a successful purchase: the cart is cleared,
                        // the converted tickets are saved and a result with an empty redirect is
                        // returned without error.
                        val newMyTickets = myTicketRepository.convertOrderResultsToMyTickets(listOf(newOrder))
                        currentShoppingCart.clearShoppingCart()

                        val alreadyPurchasedProducts = internalGetProductList().first

                        myTicketRepository.saveMyTickets(newMyTickets, alreadyPurchasedProducts)

                        logger.debug { "Order found in purchased tickets" }

                        CreateOrderRequestResult(newMyTickets, "", null) to null
                    }
                }
            } else {
                logger.debug { "Purchasing shopping cart failed" }
                null to error
            }
        } else {
            logger.debug { "Received order response with ${salesResponse.orders?.size ?: 0} orders" }
        }

        // Missing orders or a missing redirect are treated as empty.
        val tickets = salesResponse.orders ?: emptyList()
        val redirectUrl = salesResponse.redirectUrl ?: ""

        val newMyTickets = myTicketRepository.convertOrderResultsToMyTickets(tickets)
        // if redirect is not empty, no success order was done
        if (redirectUrl.isNotEmpty() || tickets.isEmpty()) {
            // In this branch the cart is kept and nothing is saved; the converted tickets and the
            // redirect are handed back, and sendCreateOrderResultPayload is the call that clears
            // the cart and saves tickets for an order result.
            return CreateOrderRequestResult(
                myTickets = newMyTickets,
                redirectUrl = redirectUrl,
                logMessage = salesResponse.logMessage
            ) to null
        } else {
            // Only a response with tickets and no redirect clears the cart and saves the new
            // tickets.
            currentShoppingCart.clearShoppingCart()

            val alreadyPurchasedProducts = internalGetProductList().first

            myTicketRepository.saveMyTickets(newMyTickets, alreadyPurchasedProducts)
            return CreateOrderRequestResult(
                myTickets = newMyTickets,
                redirectUrl = redirectUrl,
                logMessage = salesResponse.logMessage
            ) to null
        }
    }

    /**
     * Adds a product to a currently active shopping cart.
     *
     * For purchasing the shopping cart, call the purchaseShoppingCart() method.
     */
    public open suspend fun addProductToShoppingCart(product: Product): BelteriaError? {
        // A product is accepted only if isPurchasable reports valid and it has a main ticket
        // detail; each new item has quantity 1 and the current seconds since 1970 as id.
        val isPurchasableAnswer = product.isPurchasable()
        if (!isPurchasableAnswer.isValid || (product.mainTicketDetail == null)) {
            return TicketingError(TicketingErrorCodes.ProductNotPurchasable.code, "This product is not purchasable")
        }
        val shoppingCartItem = ShoppingCartItem(DateTime().secondsSince1970, 1, product)
        currentShoppingCart.addToShoppingCart(shoppingCartItem)
        // The whole cart is readjusted after adding, recomputing quota prices and artificial
        // items; without a login this does nothing.
        adjustShoppingCartItems()
        return null
    }

    public open fun clearShoppingCart() {
        currentShoppingCart.clearShoppingCart()
    }

    /**
     * Removes a voucher from the shopping cart
     *
     */
    public open fun clearVoucher() {
        currentShoppingCart.applyVoucher(null)
    }

    /**
     * Removes multiple items from a currently active shopping cart
     *
     * For purchasing the shopping cart, call the purchaseShoppingCart() method.
     */
    public open suspend fun removeItemsFromShoppingCart(shoppingCartItems: List<ShoppingCartItem>) {
        // If any item in the batch is artificial, nothing is removed at all; artificial items only
        // change through readjustment.
        if (shoppingCartItems.any { it.isArtificial }) {
            // Trying to remove an artificial item from the shopping cart...
            return
        }

        shoppingCartItems.forEach {
            currentShoppingCart.removeItem(it)
        }

        // Readjustment runs only while items remain in the cart.
        if (currentShoppingCart.shoppingCartItems.isNotEmpty()) {
            // Readjust the remaining items
            adjustShoppingCartItems()
        }
    }

    /**
     * Removes a shopping cart item from a currently active shopping cart
     *
     * For purchasing the shopping cart, call the purchaseShoppingCart() method.
     */
    public open suspend fun removeItemFromShoppingCart(shoppingCartItem: ShoppingCartItem) {
        if (shoppingCartItem.isArtificial) {
            // Trying to remove an artificial item from the shopping cart...
            return
        }

        currentShoppingCart.removeItem(shoppingCartItem)

        if (currentShoppingCart.shoppingCartItems.isNotEmpty()) {
            // Readjust the remaining items
            adjustShoppingCartItems()
        }
    }

    /**
     * Downloads a pdf invoice and returns the path to it
     */
    public open suspend fun downloadPdfInvoice(invoiceId: Long): Pair<String?, BelteriaError?> {
        val loginParameters = loginParameters
        val shopBackend = this.shopBackend

        if (loginParameters == null) {
            return null to TicketingError(TicketingErrorCodes.NotLoggedIn.code, "")
        }

        if (shopBackend == null) {
            return null to TicketingError(
                TicketingErrorCodes.BackendNotConfigured.code,
                "ShopBackend not configured"
            )
        }

        val networkProvider = DefaultShopNetworkProvider(shopBackend)

        // in case of error, the path should be null
        val (path, error) = networkProvider.requestPdfInvoice(
            orderId = invoiceId,
            accessToken = loginParameters.accessToken
        )

        // On an error the path is dropped and null returned with it; otherwise the provider's path
        // comes back with a null error.
        if (error != null) {
            return null to error
        }

        return path to error
    }



	// Each call launches in a new MainScope; the callback runs on the main dispatcher after the
	// removal and always receives null, since removeItemFromShoppingCart reports no error.
	open fun removeItemFromShoppingCartWithCallback(item: ShoppingCartItem, callback: (BelteriaError?) -> Unit) {
		MainScope().launch {
			removeItemFromShoppingCart(item)
			withContext(Dispatchers.Main) {
				callback(null)
			}
		}
	}

	// Rebuilds the artificial quota items for multi-unit products: server quota credit is summed
	// per basic ticket product id, multi-unit cart items are grouped by their basic ticket ids,
	// and each group whose units exceed the bound credit gets a synthetic charging ticket item. A
	// quota request error returns before the cart is modified.
	private suspend fun adjustMultiUnitShoppingCartItems(): BelteriaError? {
		var quotaTicketInfo: Pair<List<QuotaTicketInfo>?, BelteriaError?>? = null
		if (loginParameters != null) {
			val quotaTicketInfoTmp = DefaultShopNetworkProvider(shopBackend!!)
				.requestQuotaTicketInfo(loginParameters!!.accessToken).let { quotaTicketInfo = it; it.second }
			if (quotaTicketInfoTmp != null) {
				return quotaTicketInfoTmp
			}
		}
		// Count quota tickets by basic ticket id
		val quotaTicketCount = mutableMapOf<String, Int>()
		// Count multi-unit items by product id
		val multiUnitProducts = mutableMapOf<String, Int>()

		// Update counts from server
		quotaTicketInfo?.first?.let { quotaTicketInfoList ->
			quotaTicketInfoList.forEach { ticket ->
				ticket.basicTicketId.let { id ->
					quotaTicketCount[id] = if (quotaTicketCount.containsKey(id)) {
						// Credits of several quota tickets with the same basicTicketId add up,
						// e.g. 3 and 2 give 5.
						quotaTicketCount[id]!! + ticket.quotaCredit
					} else {
						ticket.quotaCredit
					}
				}
			}
		}

		// All artificial items are removed first so each run starts from the real items only;
		// filter builds a separate list, so removing from the cart doesn't disturb this loop.
		currentShoppingCart.shoppingCartItems.filter { it.isArtificial }.forEach { shoppingCartItem ->
			currentShoppingCart.removeItem(shoppingCartItem)
		}

		// Update counts from shopping cart
		currentShoppingCart.shoppingCartItems.forEach { shoppingCartItem ->
			var totalCredit = shoppingCartItem.product.totalCredit
			// A product with totalCredit of 1 or less takes totalUnits from its ticket detail when
			// present.
			if (totalCredit <= 1 && shoppingCartItem.product.mainTicketDetail?.properties?.totalUnits != null) {
				totalCredit = shoppingCartItem.product.mainTicketDetail?.properties?.totalUnits!!
			}
			// Only MULTIUNITS items with credit above 1 are grouped here;
			// adjustMultiTripShoppingCartItems prices the other items with credit above 1.
			if (totalCredit > 1 && "MULTIUNITS" == shoppingCartItem.product.mainTicketDetail?.timeValidity) {
				var basicTicketPids: List<String>? = null
				shoppingCartItem.product.activeChildProduct?.ticketDetail?.properties?.tariffProductDefault?.let { tariffProductDefault ->
					val tPOSet = shoppingCartItem.product.activeChildProduct?.ticketDetail?.properties?.tariffProductOption?.toSet() ?: setOf()
					basicTicketPids = tariffProductDefault.union(tPOSet).map { it.productId }.sorted().distinct()
				}

				// The group key is the sorted, distinct product ids of the child's default and
				// optional tariff products joined by '#', so ids B and A give 'A#B'; without them
				// the product efaId is the key, and the child's numberOfUnits is summed per key.
				val key = basicTicketPids?.takeIf { it.isNotEmpty() }?.joinToString("#") ?: shoppingCartItem.product.efaId
				val units = shoppingCartItem.product.activeChildProduct?.ticketDetail?.properties?.numberOfUnits ?: 0
				multiUnitProducts[key] = if (multiUnitProducts.containsKey(key)) {
					units + multiUnitProducts[key]!!
				} else {
					units
				}
			}
		}

		// Offer quota ticket purchase if necessary
		multiUnitProducts.forEach { (key, multiUnitCount) ->
			val exampleProductForBasicTicket = currentShoppingCart.shoppingCartItems.map { it.product }.firstOrNull {
				// The group's example product is the first cart product whose charging ticket id
				// occurs as a substring of the key; none found aborts the whole adjustment with
				// InternalError, keeping items already added for earlier keys.
				key.contains(it.activeChildProduct?.quotaPurchaseInfo?.chargingTicketId.toString())
			} ?: run {
				logger.error { "No shopping cart product found for basic ticket key $key" }
				return TicketingError(TicketingErrorCodes.InternalError.code, "Missing `exampleProductForBasicTicket`")
			}

			// Calculate how many units are under the control of a basic ticket
			val totalBoundMultiUnitTicketCount = (exampleProductForBasicTicket.activeChildProduct!!.ticketDetail!!
				.properties!!.tariffProductDefault
				?.sumOf { quotaTicketCount[it.productId] ?: 0 } ?: 0) + (exampleProductForBasicTicket.activeChildProduct!!.ticketDetail!!
				.properties!!.tariffProductOption
				?.sumOf { quotaTicketCount[it.productId] ?: 0 } ?: 0)

			// Count how many more units there are
			val multiUnitCountDifference = multiUnitCount.toDouble() - totalBoundMultiUnitTicketCount

			// Bound credit is the server credit summed over the example child's default and
			// optional product ids; 7 units in the cart against 4 bound credit leaves a difference
			// of 3, while 0 or less needs no purchase.
			if (multiUnitCountDifference <= 0) { // We found a sufficient basic ticket
				return@forEach // Nothing to buy for this basic ticket
			}

			// Calc missing quota tickets
			val quotaInfo = exampleProductForBasicTicket.activeChildProduct
				?.quotaPurchaseInfo ?: return TicketingError(
					TicketingErrorCodes.InternalError.code,
					"ActiveChildProduct or QuotaTicket information missing"
				)
			// The synthetic product stands for the charging ticket: efaId, name and ticket detail
			// come from the quota purchase info, and its child product points back to the basic
			// product and carries the price per charge.
			val exampleProduct = Product(
				tariff = exampleProductForBasicTicket.tariff,
				tariffDisplay = exampleProductForBasicTicket.tariffDisplay,
				efaId = quotaInfo.chargingTicketId,
				name = quotaInfo.chargingTicketName,
				totalCredit = exampleProductForBasicTicket.totalCredit,
				mainTicketDetail = quotaInfo.chargingTicketDetails,
				configurableOptions = emptyList(),
				customRequiredOptions = emptyList(),
				customOptionalOptions = emptyList(),
				childProducts = emptyList(),
				activeChildProduct = ChildProduct(
					efaId = exampleProductForBasicTicket.efaId,
					name = exampleProductForBasicTicket.name,
					price = quotaInfo.pricePerCharge,
					ticketDetail = quotaInfo.chargingTicketDetails
				)
			)
			// Missing tickets are the difference divided by the credit per charging ticket,
			// rounded up: difference 3 with totalCredit 2 gives ceil(1.5) = 2. A credit of 1 or
			// less uses totalUnits, or 1; the new item's id is the current second plus one.
			val quotaTicketsMissing: Int =
				ceil(multiUnitCountDifference / (if (exampleProductForBasicTicket.totalCredit > 1) {
					exampleProductForBasicTicket.totalCredit
				} else {
					exampleProductForBasicTicket.mainTicketDetail?.properties?.totalUnits ?: 1
				})).toInt()

			// Add to shopping cart
			currentShoppingCart.addToShoppingCart(
				ShoppingCartItem(
					id = DateTime().secondsSince1970 + 1,
					quantity = quotaTicketsMissing,
					isArtificial = true,
					product = exampleProduct
				)
			)
		}
		return null
	}

	// Without a login nothing is adjusted, not even the total. Multi-trip pricing runs before the
	// multi-unit items are rebuilt, and an error from either returns before updateTotalPrice,
	// leaving the total as it was.
	open suspend fun adjustShoppingCartItems(): BelteriaError? {
		if (loginParameters == null) {
			return null
		}

		adjustMultiTripShoppingCartItems()?.let {
			return it
		}

		adjustMultiUnitShoppingCartItems()?.let {
			return it
		}

		currentShoppingCart.updateTotalPrice()
		return null
	}
    // Prices multi-trip cart items against the user's remaining quota: purchased tickets are
    // fetched with fixed filter masks and no forced reload, units left on the server are summed
    // per quota key, earlier cart items consume units, and an item whose key still has enough
    // units is priced 0. Login and shop backend are asserted.
    private suspend fun adjustMultiTripShoppingCartItems(): BelteriaError? {
        val shopNetworkProvider = DefaultShopNetworkProvider(shopBackend!!)
        val accessToken = loginParameters!!.accessToken
        val (myTickets, belteriaError) = shopNetworkProvider.requestPurchasedTicketsV2(
            null,
            null,
            null,
            null,
            1,
            1,
            accessToken,
            false
        )

        // Holds units left per quota key; it is cleared for every multi-trip item, so each item is
        // computed afresh from the server tickets plus the cart items before it.
        val myQuotas = mutableMapOf<String?, Int>()
        for (cartItem in currentShoppingCart.shoppingCartItems) {
            var productCredit = cartItem.product.totalCredit
            if (productCredit <= 1)
                productCredit = cartItem.product.mainTicketDetail?.properties?.totalUnits ?: 1
            // Multi-trip items are those with credit above 1 that are not MULTIUNITS; other items
            // are skipped and keep their price.
            if (productCredit > 1 && cartItem.product.mainTicketDetail?.timeValidity != "MULTIUNITS") {
                myQuotas.clear()

                var validityCondition = cartItem.product.mainTicketDetail?.properties?.validityCondition
                val unitsCnt = cartItem.product.mainTicketDetail?.properties?.numberOfUnits ?: 1
                myTickets?.let { myTickets ->
                    for (orderResult in myTickets.flatMap { it.tickets }
                        .filter { it.ticketId != "storno" }) {
                        // Tickets with ticketId 'storno' were filtered out above. The key starts
                        // as the ticket id; if it is listed in validityCondition.ticketIds the
                        // first listed id is used, so ids [X, Y] map ticket Y to X; a
                        // PRICELEVEL_AND_RELATION condition instead uses ticketId, ';' and the
                        // first detail's area number.
                        var ticketId = orderResult.ticketId!!
                        if (validityCondition?.ticketIds != null && validityCondition.ticketIds!!.isNotEmpty() &&
                            validityCondition.ticketIds!!.contains(orderResult.ticketId)
                        )
                            ticketId = validityCondition.ticketIds!![0]

                        if (validityCondition != null && validityCondition.type == "PRICELEVEL_AND_RELATION") {
                            ticketId = orderResult.ticketId + ";" + orderResult.details!![0].areaNumber!!
                        }

                        // Units left per ticket are allowedQuota minus usedQuota, summed over
                        // tickets with the same key: 10 allowed with 4 used plus 5 allowed with 5
                        // used give 6.
                        val unitsLeft =
                            if (myQuotas.containsKey(ticketId))
                                myQuotas[ticketId]!! + (orderResult.allowedQuota!! - orderResult.usedQuota!!)
                            else
                                orderResult.allowedQuota!! - orderResult.usedQuota!!

                        myQuotas[ticketId] = unitsLeft
                    }
                }

                // Subtract the units of the multi-unit items placed in the shopping cart before this one.
                for (cartItem2 in currentShoppingCart.shoppingCartItems) {
                    // productCredit is reused here; since it is recomputed before the check that
                    // breaks at the current item, it again holds the current item's credit after
                    // the loop, which the pricing below relies on.
                    productCredit = cartItem2.product.totalCredit
                    if (productCredit <= 1)
                        productCredit =
                            cartItem2.product.mainTicketDetail?.properties?.totalUnits ?: 1
                    if (productCredit <= 1 || cartItem2.product.mainTicketDetail?.timeValidity == "MULTIUNITS")
                        continue

                    // Compared by reference, so the loop stops at this exact cart entry.
                    if (cartItem2 === cartItem) {
                        break
                    }

                    var ticketId = cartItem2.product.activeChildProduct!!.efaId
                    if (validityCondition?.ticketIds != null && validityCondition.ticketIds!!.isNotEmpty() &&
                        validityCondition.ticketIds!!.contains(cartItem2.product.activeChildProduct!!.efaId)
                    )
                        ticketId = validityCondition.ticketIds!![0]

                    if (validityCondition != null && validityCondition.type == "PRICELEVEL_AND_RELATION") {
                        ticketId =
                            cartItem2.product.activeChildProduct!!.efaId + ";" + cartItem2.product.activeChildProduct!!.areaNumber!!
                    }

                    // An earlier item whose key still has nonzero units reduces them by unitsCnt;
                    // otherwise it counts as a new card, so productCredit 10 and unitsCnt 1 set
                    // the key to 9.
                    if (myQuotas.containsKey(ticketId) && myQuotas[ticketId] != 0)
                        myQuotas[ticketId] = myQuotas[ticketId]!! - unitsCnt
                    else
                        myQuotas[ticketId] = productCredit - unitsCnt
                }

                // With a ticketIds condition the remaining units are read under the first listed
                // id, defaulting to 0; enough units make the item free, otherwise it gets the main
                // ticket detail's gross price, and remainingQuota is set either way.
                if (validityCondition?.ticketIds != null && validityCondition.ticketIds!!.isNotEmpty()) {
                    val remainingUnits =
                        if (myQuotas.containsKey(validityCondition.ticketIds!![0]))
                            myQuotas[validityCondition.ticketIds!![0]]!!
                        else
                            0

                    cartItem.product.activeChildProduct!!.remainingQuota = remainingUnits
                    if (remainingUnits >= unitsCnt) {
                        cartItem.product.activeChildProduct!!.price = Price(0.0)
                        continue
                    }
                    cartItem.product.activeChildProduct!!.price =
                        Price(cartItem.product.mainTicketDetail!!.priceBrutto)
                    myQuotas[validityCondition.ticketIds!![0]] = productCredit - unitsCnt
                    continue
                }

                // Without ticketIds the item's own child efaId is the key, extended with ';' and
                // the area number for PRICELEVEL_AND_RELATION, matching how the server ticket keys
                // were built.
                var ticketId = cartItem.product.activeChildProduct!!.efaId
                if (validityCondition != null && validityCondition.type == "PRICELEVEL_AND_RELATION") {
                    ticketId =
                        cartItem.product.activeChildProduct!!.efaId + ";" + cartItem.product.activeChildProduct!!.areaNumber!!
                }

                // A key with at least unitsCnt left makes the item free, e.g. 3 left and 1 needed;
                // fewer left restores the gross price from the main ticket detail.
                if (myQuotas.containsKey(ticketId)) {
                    val remainingUnits = myQuotas[ticketId]!!
                    if (remainingUnits >= unitsCnt) {
                        cartItem.product.activeChildProduct!!.remainingQuota = remainingUnits
                        cartItem.product.activeChildProduct!!.price = Price(0.0)
                        continue
                    }
                    cartItem.product.activeChildProduct!!.price =
                        Price(cartItem.product.mainTicketDetail!!.priceBrutto)
                    myQuotas[ticketId] = productCredit - unitsCnt
                    continue
                }
                // No quota for the key leaves the price unchanged and marks remainingQuota as -1.
                cartItem.product.activeChildProduct!!.remainingQuota = -1
            }
        }
        return null
    }

    // Requires a non-empty direct list and a validator for the ticket's tariff; the ticket must
    // also map to a directly purchasable original product, which is only checked, and the
    // validator then rebuilds the product from the ticket and the full list.
    suspend fun getProductFromMyTicket(ticket: MyTicket): Pair<Product?, BelteriaError?> {
        val availableProducts = internalGetProductList().first
        if (availableProducts.isNullOrEmpty()) return Pair(
            null, TicketingError(
                TicketingErrorCodes.InternalError.code,
                "Product list is not available"
            )
        )

        val foundValidator = tariffValidators.findLast { validator ->
            validator.tariffKey.equals(ticket.tariff, ignoreCase = true)
        } ?: return Pair(
            null, ProductDataFormError(
                ProductDataFormErrorCodes.NotValidTariff.code,
                "Tariff is not valid or available"
            )
        )

        val dataForm = DefaultProductDataForm(
            efaId = ticket.ticketId,
            tariff = ticket.tariff
        )

        getOriginalProduct(
            productDataForm = dataForm,
            productList = availableProducts,
            isDirectPurchase = true
        ) ?: return Pair(
            null, TicketingError(
                TicketingErrorCodes.NotDirectlyPurchasableProduct.code,
                ""
            )
        )

        return foundValidator.repurchaseProductFromMyTicket(
            myTicket = ticket,
            originalProductList = availableProducts,
            efaBackend = getEfa()
        )
    }


    suspend fun isFromTripResultPurchasable(productDataForm: ProductDataForm): Boolean {
        val (productList, _) = internalGetTripResultsProductList()
        val originalProduct = getOriginalProduct(
            productDataForm,
            productList ?: listOf(),
            isDirectPurchase = false
        )
        if (originalProduct != null) {
            // A found product with an area restriction counts only when the form's areaRestriction
            // equals it ignoring case; without one any found product counts. A failed list load
            // gives an empty list and so false.
            if (originalProduct.areaRestriction != null) {
                if (originalProduct.areaRestriction.equals(
                        productDataForm.areaRestriction,
                        ignoreCase = true
                    )
                )
                    return true
                else
                    return false
            }
            return true
        }
        return false
    }


    // True when the matching validator finds an original product in the direct list, hidden
    // products included.
    suspend fun isDirectlyPurchasable(productDataForm: ProductDataForm): Boolean {
        return getOriginalProduct(productDataForm, internalGetProductList().first.orEmpty(), true) != null
    }

    suspend fun validateProductDataForm(
        productDataForm: ProductDataForm
    ): Pair<Product?, BelteriaError?> {
        // Only the trip results list is required up front; a missing one is reported as
        // TicketDetailsNotAvailable.
        val productList = internalGetTripResultsProductList().first
            ?: return Pair(null, TicketingError(TicketingErrorCodes.TicketDetailsNotAvailable.code, "Missing na.json"))

        val tariffValidator = tariffValidators.lastOrNull { validator ->
            validator.tariffKey.equals(productDataForm.tariff, ignoreCase = true)
        } ?: return Pair(
            null,
            ProductDataFormError(
                ProductDataFormErrorCodes.NotValidTariff.code,
                "Tariff is not valid or available"
            )
        )

        // The validator also receives the descriptions of the direct list's child products, which
        // loads that list a second time during this call.
        return tariffValidator.validateProductDataForm(
            productDataForm,
            productList,
            getProductDescriptionsFromDirectProductList(),
            getEfa()
        )
    }

    // Maps the EFA id of every child product to its descriptions.
    private suspend fun getProductDescriptionsFromDirectProductList(): Map<String, ProductDescription> {
        // associate keeps the last entry for a repeated efaId, so a child appearing in several
        // products takes the later one's descriptions; a failed list load gives an empty map.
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
        val loginParameters = this.loginParameters
            ?: return Pair(emptyList(), TicketingError(TicketingErrorCodes.NotLoggedIn.code, ""))
        val shopBackend = this.shopBackend
            ?: return Pair(emptyList(), TicketingError(TicketingErrorCodes.BackendNotConfigured.code,  "ShopBackend not configured"))

        val (orderResult, error) = DefaultShopNetworkProvider(shopBackend)
            .requestCreateOrderResult(payload, loginParameters.accessToken)

        if(error != null) return Pair(emptyList(), error)
        // A null result without an error gives an empty list and no error.
        if (orderResult == null) return Pair(emptyList(), null)

        val myTickets = myTicketRepository.convertOrderResultsToMyTickets(orderResult)

        if(orderResult.isEmpty()) return Pair(myTickets, null) // which cases can this happen?
        // The cart is cleared and the tickets saved only when the order result holds at least one
        // order.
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
        // The numeric order id is turned into a string; a null result without an error gives
        // (null, null).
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
        // Contract end and error pass through unchanged; the end is only logged when present.
        val (contractEnd, error) = DefaultShopNetworkProvider(shopBackend)
            .requestSubscriptionContractEnd(ticketClass, loginParameters.accessToken)
        contractEnd?.also { logger.debug { "contractEnd $it" } }

        return Pair(contractEnd, error)
    }



    /**
     * Returns the SubscriptionInfo of the given ticket class
     */
    suspend fun getSubscriptionInfo(ticketClass: String): Pair<SubscriptionInfo?, BelteriaError?> {
        val loginParameters = this.loginParameters ?: run {
            return Pair(null, TicketingError(TicketingErrorCodes.NotLoggedIn.code, ""))
        }
        val config = this.shopBackend ?: run {
            return Pair(null, TicketingError(TicketingErrorCodes.BackendNotConfigured.code, "ShopBackend not configured"))
        }

        logger.debug("getSubscriptionInfo") { "ticketClass: $ticketClass" }

        val provider = DefaultShopNetworkProvider(config)
        val (response, error) = provider.requestSubscriptionInfo(ticketClass, loginParameters.accessToken)
        var info: SubscriptionInfo? = null

        // Only three fields are copied, the response's billingDate filling billingData; a null
        // response leaves info null, returned with whatever error came back.
        response?.let { res ->
            logger.debug { "subscription info response: $res" }
            info = SubscriptionInfo(
                terminationDate = res.terminationDate,
                barcodeGenerateDate = res.barcodeGenerateDate,
                billingData = res.billingDate,
            )
        }

        return Pair(info, error)
    }

    /**
     * Returns if cancellation was successful or not
     */
    suspend fun sendCancelSubscriptionRequest(ticketId: String): Pair<Boolean, BelteriaError?> {
        val loginParameters = this.loginParameters ?: run {
            return Pair(false, TicketingError(TicketingErrorCodes.NotLoggedIn.code, ""))
        }
        val config = this.shopBackend ?: run {
            return Pair(false, TicketingError(TicketingErrorCodes.BackendNotConfigured.code, "ShopBackend not configured"))
        }

        logger.debug("sendCancelSubscriptionRequest") { "ticketId: $ticketId" }

        val provider = DefaultShopNetworkProvider(config)
        val (response, error) = provider.cancelSubscription(ticketId, loginParameters.accessToken)
        if (error != null) {
            return Pair(false, error)
        }

        logger.debug { "cancel subscription response: $response" }

        // A missing response counts as not cancelled.
        return Pair(response?.success ?: false, error)
    }

    suspend fun getCiBoTicketDetails(id: String): Pair<CiBoTicketDetails?, BelteriaError?> {
        val loginParameters = this.loginParameters ?: run {
            return Pair(null, TicketingError(TicketingErrorCodes.NotLoggedIn.code, ""))
        }
        val config = this.shopBackend ?: run {
            return Pair(null, TicketingError(TicketingErrorCodes.BackendNotConfigured.code, "ShopBackend not configured"))
        }

        // Surrounding whitespace is removed from the id before the request.
        val trimmedId = id.trim()

        val provider = DefaultShopNetworkProvider(config)
        return provider.requestCiBoTicketDetails(trimmedId, loginParameters.accessToken)
    }

    /**
     * Returns mapped GIS objects to the given tariffRegion
     */
    suspend fun getTariffRegionGisObjects(relationId: String, tariffRegion: String): Pair<GisObjects?, BelteriaError?> {
        val config = this.efaBackend ?: run {
            return Pair(null, TicketingError(TicketingErrorCodes.BackendNotConfigured.code, "EfaBackend is not configured"))
        }

        // Both the EFA backend and its GIS URL must be set before anything is requested.
        if (config.tariffRegionGISUrl == null) {
            return Pair(null, TicketingError(TicketingErrorCodes.BackendNotConfigured.code, "TariffRegionGISBaseUrl is not configured"))
        }

        val tariffRegionProvider = DefaultTicketingEfaNetworkProvider(
            defaultEfa = getEfa(),
        )

        val (regions, error) = tariffRegionProvider.requestTariffRegions(relationId, tariffRegion)
        if (error != null) {
            return Pair(null, error)
        }

        // No regions without an error gives (null, null) and no GIS request.
        if (regions.isNullOrEmpty()) {
            return Pair(null, null)
        }

        // create payload
        val payload = GisWFSRequest.generatePayLoad(regions)

        val gisResponse = HTTP.GisModule.requestGisMapObjects(payload, config.tariffRegionGISUrl)
        // A failed result is expected to carry an ErrorException, whose error is returned.
        val err = if (gisResponse.isSuccess) null else (gisResponse.exceptionOrNull() as ErrorException).error
        if (err != null) return Pair(null, err)

        // Only features of class GisArea are kept; level is startNiveau when positive, otherwise
        // niveau, and the name is the first entry or empty. A missing map object gives an empty
        // area list.
        val mappedObjects = gisResponse.getOrNull()?.mapObject?.features?.mapNotNull {
            if (it.properties.gisClass == "GisArea") {
                GisArea(
                    gisId = it.properties.gisId,
                    drawClass = it.properties.drawClass,
                    sortKey = it.properties.sortKey,
                    center = it.properties.center,
                    level = if (it.properties.startNiveau > 0) it.properties.startNiveau else it.properties.niveau,
                    zIndex = it.properties.zIndex,
                    name = it.properties.name.firstOrNull() ?: "",
                    polygons = it.geometry.coordinates,
                )
            } else null
        } ?: listOf()

        return Pair(GisObjects(areas = mappedObjects), null)
    }

    suspend fun getCustomerInfo(): Pair<CustomerInfo?, BelteriaError?> {
        val loginParameters = this.loginParameters ?: run {
            return Pair(null, TicketingError(TicketingErrorCodes.NotLoggedIn.code, ""))
        }
        val config = this.shopBackend ?: run {
            return Pair(null, TicketingError(TicketingErrorCodes.BackendNotConfigured.code, "ShopBackend not configured"))
        }

        val provider = DefaultShopNetworkProvider(config)

        return provider.requestCustomerInfos(loginParameters.accessToken)
    }

    // Clears only the cache; ticket storage, login and the cart stay.
    fun clearCache() {
        Cache.clear()
    }

    // The three flags let subclasses leave parts out of the request by overriding this method and
    // passing false for one of them.
    protected open suspend fun internalRequestTicketDetails(product: Product, addRelationId: Boolean = true, addOriginZone: Boolean = true, addPriceLevel: Boolean = true): Pair<TicketDetail?, BelteriaError?> {
        val dateTimeOption =  product.searchForProductOption("DateTime") as DateTimeProductOption?
        val originZoneOption =  product.searchForProductOption("OriginZoneId") as OriginZoneIdProductOption?
        val priceLevelOption =  product.searchForProductOption("PriceLevel") as PriceLevelProductionOption?

        val tariffProvider = DefaultTicketingEfaNetworkProvider(
            defaultEfa = getEfa(),
        )

        val tariff = product.tariff ?: ""
        // the active child product decides the id on its own, even without an efaId
        val childEFAID = product.selectedChild?.efaId
            ?: product.activeChildProduct.let { activeChild -> if (activeChild != null) activeChild.efaId else product.efaId }
        // Without a date option the request uses the current time.
        val dateTime = dateTimeOption?.getOrderDateTime() ?: DateTime()
        // The relation id is the active child's area number, sent only when a child exists and
        // addRelationId is set.
        val relationId = if (addRelationId) {
            product.activeChildProduct?.areaNumber
        } else { null }
        val originZoneId = if (addOriginZone) {
            // The origin zone is the last ';'-separated part of the option value, so 'A;B;42'
            // gives '42'.
            originZoneOption?.actualData?.split(";")?.lastOrNull()
        } else { null }
        val priceLevel = if (addPriceLevel) {
            priceLevelOption?.actualData?.value
        } else { null }

        return tariffProvider.requestTicketDetails(tariff, childEFAID, dateTime, relationId, priceLevel, originZoneId)
    }

    /**
     * Returns an error if something goes wrong.
     * Only updates the product object with new info from EFA, does not schedule ticket / open detail view
     */
    open suspend fun refreshTicketDetails(product: Product, addRelationId: Boolean): BelteriaError? {
        val dateTimeOption =  product.searchForProductOption("DateTime") as DateTimeProductOption?
        val validUntilOption =  product.searchForProductOption("ValidUntil") as ValidUntilProductOption?
        val productNumberOption =  product.searchForProductOption("ProductNumber") as ProductNumberProductOption?

        logger.debug { "refreshing ticket details" }
        // All three flags are passed as true; an override of internalRequestTicketDetails can
        // still drop one.
        val (ticketDetails, error) = internalRequestTicketDetails(product, true, true, true)
        ticketDetails?.also { td ->
            logger.debug { "ticket details found" }
            // On success the product is changed in place: its main ticket detail, an active child
            // copy carrying the detail and its gross price, and the valid-until option.
            product.mainTicketDetail = td

            // fill ticketDetails for the active child product
            product.activeChildProduct?.also { payMethod ->
                logger.debug { "updating active child product" }
                product.activeChildProduct = payMethod.copy(
                    ticketDetail = td,
                    price = Price(td.priceBrutto)
                )
            }

            // take dateTime and product number from the ticket details
            if (addRelationId) {
                // Date-time and product number are taken over only with addRelationId, and the
                // date only when the option already holds a value, which
                // refreshDateTimeFromTicketDetails needs.
                dateTimeOption?.actualData?.also {
                    logger.debug { "refreshing date time from ticket details" }
                    refreshDateTimeFromTicketDetails(dateTimeOption, td)
                }
                productNumberOption?.also { opt ->
                    td.properties.productId?.also { productId ->
                        opt.actualData = productId
                    }
                }
            }

            validUntilOption?.apply {
                this@TicketManager.refreshValidUntilFromTicketDetails(this, td)
            }

            return null
        }

        logger.debug { "refreshing ticket details failed" }

        return error
    }

    /**
     * Takes the time of day from the validity start of the ticket details. The date is taken
     * from the validity start for fixed date-time options, otherwise from the current value of
     * the option. The earliest date-time is moved back if the new value lies before it.
     */
    protected fun refreshDateTimeFromTicketDetails(
            requestedDateTime: DateTimeProductOption,
            ticketDetail: TicketDetail
    ) {
        // Seconds are dropped, only year to minute are copied: for a non-fixed option set to some
        // day, a validFrom at 08:30 turns the option into that same day at 08:30.
        if (ticketDetail.validFrom.isNullOrEmpty().not()) {
            val ref = ISO8601Formatter.parse(ticketDetail.validFrom)!!
            val validFrom = if (requestedDateTime.type == DateTimeProductOption.Type.FIXED_DATE_TIME) {
                DateTime(ref.year, ref.month, ref.day, ref.hour, ref.minute)
            } else {
                // Requires the option to already hold a value; an empty actualData
                // throws here.
                DateTime(requestedDateTime.actualData!!.year, requestedDateTime.actualData!!.month,
                        requestedDateTime.actualData!!.day, ref.hour, ref.minute)
            }
            requestedDateTime.actualData = validFrom

            if (requestedDateTime.type == DateTimeProductOption.Type.FIXED_DATE_TIME) {
                requestedDateTime.fixedTime = validFrom
                requestedDateTime.fixedDate = validFrom
            }

            // An earliest date later than the new value is moved back to it, so the option never
            // holds a value before its earliest date.
            if (requestedDateTime.earliestDate != null
                    && validFrom < requestedDateTime.earliestDate!!) {
                requestedDateTime.setEarliestDateTime(validFrom)
            }
        }
    }

    /**
     * Sets the validity end of the ticket details, or null if there is none.
     */
    protected fun refreshValidUntilFromTicketDetails(
            validUntilProductOption: ValidUntilProductOption,
            ticketDetail: TicketDetail
    ) {
        validUntilProductOption.actualData =
                if (ticketDetail.validTo.isNullOrEmpty()) null
                else ISO8601Formatter.parse(ticketDetail.validTo!!)
    }

    /**
     * Returns the original [Product] from the last tariff validator matching the tariff of
     * [productDataForm], or null if none matches.
     */
    protected fun getOriginalProduct(
            productDataForm: ProductDataForm,
            productList: List<Product>,
            isDirectPurchase: Boolean
    ): Product? =
            tariffValidators.findLast { it.tariffKey.equals(productDataForm.tariff, ignoreCase = true) }
                    ?.run { getOriginalProduct(productDataForm, productList, isDirectPurchase) }

    // Only calendar fields are compared, so two times on the same day are equal whatever the hour.
    protected fun isSameDay(d1: DateTime, d2: DateTime) =
            d1.year == d2.year && d1.month == d2.month && d1.day == d2.day

    suspend fun checkDeleteDependencies(): Pair<DeleteDependencies?, BelteriaError?> {
        val shopBackend = shopBackend
                ?: return Pair(null, TicketingError(TicketingErrorCodes.BackendNotConfigured.code,
                        "ShopBackend not configured"))

        // Only the shop backend is checked; the login parameters are asserted, so calling this
        // while logged out throws.
        val (result, error) = DefaultShopNetworkProvider(shopBackend)
                .requestCheckDeleteDependecies(loginParameters!!.accessToken)
        return Pair(result, error)
    }

    /**
     * Returns all possible homezones for the current logged in user
     */
    suspend fun getHomezoneList(): Pair<List<Homezone>?, BelteriaError?> {
        val loginParameters = loginParameters
        val accessToken = loginParameters?.accessToken

        // Login is checked before the backend, and the backend is asserted again in the last
        // branch because a mutable property can't be smart-cast.
        return when {
            loginParameters == null || accessToken == null ->
                Pair(null, TicketingError.fromErrorCode(TicketingErrorCodes.NotLoggedIn))

            shopBackend == null ->
                Pair(null, TicketingError.fromErrorCode(TicketingErrorCodes.BackendNotConfigured))

            else -> DefaultShopNetworkProvider(shopBackend!!).getHomezoneList(accessToken)
        }
    }

    /**
     * Returns all [Homezone] entries of the current logged in user
     */
    suspend fun getMyHomezones(): Pair<List<Homezone>?, BelteriaError?> {
        val loginParameters = loginParameters
        val accessToken = loginParameters?.accessToken

        return when {
            loginParameters == null || accessToken == null ->
                Pair(null, TicketingError.fromErrorCode(TicketingErrorCodes.NotLoggedIn))

            shopBackend == null ->
                Pair(null, TicketingError.fromErrorCode(TicketingErrorCodes.BackendNotConfigured))

            else -> DefaultShopNetworkProvider(shopBackend!!).getMyHomezones(accessToken)
        }
    }

    /**
     * Add homezone identified by [identifier] to the zone list of the current logged in user
     * @return
     *         [TicketingErrorCodes.NotLoggedIn] if not logged in<br></br>
     *         [TicketingErrorCodes.BackendNotConfigured] if [shopBackend] not set<br></br>
     *         Otherwise the (nullable) [BelteriaError] of the shop network provider
     */
    suspend fun addHomezone(identifier: String): BelteriaError? {
        // Only the access token and the backend are checked, in that order; the provider's error,
        // or null, is returned.
        val accessToken = loginParameters?.accessToken

        return when {
            accessToken == null ->
                TicketingError.fromErrorCode(TicketingErrorCodes.NotLoggedIn)

            shopBackend == null ->
                TicketingError.fromErrorCode(TicketingErrorCodes.BackendNotConfigured)

            else -> DefaultShopNetworkProvider(shopBackend!!).addHomezone(accessToken, identifier)
        }
    }

    /**
     * Disables homezone identified by [identifier] for the current logged in user
     * @return
     *         [TicketingErrorCodes.NotLoggedIn] if not logged in<br></br>
     *         [TicketingErrorCodes.BackendNotConfigured] if [shopBackend] not set<br></br>
     *         Otherwise the (nullable) [BelteriaError] of the shop network provider
     */
    suspend fun disableHomezone(identifier: String): BelteriaError? {
        val accessToken = loginParameters?.accessToken

        return when {
            accessToken == null ->
                TicketingError.fromErrorCode(TicketingErrorCodes.NotLoggedIn)

            shopBackend == null ->
                TicketingError.fromErrorCode(TicketingErrorCodes.BackendNotConfigured)

            else -> DefaultShopNetworkProvider(shopBackend!!).disableHomezone(accessToken, identifier)
        }
    }

    companion object {
        /**
         * Lives in the companion, so every TicketManager instance and subclass works on this one
         * cart.
         */
        val currentShoppingCart = ShoppingCart()

        /**
         * The backslash keeps the dollar sign literal, so the text contains '$this' instead of
         * interpolating.
         */
        public const val INITIALIZATION_ERROR_TEXT: String = "Tried to use \$this before local db is initialized"

        var selectedLanguage: String
            get() = selLanguage
            set(value) {
                // Writes the top-level variable, so the change applies to every instance for the
                // rest of the process.
                selLanguage = /* selectedLanguage for whole runtime */ value
                logger.debug { "selectedLanguage: $value" }
            }

        var fallbackLanguage: String
            get() = fallLanguage
            set(value) {
                fallLanguage = /* fallbackLanguage for whole runtime */ value
                logger.debug { "fallbackLanguage: $value" }
            }

        /**
         * Returns the text stored under the default key, else under the selected language,
         * else under the fallback language, or an empty string.
         */
        fun parseTranslatedText(translation: Map<String, String>?): String {
            var result = ""

            translation?.run {
                // Precedence is DEFAULT_KEY, then the selected language, then the fallback: with
                // 'de' selected and 'en' as fallback, a map holding only 'en' gives the 'en' text;
                // a null map or no match gives an empty string.
                if (containsKey("DEFAULT_KEY")) {
                    result = get("DEFAULT_KEY")!!
                } else if (containsKey(selectedLanguage)) {
                    result = get(selectedLanguage)!!
                } else if (containsKey(fallbackLanguage)) {
                    result = get(fallbackLanguage)!!
                }
            }

            return result
        }
    }

}
