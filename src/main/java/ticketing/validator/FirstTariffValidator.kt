package ticketing.validator

import app.backend2.PersonalizationBackend
import app.backend2.ShopBackend
import app.blueprint.BlueprintListFactory
import app.config2.ServerConfig
import app.device.now
import app.json.JsonAttributes
import app.mapper.ProductSequenceBuilder
import app.mapper.TripMapper
import api.DefaultTicketingEfaNetworkProvider
import app.products.ParentProductBlueprint
import fare.options.TariffOptionsParser
import ticketing.BlueprintItem
import ticketing.ChildBlueprint
import ticketing.ChildProduct
import ticketing.Product
import ticketing.data.LoginParameters
import ticketing.data.ProductDataForm
import ticketing.data.TicketDetail
import ticketing.error.ErrorCode
import ticketing.error.TicketingError
import ticketing.shop.ShoppingCart

/**
 * Validation and processing of FirstTariff tickets.
 */
class FirstTariffValidator : ProductProcessor() {

    /**
     * The product code is the fixed key "FIRST" held in defaultKey.
     */
    override val productCode: String
        get() = defaultKey

    /**
     * Builds the option list from the attributes: the price level item is added first, then the
     * passenger type item. Parsers that return null add nothing, so the list can come back empty.
     */
    override fun loadProductOptions(
        parentBlueprint: ParentProductBlueprint,
        attributes: JsonAttributes,
        requireSelection: Boolean
    ): List<BlueprintItem> {
        val blueprintListObject = BlueprintListFactory.createList(attributes, "blueprintListObject")
        // Price level choices are drawn from the parent blueprint's child products, so a parent
        // without children has nothing to offer here.
        val parsePriceLevel: BlueprintItem? =
            TariffOptionsParser().parsePriceLevel(
                attributes,
                parentBlueprint.childProducts,
                4
            )
        if (parsePriceLevel != null) {
            blueprintListObject.add(parsePriceLevel)
        }
        val parsePassengerType: BlueprintItem? =
            TariffOptionsParser.parsePassengerType(attributes, parentBlueprint.childProducts)
        if (parsePassengerType != null) {
            blueprintListObject.add(parsePassengerType)
        }
        return blueprintListObject
    }

    /**
     * Builds a second option list in a fixed order: origin stop, valid-from date, then ticket
     * holder. Only the valid-from parser receives requireSelection, so only that item's need for a
     * selection follows the caller.
     */
    override fun fetchProductOptions(
        parentBlueprint: ParentProductBlueprint,
        attributes: JsonAttributes,
        requireSelection: Boolean
    ): List<BlueprintItem> {
        val blueprintListObject = BlueprintListFactory.createList(attributes, "blueprintListObject")
        val parseOriginStop: BlueprintItem? = TariffOptionsParser.parseOriginStop(attributes, true)
        if (parseOriginStop != null) {
            blueprintListObject.add(parseOriginStop)
        }
        val parseValidFrom: BlueprintItem? = TariffOptionsParser.parseValidFrom(attributes, requireSelection)
        if (parseValidFrom != null) {
            blueprintListObject.add(parseValidFrom)
        }
        val parseTicketHolder: BlueprintItem? = TariffOptionsParser.parseTicketHolder(attributes)
        if (parseTicketHolder != null) {
            blueprintListObject.add(parseTicketHolder)
        }
        return blueprintListObject
    }

    /**
     * Matches when the form's product code starts with a product's efaId followed by "_" or "-".
     * For example, "A12_3" matches efaId "A12" but not "A1". The first match in list order wins,
     * and null is returned when nothing matches.
     */
    override fun findMatchingProduct(
        productDataForm: ProductDataForm,
        productList: List<Product>,
        validate: Boolean
    ): Product? {
        val productCode = productDataForm.productCode
        return productList.firstOrNull { product: Product ->
            (productCode.startsWith(product.efaId + "_")
                    || productCode.startsWith(product.efaId + "-"))
        }
    }

    override suspend fun priceProduct(
        product: Product,
        requireSelection: Boolean,
        validate: Boolean,
        serverConfig: ServerConfig?,
        shopBackend: ShopBackend,
        loginParameters: LoginParameters?,
        shoppingCart: ShoppingCart
    ): TicketingError? {
        val product2 = product
        val loginParameters2 = loginParameters
        // A product that needs a selection but has no child products gets a child built from its
        // own efaId, name and main ticket detail. No lookup is made for it.
        if (requireSelection && product2.childProducts.isEmpty()) {
            val efaId = product2.efaId
            val productName = product2.name
            val mainTicketDetail = product2.mainTicketDetail
            product2.activeChildProduct =
                ChildProduct(
                    efaId = efaId,
                    name = productName,
                    latestDate = mainTicketDetail
                )
            // The child gets a price only when the main ticket detail carries an amount; otherwise
            // its price is left as is.
            if (product2.mainTicketDetail?.amount != null) {
                val activeChildProduct: ChildProduct = product2.activeChildProduct!!
                activeChildProduct.price = TripMapper.mapOffset(product2.mainTicketDetail)
            }
        } else {
            // The first item that is either null or a ChildBlueprint ends the search
            val blueprintItem: ChildBlueprint? = ProductSequenceBuilder(product2)
                .asSequence()
                .firstOrNull { it is ChildBlueprint? } as ChildBlueprint?
            var ref: Pair<ChildProduct?, TicketingError?>? = null
            // A new child is selected when a selection is required or none is active yet. In every
            // other case ref stays null and the existing active child is kept.
            if (requireSelection || product2.activeChildProduct == null) {
                ref = selectChildProduct(product2)
            }
            val error = ref?.second

            // A selection error is returned before the product is changed.
            if (error != null) {
                return error
            }
            if (requireSelection && ref?.first == null) {
                return TicketingError(ErrorCode.NotValidCombination.code, "")
            }
            client.log { "Child product selection: $ref" }
            // When the selected child has the same efaId as the one already active, the network
            // fetch is skipped and the current price and detail are kept.
            val skipChildProduct = requireSelection && product2.activeChildProduct?.efaId == ref?.first?.efaId
            if (!skipChildProduct) {
                val activeChildProduct: ChildProduct? =
                    if (requireSelection || product2.activeChildProduct == null) {
                        ref?.first
                    } else {
                        product2.activeChildProduct
                    }

                client.log { "Active child product: $activeChildProduct" }

                // Reaching this line requires a non-null serverConfig.
                val networkProvider = DefaultTicketingEfaNetworkProvider(serverConfig!!)
                val productCode = product2.tariff ?: ""
                // Reaching here, either ref or the existing active child supplies the child
                // product; when neither does, no combination is available.
                if (activeChildProduct == null) {
                    return TicketingError(ErrorCode.NotValidCombination.code, "")
                }
                val efaProductId = activeChildProduct.efaId
                // The valid-from date comes from the first child blueprint found in the product
                // sequence. Without one, the current time is used.
                val validFrom = blueprintItem?.validFrom ?: now()

                val result: Pair<TicketDetail?, TicketingError?> =
                    networkProvider.fetchTicketDetail(
                        productCode,
                        efaProductId,
                        validFrom
                    )
                // A fetch error is returned before the main detail or the active child is
                // replaced, so a failed lookup leaves the product as it was.
                if (result.second != null) {
                    return result.second
                }
                val ticketDetail = result.first

                // The other fields of the child are kept by copy. Its price is derived from the
                // fetched detail, and that detail is also stored as its latest date.
                val updatedChildProduct = activeChildProduct.copy(price = TripMapper.mapOffset(ticketDetail),
                    latestDate = ticketDetail)
                // The product's main detail and its active child are updated together, so both
                // refer to the same fetched detail.
                product2.mainTicketDetail = ticketDetail
                product2.activeChildProduct = updatedChildProduct
            }
        }

        // The permission check runs only when a child is active and there is more than one
        // participant. It also requires a non-null serverConfig.
        if (product2.activeChildProduct != null && product2.participantCount > 1) {
            applyPermissionCheck(
                product2,
                serverConfig!!,
                shopBackend,
                loginParameters2,
                shoppingCart
            )
        }

        // A null result means pricing succeeded.
        return null
    }

    /**
     * Entitlements are checked only when login parameters are present. Their error ends the call
     * before the selected option is resolved.
     */
    override suspend fun checkTicketEntitlement(
        product: Product,
        requireSelection: Boolean,
        shopBackend: PersonalizationBackend,
        serverConfig: ServerConfig,
        loginParameters: LoginParameters?
    ): TicketingError? {
        val loginParameters2 = loginParameters

        loginParameters2?.let {
            val entitlementError = checkEntitlements(product, it, shopBackend)
            if (entitlementError != null) {
                return entitlementError
            }
        }

        // The selected option is resolved only when a selection is required; otherwise the product
        // is returned unchanged with no error.
        if (requireSelection) {
            resolveSelectedOption(product)
        }

        return null
    }
    /**
     * Backs productCode.
     */
    private val defaultKey = "FIRST"
}
