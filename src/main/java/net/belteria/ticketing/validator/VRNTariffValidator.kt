/*
 * Decides whether products priced under the VRN tariff can be offered, re-bought or bought, and
 * prepares them for purchase. It builds product options from blueprint JSON and matches scanned or
 * stored tickets to catalog products by EFA id and tariff. For credit and repurchase tickets it
 * rebuilds a product from selected option copies. For a direct purchase it uses the EFA network
 * provider to ask for stop zones and stop tariffs, then fills the origin zone and price level
 * options. It then fixes the active child product and its price from requested ticket details.
 * Calls change the passed Product in place (option data, activeChildProduct, mainTicketDetail), so
 * validateProduct is meant to fill the price levels before setUpActiveChildProduct picks and
 * prices a child.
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

class VRNTariffValidator : TariffValidator() {

    /**
     * Products match this key ignoring case, so a product tariff of "vrn" or "Vrn" counts as VRN.
     */
    override val tariffKey: String = "VRN"

    //generates the custom product options
    override fun generateCustomProductOptions(
        parentBlueprint: ParentProductBlueprint?,
        blueprintListObject: JsonObject,
        isExternal: Boolean,
    ): List<ProductOption> {
        val generatedProductOptions = mutableListOf<ProductOption>()
        // The generator is picked by the parent blueprint's tariff, which is null when no parent
        // blueprint is passed.
        val generator = ProductOptionGenerator.getGenerator(parentBlueprint?.tariff)

        // Each generator call returns null when the blueprint does not describe that option, and
        // only non-null results are added. The list order follows the call order: origin stop,
        // price level, date time, zone id, zone name, product number, ticket holder.
        generator.generateOriginStopOption(blueprintListObject)?.let {
            generatedProductOptions.add(it)
        }

        if (blueprintListObject.containsKey("PriceLevel")) {
            // The "PriceLevel" entry must be a JSON object, since the cast throws for any other
            // JSON element.
            val priceLevelObject = blueprintListObject["PriceLevel"] as JsonObject
            val priceLevelTypeString =
                if (priceLevelObject.containsKey("Type")) priceLevelObject["Type"]!!.jsonPrimitive.content else null

            // Only the "stoptariff" type yields a price level option. Its list of levels starts
            // empty and is filled later in validateProduct from the stop tariff response.
            if (priceLevelTypeString == "stoptariff") {
                generatedProductOptions.add(
                    PriceLevelProductionOption(
                        availablePriceLevels = mutableListOf()
                    )
                )
            }
        }

        generator.generateDateTimeOption(blueprintListObject, isExternal)?.let {
            generatedProductOptions.add(
                it
            )
        }

        generator.generateOriginZoneIdOption(blueprintListObject)?.let {
            generatedProductOptions.add(
                it
            )
        }

        generator.generateOriginZoneNameOption(blueprintListObject)?.let {
            generatedProductOptions.add(
                it
            )
        }

        generator.generateProductNumberOption(blueprintListObject)?.let {
            generatedProductOptions.add(
                it
            )
        }

        generator.generateTicketHolderOption(blueprintListObject)?.let {
            generatedProductOptions.add(
                it
            )
        }

        return generatedProductOptions
    }

    override fun generateConfigurableAndCustomProductOptions(
        blueprintObject: ParentProductBlueprint,
        blueprintListObject: JsonObject,
        isExternal: Boolean,
    ): List<ProductOption> {

        // No configurable options to be generated for VRN

        return mutableListOf()
    }

    //search for product with efa id and only return product with correct tariff
    override fun getOriginalProduct(
        productDataForm: ProductDataForm,
        productList: List<Product>,
        isDirectPurchase: Boolean,
    ): Product? {
        var originalProduct: Product? = null
        // check if product was scanned and define efaId and tariff of product
        if (productDataForm.efaId.isNotEmpty()) {
            // Only the part before the first dash is compared, so a scanned "1234-2" is looked up
            // as "1234". An id without a dash is used whole.
            val scannedEfaId = productDataForm.efaId.split("-")[0]
            //search for product which needs to match with scanned product information
            for (product in productList) {
                // The first product in list order that matches both EFA id and tariff wins, and
                // later duplicates are ignored.
                if (product.efaId == scannedEfaId && product.tariff.equals(tariffKey, true)) {
                    originalProduct = product
                    break
                }
            }
        }
        // Null when the form has no EFA id or no product in the list matches.
        return originalProduct
    }

    //set price level instead of prices and return matching child products
    override fun validateCreditMyTicketForProduct(
        creditTicket: CreditMyTicket,
        originalProductList: List<Product>,
    ): Pair<Product?, BelteriaError?> =
        with(creditTicket) {
            // A credit ticket without a ticket id is rejected before any product lookup.
            if (ticketId.isEmpty()) return@with Pair(
                null,
                ProductDataFormError(
                    ProductDataFormErrorCodes.NotValidEfaId.code, "Efa id is not valid"
                )
            )

            // search for product which needs to match with scanned product information
            val originalProduct = originalProductList.firstOrNull {
                // Lookup runs in two stages. First comes a product whose EFA id equals the ticket
                // class and whose tariff is VRN. Failing that, any product whose EFA id equals the
                // ticket id is taken, whatever its tariff.
                it.efaId == ticketClass && it.tariff.equals(tariffKey, true)
            } ?: originalProductList.firstOrNull {
                it.efaId == ticketId
            } ?: return@with Pair(
                null,
                ProductDataFormError(
                    ProductDataFormErrorCodes.NoMatchingProduct.code, "There isn't a matching product"
                )
            )

            // Only the option types listed below are copied into the rebuilt product. Every other
            // type, such as passenger count or product instance options, falls to the empty else
            // branch and is dropped.
            var productOptionList = mutableListOf<ProductOption>()
            originalProduct.allProductOptions().forEach {
                when (it) {
                    is StartStopProductOption -> {
                        productOptionList.add(
                            it.copy()
                        )
                    }
                    is DateTimeProductOption -> {
                        productOptionList.add(
                            it.copy()
                        )
                    }
                    is ProductNumberProductOption -> {
                        productOptionList.add(
                            it.copy()
                        )
                    }
                    is PassengerInfoProductOption -> {
                        productOptionList.add(
                            it.copy()
                        )
                    }
                    is PriceLevelProductionOption -> {
                        // The price level is locked to the credit's own level: it is fixed, it is
                        // the only level offered, and both actual and initial data hold it.
                        // Because it is fixed, validateProduct returns NotValidStop if the
                        // selected stop's tariff does not offer this level.
                        productOptionList.add(
                            it.copy(
                                isFixed = true,
                                availablePriceLevels = listOf(PriceLevel(priceLevel)),
                                actualData = PriceLevel(priceLevel),
                                initialData = PriceLevel(priceLevel)
                            )
                        )
                    }
                    is RelationIdStopZoneProductionOption -> {
                        productOptionList.add(
                            it.copy()
                        )
                    }
                    is RelationIdValueProductionOption -> {
                        // toList builds a new list, so the copied option does not share its
                        // available data list with the catalog product.
                        productOptionList.add(
                            it.copy(availableDataList = it.availableDataList.toList())
                        )
                    }
                    else -> {}
                }
            }

            // Example: with priceLevel "3", a child whose priceLevels are ["2", "3"] is kept and
            // one with ["1"] is dropped.
            val childProductsOnPriceLevel =
                filterChildProductsBasedOnPriceLevel(priceLevel, originalProduct)

            // If no child supports the credit's price level, all children of the original product
            // are kept.
            val finalChildProducts = when {
                childProductsOnPriceLevel.isNotEmpty() -> childProductsOnPriceLevel
                else -> originalProduct.childProducts
            }


            // The copied options become the configurable options and both custom option lists are
            // cleared, so only the copied options stay on the returned product.
            val finalProduct = originalProduct.copy(
                configurableOptions = productOptionList,
                customRequiredOptions = emptyList(),
                customOptionalOptions = emptyList(),
                childProducts = finalChildProducts
            )

            // with is inline, so this return leaves the whole function with a result and no error.
            return Pair(
                finalProduct,
                null
            )
        }


    override suspend fun repurchaseProductFromMyTicket(
        myTicket: MyTicket,
        originalProductList: List<Product>,
        efaBackend: EFA,
    ): Pair<Product?, BelteriaError?> = with(myTicket) {
        // search for product which needs to match with scanned product information
        val originalProduct = originalProductList.firstOrNull {
            // Unlike the credit path, there is no fallback to matching on the ticket id. Only the
            // ticket class together with the VRN tariff is accepted.
            it.efaId == ticketClass && it.tariff.equals(tariffKey, true)
        } ?: return@with Pair(
            null,
            ProductDataFormError(
                ProductDataFormErrorCodes.NoMatchingProduct.code, "There isn't a matching product"
            )
        )

        var productOptionList = mutableListOf<ProductOption>()
        originalProduct.allProductOptions().forEach {
            when (it) {
                is StartStopProductOption -> {
                    productOptionList.add(
                        it.copy(
                            actualData = if (myTicket is PurchasedMyTicket) {
                                // Only a PurchasedMyTicket carries an origin, so it pre-fills the
                                // start stop. Any other ticket gets a stop with an empty id and
                                // name.
                                TicketStop(id = myTicket.origin, name = myTicket.originName)
                            } else {
                                TicketStop(id = "", name = "")
                            }
                        )
                    )
                }
                is DateTimeProductOption -> {
                    productOptionList.add(
                        it.copy()
                    )
                }
                is PassengerCountProductOption -> {
                    productOptionList.add(
                        it.copy(
                            actualData = if (myTicket is PurchasedMyTicket) {
                                // The last character of the ticket id is turned into a number by
                                // subtracting '0'. For example, a ticket id ending in "3" gives a
                                // passenger count of 3.
                                myTicket.ticketId.last() - '0'
                            } else {
                                null
                            }
                        )
                    )
                }
                is ProductNumberProductOption -> {
                    productOptionList.add(
                        it.copy()
                    )
                }
                is PassengerInfoProductOption -> {
                    productOptionList.add(
                        it.copy()
                    )
                }
                is PriceLevelProductionOption -> {
                    // Unlike the credit path, the level is not marked fixed and initialData is
                    // left as copied, so validateProduct may clear it if the stop does not offer
                    // it.
                    productOptionList.add(
                        it.copy(
                            availablePriceLevels = listOf(PriceLevel(priceLevel)),
                            actualData = PriceLevel(priceLevel)
                        )
                    )
                }
                is RelationIdStopZoneProductionOption -> {
                    productOptionList.add(
                        it.copy()
                    )
                }
                is RelationIdProductInstanceProductionOption -> {
                    // The product instances are requested for this ticket's price level and class
                    // with the tariff lowercased. When the request returns null, the plain copy is
                    // added without new data.
                    val copyProductOption = it.copy()
                    val form = DefaultTicketingEfaNetworkProvider(efaBackend)
                    form.requestProductInstance(
                        priceLevel = priceLevel,
                        productId = ticketClass,
                        tariffAuthority = tariff.lowercase()
                    )?.let { list ->
                        copyProductOption.apply {
                            availableDataList = list
                            // Inside apply, the name priceLevel refers to the option's own
                            // property, which is why the ticket's value is read explicitly from
                            // myTicket.
                            priceLevel = myTicket.priceLevel
                            if (myTicket is PurchasedMyTicket) {
                                // For a purchased ticket, the instance with the same area number
                                // is preselected. If none matches, actualData becomes null.
                                actualData = list.firstOrNull { productInstance ->
                                    productInstance.areaNumber == myTicket.areaNumber
                                }
                            }
                        }
                    }

                    productOptionList.add(
                        copyProductOption
                    )
                }
                else -> {}
            }
        }


        // There is no fallback here, so the rebuilt product has no children when none supports the
        // ticket's price level.
        val childProductsOnPriceLevel =
            filterChildProductsBasedOnPriceLevel(priceLevel, originalProduct)

        val finalProduct = originalProduct.copy(
            configurableOptions = productOptionList,
            customRequiredOptions = emptyList(),
            customOptionalOptions = emptyList(),
            childProducts = childProductsOnPriceLevel
        )

        return Pair(
            finalProduct,
            null
        )
    }

    /**
     * checks the permissions, then for a direct purchase requests the zones of the selected start stop,
     * fills the origin zone options with the zone names and requests the stop tariff
     * to fill the available price levels
     * sets the selected child if possible
     */
    override suspend fun validateProduct(
        product: Product,
        isDirectPurchase: Boolean,
        personalizationBackend: PersonalizationBackend?,
        efaBackend: EFA?,
        loginParameters: LoginParameters?
    ): BelteriaError? {
        //check permission
        loginParameters?.let { loginParameters ->
            checkPermissions(product, loginParameters, personalizationBackend)?.let {
                // A permission error ends validation at once. Permissions are only checked when
                // login parameters are given.
                return it
            }
        }

        // Outside a direct purchase only permissions are checked, and no backend requests are
        // made.
        if (!isDirectPurchase) {
            return null
        } else {
            val priceLevelProductOption =
                product.searchForProductOption("PriceLevel") as PriceLevelProductionOption?
            val dataProductOption =
                product.searchForProductOption("DateTime") as DateTimeProductOption?
            val stopZoneProductOption =
                product.searchForProductOption("StartStop") as StartStopProductOption?

            if (stopZoneProductOption == null ||
                priceLevelProductOption == null ||
                dataProductOption == null
            ) {
                // Without all three of the price level, date time and start stop options, no
                // stop-based checks can run, so only the child selection is done.
                setSelectedChild(product)
                return null
            } else {
                // requesting the backend for the selected/scanned date & stop
                val selectedStop = stopZoneProductOption.actualData
                // When no date is selected, a newly constructed DateTime is sent to the backend.
                val selectedDateTime = dataProductOption.actualData ?: DateTime()

                if (selectedStop == null) {
                    setSelectedChild(product)
                    return null
                }

                selectedStop.let { stop ->
                    val ticketingConfigurationProvider =
                        DefaultTicketingEfaNetworkProvider(efaBackend!!)

                    // The stop zone request takes the selected stop's id and the date. Its first
                    // argument is passed as null.
                    val (stopZoneRequestList, stopZoneRequestError) = ticketingConfigurationProvider.requestStopZone(
                        null,
                        stop.id, selectedDateTime
                    )

                    // A backend error is passed on. A null list without an error is treated as
                    // nothing to check, so only the child selection is done.
                    if (stopZoneRequestError != null) {
                        return stopZoneRequestError
                    } else if (stopZoneRequestList == null) {
                        setSelectedChild(product)
                        return null
                    }

                    // filtering the right entries
                    val matchedList =
                        stopZoneRequestList.filter { it.tariffAuthority.equals(product.tariff, true) }

                    // The tariff-filtered list decides only whether the stop supports this tariff
                    // at all. The zone strings below are built from every returned entry.
                    if (matchedList.isEmpty()) {
                        // product can not be bought cause requested stop has no zone with the tariff of the product
                        return TicketingError(TicketingErrorCodes.NotValidStop.code, "")
                    } else {

                        val originZoneNameProductOption =
                            product.searchForProductOption("OriginZoneName") as OriginZoneNameProductOption?
                        val originZoneIdProductOption =
                            product.searchForProductOption("OriginZoneId") as OriginZoneIdProductOption?

                        val convertedZoneNames =
                            stopZoneRequestList.flatMap { it.zones ?: listOf() }
                        // Example: zones ["101", "102"] give "101/102". An empty zone list gives
                        // null, which clears the option.
                        val finalZoneNames =
                            if (convertedZoneNames.isNotEmpty()) convertedZoneNames.joinToString(
                                separator = "/"
                            ) else null
                        // The id option gets the same slash-joined zone string as the name option.
                        val finalIDNames = if (convertedZoneNames.isNotEmpty()) {
                            convertedZoneNames.joinToString(separator = "/")
                        } else null

                        originZoneNameProductOption?.actualData = finalZoneNames
                        originZoneIdProductOption?.actualData = finalIDNames

                        // The stop tariff request uses the product's lowercased tariff, its EFA id
                        // as the ticket type, and the selected stop and date.
                        val (stopTariffRequest, stopTariffError) = ticketingConfigurationProvider.requestStopTariff(
                            tariff = product.tariff!!.lowercase(),
                            ticketType = product.efaId,
                            stopId = stop.id,
                            dateTime = selectedDateTime
                        )

                        if (stopTariffError != null) {
                            return stopTariffError
                        }

                        // Both a missing and an empty stop tariff response count as an invalid
                        // stop, because no price level could be offered.
                        if (stopTariffRequest == null) {
                            logger.error { "StopTariff response is null" }
                            return TicketingError(
                                TicketingErrorCodes.NotValidStop.code,
                                "StopTariff response is null"
                            )
                        }


                        if (stopTariffRequest.isEmpty()) {
                            logger.error { "StopTariff response is empty" }
                            return TicketingError(
                                TicketingErrorCodes.NotValidStop.code,
                                ""
                            )
                        }

                        // filling the available price levels
                        val priceLevels: MutableList<PriceLevel> = mutableListOf()

                        // Each stop tariff entry gives one level. Its short description is
                        // "level/relation", for example "3/City" for level "3" and relation
                        // "City", or empty when there is no relation name.
                        for (stopTariff: StopTariff in stopTariffRequest) {
                            priceLevels.add(
                                PriceLevel(
                                    value = stopTariff.priceLevelPublished!!,
                                    shortDescription = if (stopTariff.relationName.isNullOrEmpty()) "" else "${stopTariff.priceLevelPublished}/${stopTariff.relationName}",
                                )
                            )
                        }
                        // The freshly built list replaces any earlier levels, including a single
                        // fixed level set from a credit ticket.
                        priceLevelProductOption.availablePriceLevels = priceLevels

                        // When the stop offers exactly one level, it is selected automatically.
                        if (priceLevelProductOption.availablePriceLevels.size == 1) {
                            priceLevelProductOption.actualData =
                                priceLevelProductOption.availablePriceLevels.first()
                        }

                        if (priceLevelProductOption.actualData != null) {
                            // A selected level that the stop does not offer is an error only when
                            // the level is fixed. Otherwise it is cleared, so a level has to be
                            // chosen again.
                            if (!priceLevels.contains(priceLevelProductOption.actualData)) {
                                if (priceLevelProductOption.isFixed) {
                                    logger.error { "fixed price level is not available for the selected stop" }
                                    return TicketingError(
                                        TicketingErrorCodes.NotValidStop.code,
                                        ""
                                    )
                                } else {
                                    priceLevelProductOption.actualData = null
                                }
                            }
                        }

                        // The child is selected only after the zone and price level options have
                        // been updated, so the selection can use the new values.
                        setSelectedChild(product)
                    }
                }
            }
            // Null signals that the product is valid for purchase.
            return null
        }

    }

    /**
     * Keeps the children whose price level list contains the given level. The result is empty when
     * none does, and callers decide whether to fall back.
     */
    private fun filterChildProductsBasedOnPriceLevel(priceLevel: String, originalProduct: Product): List<ChildProduct> =
        originalProduct.childProducts.filter { it.priceLevels.contains(priceLevel) }


    /**
     * determines the active child product and requests its ticket details to set its price,
     * then adjusts the available credit for products with more than one credit
     */
    override suspend fun setUpActiveChildProduct(
        product: Product,
        isDirectPurchase: Boolean,
        efaBackend: EFA?,
        shopBackend: ShopBackend?,
        loginParameters: LoginParameters?,
        shoppingCart: ShoppingCart?
    ): BelteriaError? {
        // A direct purchase of a product without children uses a child built from the product
        // itself. It is priced from the main ticket detail's gross price when that detail exists.
        if (isDirectPurchase && product.childProducts.isEmpty()) {
            product.activeChildProduct = ChildProduct(
                efaId = product.efaId,
                name = product.name,
                ticketDetail = product.mainTicketDetail
            )
            product.mainTicketDetail?.let {
                product.activeChildProduct!!.price = Price(product.mainTicketDetail!!.priceBrutto)
            }
        } else {
            // The date time option supplies the order date for the ticket details request.
            val productPriceLevelOption =
                product.searchForProductOption("DateTime") as DateTimeProductOption?
            val (activeProduct, error) =
                if (isDirectPurchase || product.activeChildProduct == null)
                    // The active child is only computed for a direct purchase or when none is set
                    // yet. Otherwise both values are null and the existing child is used.
                    getActiveChildProduct(product)
                else null to null

            error?.let { return error }
            // In a direct purchase, a missing child means the chosen options match no child
            // product.
            if (isDirectPurchase && activeProduct == null)
                return TicketingError(
                    TicketingErrorCodes.NotValidCombination.code,
                    ""
                )

            logger.debug { "activechild result=${activeProduct?.toString()}" }

            // the ticket details are only requested if the active child product changes
            if (!isDirectPurchase || product.activeChildProduct?.efaId != activeProduct?.efaId) {

                // Outside direct purchase the existing active child is preferred. When neither
                // exists, no combination is available.
                val tmpActiveChild = if (!isDirectPurchase && (product.activeChildProduct != null)) product.activeChildProduct
                else activeProduct

                logger.debug { "tempactivechild !=null ->${tmpActiveChild!=null}" }
                // With neither an existing nor a computed child there is nothing to price, so the
                // combination is rejected.
                if (tmpActiveChild == null) return TicketingError(TicketingErrorCodes.NotValidCombination.code, "")

                val ticketingConfigurationProvider = DefaultTicketingEfaNetworkProvider(efaBackend!!)

                // requesting the backend for data
                val (mainTicketDetailRequest, requestError) = ticketingConfigurationProvider.requestTicketDetails(
                    tariff = product.tariff ?: "",
                    ticketId = tmpActiveChild.efaId,
                    dateTime = productPriceLevelOption?.getOrderDateTime() ?: DateTime()
                )

                if (requestError != null) {
                    // request ticket details failed, cant go on
                    return requestError
                }

                // The child's price is the gross price of the requested details, or 0.0 when no
                // details came back.
                val childProductFinal = tmpActiveChild.copy(
                    price = Price(mainTicketDetailRequest?.priceBrutto ?: 0.0),
                    ticketDetail = mainTicketDetailRequest
                )

                // The product's main ticket detail and its active child are replaced together, so
                // both describe the same ticket.
                product.mainTicketDetail = mainTicketDetailRequest
                product.activeChildProduct = childProductFinal
            }
        }

        if (product.activeChildProduct != null) {
            // products with more than one credit need their available credit adjusted
            if (product.totalCredit > 1) {
                checkAndAdjustAvailableCredit(
                    product = product, efaBackend = efaBackend!!,
                    shopBackend = shopBackend, loginParameters = loginParameters, shoppingCart = shoppingCart
                )
            }
        }

        // Null means the active child is set up without error.
        return null
    }
}
