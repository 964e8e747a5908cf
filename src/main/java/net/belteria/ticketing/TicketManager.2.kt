package net.belteria.ticketing

import net.belteria.common.error.BelteriaError
import net.belteria.common.logger.Configuration
import net.belteria.common.logger.LoggingLevel
import net.belteria.common.util.DateTime
import net.belteria.efa.model.EFA
import net.belteria.ticketing.blueprint.ProductListGenerator
import net.belteria.ticketing.config.TicketManagerConfig
import net.belteria.ticketing.data.LoginParameters
import net.belteria.ticketing.data.shop.ShoppingCart
import net.belteria.ticketing.error.TicketingError
import net.belteria.ticketing.error.TicketingErrorCodes
import net.belteria.ticketing.extension.searchForProductOption
import net.belteria.ticketing.http.model.EfaBackend
import net.belteria.ticketing.http.model.PersonalizationBackend
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.provider.network.DefaultPersonalizationNetworkProvider
import net.belteria.ticketing.provider.network.DefaultShopNetworkProvider
import net.belteria.ticketing.provider.network.ProductListProvider
import net.belteria.ticketing.provider.offline.BarcodeOfflineProviderImpl
import net.belteria.ticketing.provider.offline.MyTicketOfflineProviderImpl
import net.belteria.ticketing.provider.offline.TokenOfflineProvider
import net.belteria.ticketing.provider.offline.TokenOfflineProviderImpl
import net.belteria.ticketing.repository.MyTicketRepository
import net.belteria.ticketing.repository.MyTicketRepositoryImpl
import net.belteria.ticketing.validator.TariffValidator

abstract class TicketManager(
    var shopBackend: ShopBackend?,
    var efaBackend: EfaBackend?,
    var personalizationBackend: PersonalizationBackend?,

    private val ticketManagerConfig: TicketManagerConfig,
    private val tariffValidators: List<TariffValidator>,
) {

    private var productDirectListUrl: String? = null
    private var productNaListUrl: String? = null
    /**
     * This provider is created before init runs, because init hands it to the repository. The
     * login parameters are read from the same provider.
     */
    private var tokenOfflineProvider: TokenOfflineProvider = TokenOfflineProviderImpl()
    private var myTicketRepository: MyTicketRepository
    /**
     * Read anew from the provider on each access. Callers that use it several times may see
     * different values if the login changes in between.
     */
    protected val loginParameters: LoginParameters?
        get() {
            return tokenOfflineProvider.readLoginParameters()
        }

    private var productListGenerator: ProductListGenerator

    init{
        val barcodeOfflineProvider = BarcodeOfflineProviderImpl()
        // Throws during construction if no shop backend is given. The property is a var, but the
        // repository keeps this first backend.
        val shopNetworkProvider = DefaultShopNetworkProvider(shopBackend!!)
        val myTicketMemoryCacheProvider = MyTicketOfflineProviderImpl(barcodeOfflineProvider)
        myTicketRepository = MyTicketRepositoryImpl(barcodeOfflineProvider,myTicketMemoryCacheProvider,shopNetworkProvider, tokenOfflineProvider)
        // Sets the shared logger configuration, so every new instance resets the log level to
        // DEBUG.
        Configuration.logLevel = LoggingLevel.DEBUG
        productListGenerator = ProductListGenerator(tariffValidators)
    }

    fun getEfa():EFA{
        return efaBackend!!.toEFA()
    }
    suspend fun getProductList(updateProductList: Boolean): Pair<List<Product>?,BelteriaError?> {
        val (productList, error) = internalGetProductList(updateProductList)
        // Hidden products are removed only here. The error is passed through unchanged, even when
        // a list is also returned.
        return Pair(productList?.filter { !it.isHidden() },error)
    }
    protected suspend fun internalGetProductList( forceReload: Boolean = false): Pair<List<Product>?,BelteriaError?> {
        val productListProvider = ProductListProvider(this.loginParameters, productListGenerator, DefaultPersonalizationNetworkProvider(personalizationBackend!!))
        // Throws if the direct list URL was never set or the personalization backend is null.
        return productListProvider.getProductList(productDirectListUrl!!, forceReload)
    }
    suspend fun getExternalProductList(updateProductList: Boolean): Pair<List<Product>?,BelteriaError?> {
        val productListProvider = ProductListProvider(this.loginParameters, productListGenerator, DefaultPersonalizationNetworkProvider(personalizationBackend!!))
        return productListProvider.getExternalProductList(productDirectListUrl!!,updateProductList)
    }

    suspend fun getTripResultsProductList(updateProductList: Boolean): Pair<List<Product>?,BelteriaError?> {
        return internalGetTripResultsProductList(updateProductList)
    }

    private suspend fun internalGetTripResultsProductList( forceReload: Boolean = false): Pair<List<Product>?,BelteriaError?> {
        val productListProvider = ProductListProvider(this.loginParameters, productListGenerator, DefaultPersonalizationNetworkProvider(personalizationBackend!!))
        return productListProvider.getTripResultsProductList(productNaListUrl!!,forceReload)
    }
    suspend fun validateProduct(
        product: Product,
        isDirectPurchase: Boolean ): Pair<ValidationResult,BelteriaError?> {
        // Uses the default non-forced load. The product is matched by efaId only to log it.
        val productList = internalGetProductList().first
        val fetchedProduct = productList?.find { fetchedProduct -> fetchedProduct.efaId == product.efaId }
        logger.debug { "Fetched product: $fetchedProduct" }
        logger.debug { "Product to validate: $product" }
        // Matching ignores case. If several validators share a key, the last one in the list wins.
        val tariffValidator = tariffValidators.findLast { tariffValidator -> tariffValidator.tariffKey.equals(product.tariff,ignoreCase = true)}
        if(tariffValidator == null){
            val error = TicketingError(TicketingErrorCodes.NotValidTariff.code, "Not valid Tariff")
            return Pair(ValidationResult(product,false),error)
        }

        var tariffError = tariffValidator.validateProduct(product,isDirectPurchase,personalizationBackend, getEfa(),loginParameters)
        if (tariffError != null) {
            return Pair(ValidationResult(product,false),tariffError)
        }

        val dateTimeProductOption = product.searchForProductOption("DateTime") as DateTimeProductOption?
        if(dateTimeProductOption != null){
            // Week options keep their earliest date. Every other DateTime option is reset to now,
            // before the ticket details are refreshed.
            if(dateTimeProductOption.type != DateTimeProductOption.Type.WEEK) {
                dateTimeProductOption.earliestDateTime = DateTime()
            }
        }
        tariffError = this.refreshTicketDetails(product,isDirectPurchase)
        if (tariffError != null) {
            return Pair(ValidationResult(product,false),tariffError)
        }

        var validationResult: ProductOptionValidationResult
        // Single-pass block: the break on a failed purchasable check skips the child-product setup
        // and goes straight to the final return.
        do {

            if (isDirectPurchase && product.mainTicketDetail != null) {
                // For direct purchases, the date option is synced from the current ticket detail
                // before the purchasable check. It is synced again after the child product is set
                // up, since that step may change the detail.
                if (dateTimeProductOption != null && dateTimeProductOption?.actualData != null) {
                    logger.debug { "Refreshing date time from ticket details" }
                    this.refreshDateTimeFromTicketDetails(dateTimeProductOption!!, product.mainTicketDetail!!)
                }
            }
            validationResult = isPurchasable(product)
            if (!validationResult.isValid()) {
                // On a direct purchase, a failed check also drops any child product chosen
                // earlier, so it is not bought by mistake.
                if (isDirectPurchase) {
                    product.activeChildProduct = null
                }
                break
            }
            logger.debug { "Purchasable check: $validationResult" }
            tariffError = tariffValidator.setUpActiveChildProduct(product,isDirectPurchase,getEfa(),shopBackend!!,loginParameters,currentShoppingCart)
            if (tariffError != null) {
                return Pair(ValidationResult(product,false),tariffError)
            }
            // A missing, null or empty ticket detail id counts as unavailable. The active child
            // product is cleared so no half-set child survives the failure.
            if (product.mainTicketDetail == null || product.mainTicketDetail?.id == null || product.mainTicketDetail!!.id!!.isEmpty()) {
                logger.debug { "TicketDetail is empty" }
                product.activeChildProduct = null
                return Pair(ValidationResult(product,false),TicketingError(TicketingErrorCodes.TicketDetailsNotAvailable.code, "TicketDetail is empty"))
            }
            if (isDirectPurchase && product.mainTicketDetail != null) {
                val dateTimeProductOption = product.searchForProductOption("DateTime") as DateTimeProductOption?
                if (dateTimeProductOption != null && dateTimeProductOption?.actualData != null) {
                    logger.debug { "Refreshing date time from ticket details" }
                    this.refreshDateTimeFromTicketDetails(dateTimeProductOption!!, product.mainTicketDetail!!)
                }
            }
        }while (false)
        logger.debug { "Validated product: $product" }
        // Validity and error both come from the purchasable check. Earlier failures have already
        // returned.
        return Pair(ValidationResult(product,validationResult.isValid()),validationResult.getError())
    }

    suspend fun getTicketBarcode(id: Long): Pair<String?,BelteriaError?> {
        val loginParameters = this.loginParameters
        val shopBackend = this.shopBackend
        // Login is checked before the backend, so a logged-out user always gets NotLoggedIn.
        if(loginParameters == null){
            return Pair(null,TicketingError(TicketingErrorCodes.NotLoggedIn.code, ""))
        }
        if (shopBackend == null) {
            return Pair(null,TicketingError(TicketingErrorCodes.BackendNotConfigured.code,"ShopBackend not configured"))
        }
        // A non-empty stored barcode is returned without a network call. An empty one falls
        // through to a request with the current access token.
        if( myTicketRepository.getBarcodeForPurchaseId(id.toString()).length > 0){
            return Pair(myTicketRepository.getBarcodeForPurchaseId(id.toString()),null)
        }
        val (barcode, error) = DefaultShopNetworkProvider(shopBackend).requestQRCode(id, loginParameters.accessToken)
        return Pair(barcode,error)
    }
    companion object{
        /**
         * One cart is held in the companion, so every TicketManager instance sees the same
         * shopping cart.
         */
        private val currentShoppingCart = ShoppingCart()
    }


}
