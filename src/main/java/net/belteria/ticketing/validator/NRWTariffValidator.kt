/*
 * Validates and completes NRW-tariff products, builds their option lists from blueprints, and
 * rebuilds products for repurchase. validateProduct acts only on direct purchases that carry a
 * RelationId option. It fetches ticket details through a DefaultTicketingEfaNetworkProvider,
 * copies the product id and price level into the options, and seeds product.activeChildProduct.
 * setUpActiveChildProduct fetches details again for that child's efaId, reconciles the DateTime
 * option with the detail's validFrom, stores price and detail on the child and the product, and
 * may adjust credit. Products are matched by efaId and a case-insensitive comparison with
 * tariffKey.
 */
package net.belteria.ticketing.validator

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonPrimitive
import net.belteria.common.error.BelteriaError
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601Formatter
import net.belteria.efa.model.EFA
import net.belteria.ticketing.ChildProduct
import net.belteria.ticketing.DateTimeProductOption
import net.belteria.ticketing.PassengerCountProductOption
import net.belteria.ticketing.PassengerInfoProductOption
import net.belteria.ticketing.Price
import net.belteria.ticketing.PriceLevel
import net.belteria.ticketing.PriceLevelProductionOption
import net.belteria.ticketing.Product
import net.belteria.ticketing.ProductNumberProductOption
import net.belteria.ticketing.ProductOption
import net.belteria.ticketing.RelationIdValueProductionOption
import net.belteria.ticketing.RouteAreasProductOption
import net.belteria.ticketing.StartStopProductOption
import net.belteria.ticketing.TicketManager
import net.belteria.ticketing.blueprint.ParentProductBlueprint
import net.belteria.ticketing.data.LoginParameters
import net.belteria.ticketing.data.ProductDataForm
import ticketing.data.TicketStop
import net.belteria.ticketing.data.shop.MyTicket
import net.belteria.ticketing.data.shop.PurchasedMyTicket
import net.belteria.ticketing.data.shop.ShoppingCart
import net.belteria.ticketing.error.ProductDataFormError
import net.belteria.ticketing.error.ProductDataFormErrorCodes
import net.belteria.ticketing.extension.searchForProductOption
import net.belteria.ticketing.generators.productoptions.ProductOptionGenerator
import net.belteria.ticketing.http.model.PersonalizationBackend
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.provider.network.DefaultTicketingEfaNetworkProvider

class NRWTariffValidator : TariffValidator() {

    /**
     * Compared case-insensitively with product.tariff in getOriginalProduct and
     * repurchaseProductFromMyTicket, so "nrw" also matches.
     */
    override val tariffKey = "NRW"

    override suspend fun validateProduct(
        product: Product,
        isDirectPurchase: Boolean,
        personalizationBackend: PersonalizationBackend?,
        efaBackend: EFA?,
        loginParameters: LoginParameters?,
    ): BelteriaError? {
        // Only direct purchases are checked; any other call reports no error and leaves the
        // product untouched.
        if (!isDirectPurchase) return null
        // A product without a RelationId/Value option is also accepted as-is, so the ticket-detail
        // request below happens only when that option exists.
        val relationIdOption = product.searchForProductOption("RelationId", "Value") as RelationIdValueProductionOption? ?: return null
        // With no DateTime option, or no order date in it, the request falls back to a freshly
        // constructed DateTime().
        val dateTime = (product.searchForProductOption("DateTime") as DateTimeProductOption?)?.getOrderDateTime() ?: DateTime()

        // For direct purchases that reach this point, efaBackend must be non-null.
        val efaNetworkProvider = DefaultTicketingEfaNetworkProvider(efaBackend!!)
        val ticketDetailResponsePair = efaNetworkProvider.requestTicketDetails(product.tariff ?: "", product.efaId, dateTime)
        logger.debug { "validateProduct ticketDetailResponsePair: $ticketDetailResponsePair" }
        // A non-null second element is an error and is returned at once, before any option or
        // child product is changed.
        ticketDetailResponsePair.second?.let { return it }
        val ticketDetail = ticketDetailResponsePair.first

        product.searchForProductOption("ProductNumber")?.let {
            (it as ProductNumberProductOption).let {
                if (ticketDetail != null) {
                    // A detail without a productId sets the option to an empty string, not null.
                    it.actualData = ticketDetail.properties.productId ?: ""
                }
            }
        }

        product.searchForProductOption("PriceLevel")?.let {
            it as PriceLevelProductionOption
            // Like the ProductNumber step above, a missing detail or price level leaves the option
            // unchanged.
            val priceLevel = PriceLevel(ticketDetailResponsePair.first?.priceLevel ?: return@let)
            it.availablePriceLevels = listOf(priceLevel)
            it.actualData = priceLevel
        }

        // setUpActiveChildProduct later requests details for this child's efaId. The child's
        // areaNumber is the selected relation id, or "" when none is selected.
        product.activeChildProduct = ChildProduct(
            efaId = product.efaId,
            areaNumber = relationIdOption.actualData?.id ?: ""
        )

        return null
    }

    override suspend fun setUpActiveChildProduct(
        product: Product,
        isDirectPurchase: Boolean,
        efaBackend: EFA?,
        shopBackend: ShopBackend?,
        loginParameters: LoginParameters?,
        shoppingCart: ShoppingCart?
    ): BelteriaError? {
        // Kept as the option itself, not just its value, because the branch below writes validFrom
        // back into it.
        val dateTime =
            (product.searchForProductOption("DateTime") as DateTimeProductOption?)
        (product.searchForProductOption("RelationId", "Value") as RelationIdValueProductionOption?)?.let {
            // efaBackend must be non-null whenever a RelationId option exists; this holds even if
            // validateProduct returned early.
            val efaNetworkProvider = DefaultTicketingEfaNetworkProvider(efaBackend!!)
            val activeChilProduct = product.activeChildProduct
            // If no child product was set up, the request goes out with an empty efaId.
            val ticketDetailResponsePair = efaNetworkProvider.requestTicketDetails(product.tariff ?: "" , activeChilProduct?.efaId ?: "", dateTime?.getOrderDateTime() ?: DateTime())
            ticketDetailResponsePair.second?.let { return it }
            var ticketDetail = ticketDetailResponsePair.first

            // for these ticket ids the date option takes the ticket's validFrom, including fixed date and time if set
            if (ticketDetail?.id == "50000" || ticketDetail?.id == "50002" || ticketDetail?.id == "50004") {
                ticketDetail.validFrom?.let {
                    dateTime?.actualData = ISO8601Formatter.parse(it)
                    // The fixed date and time are overwritten only when both are already set; a
                    // single fixed value stays as it was.
                    if (dateTime?.fixedDate != null && dateTime.fixedTime != null) {
                        dateTime.fixedDate = ISO8601Formatter.parse(it)
                        dateTime.fixedTime = ISO8601Formatter.parse(it)
                    }
                }
            } else {
               // For other ticket ids the direction is reversed: the user's chosen date replaces
               // validFrom in a local copy of the detail, which is what the child product and
               // mainTicketDetail receive.
               dateTime?.actualData?.let {
                    ticketDetail = ticketDetail?.copy(
                        validFrom = (ISO8601Formatter.format(it))
                    )
                }
            }

            product.searchForProductOption("ProductNumber")?.let {
                (it as ProductNumberProductOption).let { productNumberOption ->
                    if (!productNumberOption.isFixed) {
                        productNumberOption.actualData = ticketDetailResponsePair.first?.properties?.productId ?: ""
                    }
                }
            }

            // If activeChildProduct is null this stays null. A missing detail gives a price of
            // 0.0; for example, a failed lookup with no error still yields Price(0.0).
            val childProduct = product.activeChildProduct?.copy(price = Price(ticketDetail?.priceBrutto ?: 0.0), ticketDetail = ticketDetail, name = product.name)
            product.activeChildProduct = childProduct
            product.mainTicketDetail = ticketDetail
        }
        // Check if available credit is sufficient for requested ticket, and adjust if not
        if (product.activeChildProduct != null && product.totalCredit > 1) {
            checkAndAdjustAvailableCredit(product, efaBackend!!, shopBackend, loginParameters, shoppingCart)
        }

        return null
    }

    override fun generateConfigurableAndCustomProductOptions(
        blueprintObject: ParentProductBlueprint,
        blueprintListObject: JsonObject,
        isExternal: Boolean,
    ): List<ProductOption> {
        val productOptions = mutableListOf<ProductOption>()

        // The option is added unless a "Hidden" or "hidden" key holds true. An absent key counts
        // as visible, but a non-boolean value makes the boolean read throw.
        if (blueprintListObject.containsKey("PriceLevel")) {
            (blueprintListObject["PriceLevel"] as JsonObject?).let {
                val hiddenItem = it?.get("Hidden") ?: it?.get("hidden")
                if (hiddenItem == null || hiddenItem.jsonPrimitive.boolean.not()) {
                    val priceLevelOption = PriceLevelProductionOption(availablePriceLevels = blueprintObject.childProducts.map {
                        // Each child contributes its last price level with its description;
                        // distinct drops repeated pairs, and a child without price levels is
                        // skipped.
                        it.priceLevels?.lastOrNull() to TicketManager.parseTranslatedText(it.shortDescription)
                    }.distinct().mapNotNull { pair ->
                        pair.first?.let { PriceLevel(it, pair.second) }
                    })
                    productOptions.add(priceLevelOption)
                }
            }
        }

        // The price-level option, when present, comes before every generated custom option.
        productOptions.addAll(generateCustomProductOptions(blueprintObject, blueprintListObject, isExternal))
        return productOptions
    }

    override fun generateCustomProductOptions(parentBlueprint: ParentProductBlueprint?, blueprintListObject: JsonObject, isExternal: Boolean): List<ProductOption> {
        val productOptions = mutableListOf<ProductOption>()
        // The generator is chosen by the parent blueprint's tariff, which may be null when no
        // parent is given.
        val generator = ProductOptionGenerator.getGenerator(parentBlueprint?.tariff)
        generator.generateRelationIdOption(blueprintListObject)?.let {
            productOptions.add(it)
        }

        generator.generateOriginStopOption(blueprintListObject)?.let {
            // Same Hidden/hidden rule as for PriceLevel: the generated origin stop is dropped only
            // when the flag is present and true.
            val originStopElement = (blueprintListObject["OriginStop"] as? JsonObject)
            if (originStopElement != null) {
                val hiddenItem = originStopElement["Hidden"] ?: originStopElement["hidden"]
                if (hiddenItem != null) {
                    if (hiddenItem.jsonPrimitive.boolean.not()) {
                        productOptions.add(it)
                    }
                } else {
                    productOptions.add(it)
                }
            } else {
                productOptions.add(it)
            }
        }

        // isExternal only affects the DateTime option; every other generator call depends on the
        // blueprint list alone.
        generator.generateDateTimeOption(blueprintListObject, isExternal)?.let { productOptions.add(it) }
        generator.generateProductNumberOption(blueprintListObject)?.let { productOptions.add(it) }
        // The price-level code is always forced to a fixed "0", both as initial and actual data,
        // whatever the blueprint says.
        generator.generatePriceLevelCodeOption(blueprintListObject)?.let { productOptions.add(it.copy(isFixed = true, actualData = "0", initialData = "0")) }
        generator.generateTicketHolderOption(blueprintListObject)?.let { productOptions.add(it) }

        return productOptions
    }

    override fun getOriginalProduct(productDataForm: ProductDataForm, productList: List<Product>, isDirectPurchase: Boolean) : Product? {
        // Only the part before the first "-" is compared. For example, "123-4" matches a product
        // whose efaId is "123", and an id without "-" is compared whole.
        val efaId = productDataForm.efaId.split("-")
        // An empty efaId never matches, even though splitting it still yields one empty element.
        return if (productDataForm.efaId.isEmpty()) null else {
            productList.firstOrNull { product ->
                product.efaId == efaId.first() && product.tariff.equals(tariffKey, true)
            }
        }
    }

    override suspend fun repurchaseProductFromMyTicket(
        myTicket: MyTicket,
        originalProductList: List<Product>,
        efaBackend: EFA
    ): Pair<Product?, BelteriaError?> {
        // The stored ticket's ticketClass plays the role of the product's efaId here.
        val matchingProduct = originalProductList.firstOrNull { product ->
            product.efaId == myTicket.ticketClass && product.tariff.equals(tariffKey, true)
        } ?: return Pair(
            null,
            ProductDataFormError(
                ProductDataFormErrorCodes.NoMatchingProduct.code,
                "There isn't a matching product"
            )
        )

        val fixedProductOptions = mutableListOf<ProductOption>()

        // copy the product options, filled with the ticket's data where available
        for (productOption in matchingProduct.allProductOptions()) {

            when (productOption) {
                is DateTimeProductOption -> {
                    fixedProductOptions.add(productOption.copy())
                }
                is PriceLevelProductionOption -> {
                    // The price level is narrowed to the single level stored on the ticket, so it
                    // is both the only choice and the selection.
                    fixedProductOptions.add(
                        productOption.copy(
                            availablePriceLevels = listOf(
                                PriceLevel(
                                    myTicket.priceLevel
                                )
                            ),
                            actualData = PriceLevel(
                                myTicket.priceLevel
                            )
                        )
                    )
                }
                is RelationIdValueProductionOption -> {
                    // The relation choices are narrowed to the currently selected value, which
                    // must be non-null.
                    fixedProductOptions.add(productOption.copy(availableDataList = listOf(productOption.actualData!!)))
                }
                is RouteAreasProductOption -> {
                    fixedProductOptions.add(productOption.copy())
                }
                is PassengerInfoProductOption -> {
                    fixedProductOptions.add(productOption.copy())
                }
                is ProductNumberProductOption -> {
                    fixedProductOptions.add(productOption.copy())
                }
                is StartStopProductOption -> {
                    // Stored tickets that are not PurchasedMyTicket get an origin stop with an
                    // empty id and name.
                    fixedProductOptions.add(
                        productOption.copy(
                            actualData = TicketStop(
                                id = (myTicket as? PurchasedMyTicket)?.origin
                                    ?: "",
                                name = (myTicket as? PurchasedMyTicket)?.originName ?: ""
                            )
                        )
                    )
                }
                is PassengerCountProductOption -> {
                    // The count is taken from the last character of ticketId, read as a digit: its
                    // char code minus 48, so '3' (code 51) gives 3. Non-purchased tickets get
                    // null.
                    fixedProductOptions.add(productOption.copy(actualData = (myTicket as? PurchasedMyTicket)?.let {
                        it.ticketId.last().code - 48
                    }))
                }
                else -> {}
            }
        }

        // All rebuilt options move into configurableOptions, and both custom lists are emptied, so
        // the repurchase carries only these copies.
        val repurchaseProduct = matchingProduct.copy(
            configurableOptions = fixedProductOptions,
            customRequiredOptions = emptyList(),
            customOptionalOptions = emptyList()
        )
        return Pair(repurchaseProduct, null)
    }
}
