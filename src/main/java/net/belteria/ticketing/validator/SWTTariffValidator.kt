/*
 * Validates and prepares catalogue products for the tariff named by tariffKey. It builds custom
 * product options from blueprint JSON and matches forms, credit tickets and past tickets to
 * catalogue products by efaId or ticket class. For crediting and repurchasing it rebuilds a
 * product's option list with values taken from the ticket. During validation it fetches the origin
 * stop's zones and stop tariffs through DefaultTicketingEfaNetworkProvider and writes zone names
 * and price levels into the product's options. setUpActiveChildProduct picks the active child and
 * attaches its ticket details and price, so most methods change the Product they are given rather
 * than return a new one.
 */
package net.belteria.ticketing.validator

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import net.belteria.common.error.BelteriaError
import net.belteria.common.util.DateTime
import net.belteria.efa.model.EFA
import net.belteria.ticketing.ChildProduct
import net.belteria.ticketing.DateTimeProductOption
import net.belteria.ticketing.OriginZoneIdProductOption
import net.belteria.ticketing.OriginZoneNameProductOption
import net.belteria.ticketing.PassengerCountProductOption
import net.belteria.ticketing.PassengerInfoProductOption
import net.belteria.ticketing.Price
import net.belteria.ticketing.PriceLevel
import net.belteria.ticketing.PriceLevelProductionOption
import net.belteria.ticketing.Product
import net.belteria.ticketing.ProductNumberProductOption
import net.belteria.ticketing.ProductOption
import net.belteria.ticketing.RelationIdProductInstanceProductionOption
import net.belteria.ticketing.RelationIdStopZoneProductionOption
import net.belteria.ticketing.RelationIdValueProductionOption
import net.belteria.ticketing.StartStopProductOption
import net.belteria.ticketing.blueprint.ParentProductBlueprint
import net.belteria.ticketing.data.LoginParameters
import net.belteria.ticketing.data.ProductDataForm
import net.belteria.ticketing.data.StopTariff
import ticketing.data.TicketStop
import ticketing.data.ZoneInfo
import net.belteria.ticketing.data.shop.CreditMyTicket
import net.belteria.ticketing.data.shop.MyTicket
import net.belteria.ticketing.data.shop.PurchasedMyTicket
import net.belteria.ticketing.data.shop.ShoppingCart
import net.belteria.ticketing.error.ProductDataFormError
import net.belteria.ticketing.error.ProductDataFormErrorCodes
import net.belteria.ticketing.error.TicketingError
import net.belteria.ticketing.error.TicketingErrorCodes
import net.belteria.ticketing.extension.searchForProductOption
import net.belteria.ticketing.generators.productoptions.ProductOptionGenerator
import net.belteria.ticketing.http.model.PersonalizationBackend
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.provider.network.DefaultTicketingEfaNetworkProvider

/**
 * Every product lookup here compares a product's tariff with tariffKey ignoring case, so "swt" and
 * "SWT" both match.
 */
class SWTTariffValidator : TariffValidator() {
    override val tariffKey: String = "SWT"

    /**
     * Always returns a new empty list, so blueprints for this tariff add no configurable options
     * through this path.
     */
    override fun generateConfigurableAndCustomProductOptions(
        blueprintObject: ParentProductBlueprint, blueprintListObject: JsonObject, isExternal: Boolean
    ): List<ProductOption> {
        return mutableListOf()
    }

    /**
     * Options come out in the order the generator calls run below. A generator that returns null
     * adds nothing, so the list holds only what the blueprint describes.
     */
    override fun generateCustomProductOptions(
        parentBlueprint: ParentProductBlueprint?, blueprintListObject: JsonObject, isExternal: Boolean
    ): List<ProductOption> {
        val options = mutableListOf<ProductOption>()

        // A null parentBlueprint passes a null tariff to getGenerator, which then chooses the
        // generator.
        val generator = ProductOptionGenerator.getGenerator(parentBlueprint?.tariff)

        generator.generateOriginStopOption(blueprintListObject)?.let { options.add(it) }

        // The price level option is added only when the blueprint has a PriceLevel object whose
        // Type is exactly "stoptariff" (case-sensitive); a missing Type gives null and no option.
        if (blueprintListObject.containsKey("PriceLevel")) {
            // The value must be a JSON object, because any other JSON type makes this cast throw.
            val priceLevelObject = blueprintListObject["PriceLevel"] as JsonObject
            val type = if (priceLevelObject.containsKey("Type")) {
                priceLevelObject["Type"]!!.jsonPrimitive.content
            } else null
            if ("stoptariff" == type) {
                // Starts with no available levels; validateProduct fills them later from the stop
                // tariff response.
                options.add(PriceLevelProductionOption(availablePriceLevels = mutableListOf()))
            }
        }

        generator.generateDateTimeOption(blueprintListObject, isExternal)?.let { options.add(it) }

        generator.generateOriginZoneIdOption(blueprintListObject)?.let { options.add(it) }

        generator.generateOriginZoneNameOption(blueprintListObject)?.let { options.add(it) }

        generator.generateProductNumberOption(blueprintListObject)?.let { options.add(it) }

        generator.generateTicketHolderOption(blueprintListObject)?.let { options.add(it) }

        return options
    }

    /**
     * Goes through productList in order and returns the first product of this tariff whose own
     * efaId or any child's efaId equals the form's efaId. For example, a form efaId that matches
     * only a child returns that child's parent product.
     */
    override fun getOriginalProduct(
        productDataForm: ProductDataForm,
        productList: List<Product>,
        isDirectPurchase: Boolean
    ): Product? {
        val wantedTariffEfa = productDataForm.efaId
        // An empty efaId can match nothing useful, so the lookup stops early with null.
        if (wantedTariffEfa.isEmpty()) return null
        productList.forEach { tempProduct ->
            if(tempProduct.tariff.equals(tariffKey, true)) {
                if(tempProduct.efaId == wantedTariffEfa || tempProduct.childProducts.any { it.efaId == wantedTariffEfa }) {
                    return tempProduct
                }
            }
        }
        return null
    }

    override fun validateCreditMyTicketForProduct(
        creditTicket: CreditMyTicket, originalProductList: List<Product>
    ): Pair<Product?, BelteriaError?> {
        // A credit ticket without a ticket id cannot be matched and is rejected with
        // NotValidEfaId.
        if (creditTicket.ticketId.isEmpty()) return Pair(
            null,
            ProductDataFormError(ProductDataFormErrorCodes.NotValidEfaId.code, "Efa id is not valid")
        )

        // Choose the original Product with matching tariffauthority and tariffid, if not found chose on matching ticket id
        val originalProduct = originalProductList.firstOrNull {
            // The first pass needs both the ticket class and this tariff to match. If it finds
            // nothing, the fallback below matches the ticket id alone, without checking the
            // tariff.
            it.efaId == creditTicket.ticketClass && it.tariff.equals(
                tariffKey,
                true
            )
        } ?: originalProductList.firstOrNull {
            it.efaId == creditTicket.ticketId
        } ?: return Pair(
            null,
            ProductDataFormError(ProductDataFormErrorCodes.NoMatchingProduct.code, "There isn't a matching product")
        )

        // Only the option types listed in the when are carried over as copies; any other option
        // type, such as passenger count, is dropped from the credited product.
        val newProductOptionList = mutableListOf<ProductOption>()
        originalProduct.allProductOptions().forEach { productOption ->
            when (productOption) {
                is StartStopProductOption -> newProductOptionList.add(
                    productOption.copy()
                )

                is DateTimeProductOption -> newProductOptionList.add(
                    productOption.copy()
                )

                is PassengerInfoProductOption -> newProductOptionList.add(
                    productOption.copy()
                )

                is PriceLevelProductionOption -> {
                    // the PriceLevel of the price is the same of the price of the original product
                    val originalPriceLevel = PriceLevel(creditTicket.priceLevel)
                    // isFixed pins the credited price level, so validateProduct returns
                    // NotValidStop instead of clearing it when the stop tariff does not offer this
                    // level. The available list is narrowed to this single level.
                    newProductOptionList.add(
                        productOption.copy(
                            isFixed = true,
                            availablePriceLevels = listOf(PriceLevel(creditTicket.priceLevel)),
                            actualData = originalPriceLevel,
                            initialData = originalPriceLevel
                        )
                    )
                }

                is RelationIdStopZoneProductionOption -> newProductOptionList.add(
                    productOption.copy()
                )

                is RelationIdValueProductionOption -> newProductOptionList.add(
                    productOption.copy(
                        availableDataList = productOption.availableDataList.toList()
                    )
                )

                is ProductNumberProductOption -> newProductOptionList.add(
                    productOption.copy()
                )

                else -> {}
            }
        }
        // Keeps the children whose priceLevels contain the credit ticket's price level.
        val possibleChildProductList = filterChildProductsBasedOnPriceLevel(
            priceLevel = creditTicket.priceLevel, originalProduct = originalProduct
        )

        // Custom option lists are emptied so that only the rebuilt configurableOptions remain. If
        // no child matches the price level, all of the original children are kept.
        return Pair(
            originalProduct.copy(
                configurableOptions = newProductOptionList,
                customRequiredOptions = emptyList(),
                customOptionalOptions = emptyList(),
                childProducts = possibleChildProductList.ifEmpty { originalProduct.childProducts }
            ), null
        )
    }

    /**
     * Builds a purchasable copy of a past ticket's product, filling options with the ticket's
     * origin, price level, passenger count and area.
     */
    override suspend fun repurchaseProductFromMyTicket(
        myTicket: MyTicket, originalProductList: List<Product>, efaBackend: EFA
    ): Pair<Product?, BelteriaError?> {
        // Search among the productlist for a product with the same efaId. If it not be found we can't purchase the ticket
        val originalProduct: Product = originalProductList.firstOrNull {
            // Unlike crediting there is no fallback on ticket id: the ticket class and this tariff
            // must both match, or NoMatchingProduct is returned.
            it.efaId == myTicket.ticketClass && it.tariff.equals(tariffKey, true)
        } ?: return Pair(
            null,
            ProductDataFormError(ProductDataFormErrorCodes.NoMatchingProduct.code, "There isn't a matching product")
        )

        val newProductOptionList = mutableListOf<ProductOption>()
        originalProduct.allProductOptions().forEach { productOption ->
            when (productOption) {
                is StartStopProductOption -> {
                    // Only purchased tickets carry an origin, so other tickets give a stop with
                    // empty id and name.
                    val origin = if (myTicket is PurchasedMyTicket) myTicket.origin else ""
                    val originName = if (myTicket is PurchasedMyTicket) myTicket.originName else ""
                    newProductOptionList.add(
                        productOption.copy(
                            actualData = TicketStop(id = origin, originName)
                        )
                    )
                }

                is DateTimeProductOption -> newProductOptionList.add(
                    productOption.copy()
                )

                is PassengerInfoProductOption -> newProductOptionList.add(
                    productOption.copy()
                )

                is ProductNumberProductOption -> newProductOptionList.add(
                    productOption.copy()
                )

                is PriceLevelProductionOption -> {
                    // the PriceLevel of the price is the same of the price of the original product
                    val originalPriceLevel = PriceLevel(myTicket.priceLevel)
                    // Unlike crediting, the level is not marked fixed, so validateProduct may
                    // reset it to null when the stop does not offer it.
                    newProductOptionList.add(
                        productOption.copy(
                            availablePriceLevels = listOf(PriceLevel(myTicket.priceLevel)),
                            actualData = originalPriceLevel
                        )
                    )
                }

                is PassengerCountProductOption -> {
                    // the passenger count is the last digit of the ticket id
                    var passengerCount: Int? = null
                    if (myTicket is PurchasedMyTicket) {
                        // Char minus Char gives the digit's Int value: a ticket id ending in '3'
                        // gives 3 passengers. Tickets that are not purchased keep a null count.
                        passengerCount = myTicket.ticketId.last() - '0'
                    }
                    newProductOptionList.add(
                        productOption.copy(
                            actualData = passengerCount
                        )
                    )
                }

                is RelationIdStopZoneProductionOption -> newProductOptionList.add(
                    productOption.copy()
                )

                is RelationIdProductInstanceProductionOption -> {
                    // The copy is changed in place below, so the original product's option keeps
                    // its own values.
                    val newRelationProductInstance = productOption.copy()
                    // Asks the network for the product instances that match the ticket's price
                    // level and class, with the tariff lowercased.
                    val requestRelationValues = DefaultTicketingEfaNetworkProvider(
                        defaultEfa = efaBackend
                    ).requestProductInstance(
                        priceLevel = myTicket.priceLevel,
                        productId = myTicket.ticketClass,
                        tariffAuthority = myTicket.tariff.lowercase()
                    )
                    // When the request returns null, the copied option keeps the original
                    // product's data unchanged.
                    if (requestRelationValues != null) {
                        newRelationProductInstance.availableDataList = requestRelationValues
                        newRelationProductInstance.priceLevel = myTicket.priceLevel
                        if (myTicket is PurchasedMyTicket) {
                            // Selects the first instance whose areaNumber equals the purchased
                            // ticket's, or null when none matches.
                            newRelationProductInstance.actualData = requestRelationValues.firstOrNull {
                                it.areaNumber == myTicket.areaNumber
                            }
                        }
                    }
                    // The option is added whether or not the request returned instances.
                    newProductOptionList.add(newRelationProductInstance)
                }

                else -> {}
            }
        }

        // Keep only the child products with the same priceLevel
        val restrictedList = filterChildProductsBasedOnPriceLevel(
            priceLevel = myTicket.priceLevel, originalProduct = originalProduct
        )

        // Children are limited to the matching price level even if that leaves none, unlike the
        // fallback used for crediting.
        return Pair(
            originalProduct.copy(
                configurableOptions = newProductOptionList,
                customRequiredOptions = emptyList(),
                customOptionalOptions = emptyList(),
                childProducts = restrictedList,
            ), null
        )
    }

    /**
     * Checks a product before a new purchase and writes the origin zones and the available price
     * levels into its options as a side effect.
     */
    override suspend fun validateProduct(
        product: Product,
        isDirectPurchase: Boolean,
        personalizationBackend: PersonalizationBackend?,
        efaBackend: EFA?,
        loginParameters: LoginParameters?
    ): BelteriaError? {
        // Permissions are checked only when login parameters are present.
        loginParameters?.let {
            checkPermissions(product, loginParameters, personalizationBackend)
        }

        // We just need to check the validity if it is a new product purchase
        if (!isDirectPurchase) return null

        //Possible selected Child check
        setSelectedChild(product)

        // product options
        val availablePriceLevelProduct =
            product.searchForProductOption("PriceLevel") as PriceLevelProductionOption?
        val orderTime = product.searchForProductOption("DateTime") as DateTimeProductOption?
        val startStopProductOption = product.searchForProductOption("StartStop") as StartStopProductOption?

        if (startStopProductOption == null || availablePriceLevelProduct == null || orderTime == null) return null

        // the origin stop of the startStop product option is needed to look up its zones and tariffs
        val stop = startStopProductOption.actualData ?: return null
        // A missing order time falls back to a default-constructed DateTime for both network
        // requests.
        val dateTime: DateTime = orderTime.actualData ?: DateTime()
        // fetch the zones of the origin stop
        val stopZoneInfo = DefaultTicketingEfaNetworkProvider(efaBackend!!).requestStopZone(
            priceLevel = null, name_szi = stop.id, dateTime = dateTime
        )
        // An error from the zone request is passed straight back to the caller.
        if (stopZoneInfo.second != null) return stopZoneInfo.second
        // A null zone list without an error is treated as nothing to check.
        if (stopZoneInfo.first == null) return null

        // The stop is valid only if at least one of its zone entries belongs to the product's
        // tariff, compared ignoring case.
        if (stopZoneInfo.first!!.none { it.tariffAuthority.equals(product.tariff, true) })
            return TicketingError(TicketingErrorCodes.NotValidStop.code, "")
        // Name and id options both receive all zones of all entries joined with "/": entries with
        // zones [A, B] and [C] give "A/B/C", and no zones at all gives null.
        val zoneInfoOrigin =
            product.searchForProductOption("OriginZoneName") as OriginZoneNameProductOption?
        val zoneInfoOriginID =
            product.searchForProductOption("OriginZoneId") as OriginZoneIdProductOption?
        zoneInfoOrigin?.actualData = stopZoneInfo.first!!
            .map { zoneInfo: ZoneInfo -> zoneInfo.zones ?: emptyList() }.flatten()
            .let { if (it.isNotEmpty()) it.joinToString("/") else null }
        // Entries with null zones contribute nothing to the joined string.
        zoneInfoOriginID?.actualData = stopZoneInfo.first!!
            .map { zoneInfo: ZoneInfo? -> zoneInfo?.zones ?: emptyList() }.flatten()
            .let { if (it.isNotEmpty()) it.joinToString("/") else null }

        // fetch price level from stops tariff
        val childId = product.selectedChild?.efaId ?: product.childProducts.first().efaId

        // The tariff is queried for the selected child, or for the first child when none is
        // selected, at the origin stop.
        val stopTariffList = DefaultTicketingEfaNetworkProvider(efaBackend).requestStopTariff(
            tariff = product.tariff!!.lowercase(), ticketType = childId, stopId = stop.id, dateTime = dateTime
        )
        // A request error takes precedence over the empty-response check below.
        if (stopTariffList.second != null) return stopTariffList.second

        // A stop that has no tariff entries is reported as NotValidStop.
        if (stopTariffList.first == null || stopTariffList.first!!.isEmpty()) {
            logger.error { "StopTariff Response is null or empty" }
            return TicketingError(TicketingErrorCodes.NotValidStop.code, "StopTariff response is null")
        }

        // Each entry becomes a price level. With published level 2 and relation R the description
        // is "2/R"; without a relation name it is "".
        val tempPriceList = stopTariffList.first!!.map { stopTariff: StopTariff ->
            val devisationStr = if (stopTariff.relationName.isNullOrEmpty()) "" else stopTariff.priceLevelPublished + "/" + stopTariff.relationName
            PriceLevel(stopTariff.priceLevelPublished!!, devisationStr)
        }
        // Replaces any earlier list, including the single pinned level set during crediting.
        availablePriceLevelProduct.availablePriceLevels = tempPriceList

        // In case there is just one price level available by default the product option is set to it
        if (availablePriceLevelProduct.availablePriceLevels.size == 1) {
            // With exactly one level, for example ["2"], actualData becomes "2" even if another
            // level was chosen before; the membership check below then passes.
            availablePriceLevelProduct.actualData = availablePriceLevelProduct.availablePriceLevels.first()
        }

        // In case the chosen price level is not among the available ones: error if the option is pinned, otherwise reset it
        if (availablePriceLevelProduct.actualData != null && !tempPriceList.contains(
                availablePriceLevelProduct.actualData
            )
        ) {
            // A pinned level cannot be changed, so a stop that does not offer it is an error. An
            // unpinned level is cleared so that the user must choose again.
            if (availablePriceLevelProduct.isFixed) {
                logger.error { "Selected stop does not math the fixed pricelevel value" }
                return TicketingError(TicketingErrorCodes.NotValidStop.code, "")
            }
            availablePriceLevelProduct.actualData = null
        }

        return null //all fine -> return no error
    }

    /**
     * Sets product.activeChildProduct and product.mainTicketDetail, then checks credit when the
     * product has more than one credit.
     */
    override suspend fun setUpActiveChildProduct(
        product: Product,
        isDirectPurchase: Boolean,
        efaBackend: EFA?,
        shopBackend: ShopBackend?,
        loginParameters: LoginParameters?,
        shoppingCart: ShoppingCart?
    ): BelteriaError? {
        // check if it is a compound product
        if ((isDirectPurchase && product.childProducts.isNotEmpty()) || !isDirectPurchase) {
            // order time of the product
            val orderTime =
                product.searchForProductOption("DateTime") as DateTimeProductOption?
            var activeChild: Pair<ChildProduct?, BelteriaError?>? = null
            // A child is looked up for a direct purchase, or for any other call when none is
            // active yet. Otherwise activeChild stays null and the existing active child is used
            // below.
            if ((isDirectPurchase || product.activeChildProduct == null)) {
                activeChild = getActiveChildProduct(product)
            }

            // Errors from the lookup are passed back before any fallback is tried.
            if (activeChild?.second != null) return activeChild.second
            // A direct purchase must resolve to a child; without one there is no valid
            // combination.
            if (isDirectPurchase && activeChild?.first == null) return TicketingError(
                TicketingErrorCodes.NotValidCombination.code, ""
            )
            logger.debug { "activechild result=${activeChild?.first}" }

            // On a direct purchase, a child with the same efaId as the current active child keeps
            // the existing details and price, so no request is made.
            if (isDirectPurchase && product.activeChildProduct?.efaId == activeChild?.first?.efaId) {
                //it' the same product
            } else {
                // Prefers the existing active child for non-direct purchases; without one and
                // without a found child, no combination is available.
                val tempActiveChild =
                    if (!isDirectPurchase && product.activeChildProduct != null) product.activeChildProduct
                    else activeChild?.first
                logger.debug { "tempactivechild !=null ->${tempActiveChild != null}" }
                // This is reached when no child was found and none was active before.
                if (tempActiveChild == null) return TicketingError(TicketingErrorCodes.NotValidCombination.code, "")
                // Retrieve the ticket details of the active child
                val ticketDetails =
                    DefaultTicketingEfaNetworkProvider(defaultEfa = efaBackend!!).requestTicketDetails(
                        tariff = product.tariff ?: "",
                        ticketId = tempActiveChild.efaId,
                        dateTime = orderTime?.getOrderDateTime() ?: DateTime()
                    )
                // A ticket detail error leaves activeChildProduct and mainTicketDetail unchanged.
                if (ticketDetails.second != null) return ticketDetails.second
                // The main detail becomes the fetched one, or null when the response held none.
                product.mainTicketDetail = ticketDetails.first
                // The price is the gross price from the details, or 0.0 when there are no details.
                product.activeChildProduct = tempActiveChild.copy(
                    price = Price(ticketDetails.first?.priceBrutto ?: 0.0), ticketDetail = ticketDetails.first
                )
            }
        } else {
            // No child is available --> entire product is the active child
            product.activeChildProduct = ChildProduct(
                ticketDetail = product.mainTicketDetail,
                efaId = product.efaId,
                name = product.name,
            )
            // This branch runs only for a direct purchase of a product with no children. The whole
            // product stands in as its own child and gets a price only when a main ticket detail
            // exists.
            product.mainTicketDetail?.let { mainTicketDetail ->
                product.activeChildProduct!!.price = Price(mainTicketDetail.priceBrutto)
            }
        }

        // Check if the child product has enough credit to allow the purchase of it
        if (product.activeChildProduct != null && product.totalCredit > 1) {
            // Runs only when there is an active child and the product's total credit is above 1.
            checkAndAdjustAvailableCredit(
                product,
                efaBackend = efaBackend!!,
                shopBackend = shopBackend,
                loginParameters = loginParameters,
                shoppingCart = shoppingCart
            )
        }
        // Credit adjustment gives no error result here, so reaching this point always means
        // success.
        return null
    }

    /**
     * Keeps, in their original order, the children whose priceLevels list contains the given
     * level.
     */
    private fun filterChildProductsBasedOnPriceLevel(
        priceLevel: String?, originalProduct: Product
    ): List<ChildProduct> {
        return originalProduct.childProducts.filter { childProduct ->
            childProduct.priceLevels.contains(priceLevel)
        }
    }
}
