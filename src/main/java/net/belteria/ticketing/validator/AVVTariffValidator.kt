/*
 * Supplies tariff-specific behaviour as a TariffValidator subclass: it builds product options from
 * blueprint JSON, maps product data forms and re-purchases back to catalog products, and validates
 * and prepares products before purchase. Option building runs through
 * generateConfigurableAndCustomProductOptions, which adds the price level, and
 * generateCustomProductOptions, which adds zone options plus options from a tariff-specific
 * generator. Descriptor triples are read as (price level, origin zone, target zone).
 * validateProduct uses these triples to derive the available target zones and the selected price
 * level from the chosen origin zone, then calls setSelectedChild. setUpActiveChildProduct then
 * picks the active child product, fetches its ticket details through the EFA network provider and
 * checks the available credit.
 */
package net.belteria.ticketing.validator

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonPrimitive
import net.belteria.common.error.BelteriaError
import net.belteria.common.util.DateTime
import net.belteria.efa.model.EFA
import net.belteria.ticketing.ChildProduct
import net.belteria.ticketing.DateTimeProductOption
import net.belteria.ticketing.OriginZoneIdProductOption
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
import net.belteria.ticketing.StartStopProductOption
import net.belteria.ticketing.TargetZoneIdProductOption
import net.belteria.ticketing.blueprint.ParentProductBlueprint
import net.belteria.ticketing.data.LoginParameters
import net.belteria.ticketing.data.ProductDataForm
import ticketing.data.TicketStop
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
 * Plugs into the TariffValidator template, overriding its option generation, product lookup,
 * repurchase, validation and child setup hooks.
 */
class AVVTariffValidator : TariffValidator() {
    /**
     * Compared case-insensitively against each product's tariff when matching catalog products in
     * getOriginalProduct and repurchaseProductFromMyTicket.
     */
    override val tariffKey = ""

    /**
     * Returns a fresh list that holds at most one price level option, filled by
     * addPriceLevelProductOption.
     */
    override fun generateConfigurableAndCustomProductOptions(
        blueprintObject: ParentProductBlueprint,
        blueprintListObject: JsonObject,
        isExternal: Boolean
    ): MutableList<ProductOption> {
        val productOptions = mutableListOf<ProductOption>()

        addPriceLevelProductOption(blueprintObject, blueprintListObject, productOptions)

        return productOptions
    }

    /**
     * Adds nothing when the blueprint list has no PriceLevel key; otherwise adds either a
     * descriptor-based option from the custom override or a default option built from the child
     * products' price levels.
     */
    private fun addPriceLevelProductOption(
        blueprintObject: ParentProductBlueprint,
        blueprintListObject: JsonObject,
        productOptions: MutableList<ProductOption>
    ) {
        if (blueprintListObject.containsKey("PriceLevel")) {
            var hasChilds = false

            // a custom descriptor override for PriceLevel replaces the default handling
            val customOverrideBlueprintJsonObject =
                blueprintObject.customOptionsRequiredBlueprint
            // When the blueprint has no custom options, or its PriceLevel entry is not a JSON
            // object, the override is skipped and the default handling below applies.
            val customOverrideObject = customOverrideBlueprintJsonObject?.get("PriceLevel")
            if (customOverrideObject is JsonObject) {
                // get the type of the custom override
                val type = if (customOverrideObject.containsKey("Type"))
                    // Type is read only when the key exists, so a missing Type leaves type null
                    // and the when below matches nothing.
                    customOverrideObject["Type"]!!.jsonPrimitive.content else null

                // get hidden - "Hidden" first, then "hidden" - if neither is set assume hidden = false
                val hidden = customOverrideObject["Hidden"]?.jsonPrimitive?.boolean
                    ?: customOverrideObject["hidden"]?.jsonPrimitive?.boolean ?: false

                // Any type other than descriptor, including null, falls through to the default
                // child-based handling after this block.
                when (type) {
                    // only descriptors are handled as custom override for price levels
                    "descriptor" -> {
                        // parse all descriptor options into a triple format
                        val ticketsClassTextSelectDescriptorListWithoutEmpty =
                            (customOverrideObject["Descriptor"] as JsonArray).map { it.jsonPrimitive.content }
                                .mapNotNull { stringDescriptor ->
                                    val splittedDescriptor =
                                        stringDescriptor.split(*charArrayOf())

                                    // Entries with fewer than three parts are dropped, and parts
                                    // beyond the third are ignored, so a four-part entry keeps
                                    // only its first three parts.
                                    if (splittedDescriptor.size >= 3) {
                                        Triple(
                                            splittedDescriptor[0],
                                            splittedDescriptor[1],
                                            splittedDescriptor[2]
                                        )
                                    } else {
                                        null
                                    }
                                }

                        // The available price levels stay empty here; validateProduct later
                        // derives the selected level from the descriptor triples instead.
                        productOptions.add(
                            PriceLevelProductionOption(
                                isVisible = !hidden,
                                availablePriceLevels = listOf(),
                                descriptor = ticketsClassTextSelectDescriptorListWithoutEmpty
                            )
                        )

                        // Returning here skips the default child-based option, so the method never
                        // adds two price level options.
                        return
                    }
                }
            }


            // without a price level type one option is built from the price levels of the child products
            val priceLevelObject = blueprintListObject["PriceLevel"]
            // A PriceLevel value that is not a JSON object, or one without a Type, yields null and
            // enables the default handling.
            val value = if (priceLevelObject is JsonObject)
                priceLevelObject["Type"]?.takeIf {
                    priceLevelObject.containsKey(
                        "Type"
                    )
                }?.jsonPrimitive?.content
            else null
            // Only an untyped PriceLevel gets the child-based option; a typed one adds nothing
            // here, and a descriptor type in the list is turned into zone options by
            // generateCustomProductOptions instead.
            if (value == null) {
                if (blueprintObject.childProducts.isNotEmpty()) {
                    for (child in blueprintObject.childProducts) {
                        // hasChilds becomes true as soon as any child has a non-empty price level
                        // list.
                        if (child.priceLevels != null && child.priceLevels!!.isNotEmpty()) {
                            hasChilds = true
                        }
                    }

                    if (hasChilds) {
                        // Each child maps to the pair (first level, last level), duplicate pairs
                        // are removed, and children without levels are dropped. Example: children
                        // with [A, B], [A, B] and [C] give (A, B), (A, B), (C, C), which reduces
                        // to PriceLevel(A, B) and PriceLevel(C, C).
                        val priceLevelsUnique = blueprintObject.childProducts.map {
                            Pair(
                                it.priceLevels?.firstOrNull(),
                                it.priceLevels?.lastOrNull() ?: ""
                            )
                        }.distinct().mapNotNull { pair ->
                            pair.first?.let { PriceLevel(it, pair.second) }
                        }
                        // The first unique price level is preselected, so the option starts with a
                        // value whenever at least one child has levels.
                        productOptions.add(
                            PriceLevelProductionOption(
                                availablePriceLevels = priceLevelsUnique,
                                actualData = priceLevelsUnique.firstOrNull()
                            )
                        )
                    }
                }
            }
        }
    }

    override fun generateCustomProductOptions(
        parentBlueprint: ParentProductBlueprint?,
        blueprintListObject: JsonObject,
        isExternal: Boolean
    ): MutableList<ProductOption> {
        val customProductOptions = mutableListOf<ProductOption>()
        // The generator is chosen by the parent's tariff; a null parent passes a null tariff.
        val productOptionGenerator = ProductOptionGenerator.getGenerator(parentBlueprint?.tariff)
        if (blueprintListObject.containsKey("PriceLevel")) {
            val priceLevel =
                (blueprintListObject["PriceLevel"] as JsonObject?)?.get("Type")?.jsonPrimitive?.content
            when (priceLevel) {
                "descriptor" -> {
                    // parse all descriptor options into a triple format
                    val descriptorList =
                        ((blueprintListObject["PriceLevel"] as JsonObject)["Descriptor"] as JsonArray).map { it.jsonPrimitive.content }
                            .mapNotNull { stringDescriptor ->
                                val splittedDescriptor = stringDescriptor.split(*charArrayOf())

                                if (splittedDescriptor.size >= 3) {
                                    Triple(
                                        splittedDescriptor[0],
                                        splittedDescriptor[1],
                                        splittedDescriptor[2]
                                    )
                                } else {
                                    null
                                }
                            }

                    // Origin zones are the distinct second parts. Example: triples (P1, 10, 20),
                    // (P2, 10, 30) and (P3, 11, 20) give origins [10, 11], with 10 preselected.
                    val availableOriginZones = descriptorList.map { it.second }.distinct()
                    customProductOptions.add(
                        OriginZoneIdProductOption(
                            availableZones = availableOriginZones,
                            actualData = availableOriginZones.firstOrNull(),
                            isVisible = true
                        )
                    )
                    // The target zone starts disabled and without zones; validateProduct fills and
                    // enables it once an origin zone is chosen.
                    customProductOptions.add(
                        TargetZoneIdProductOption(
                            isVisible = true,
                            isEnabled = false
                        )
                    )
                }
            }
        }
        // Each generator call returns null when its option does not apply, and only non-null
        // results are appended. The order is fixed: relation id, origin stop, date-time,
        // valid-until, product number, ticket holder.
        productOptionGenerator.generateRelationIdOption(blueprintListObject)?.let {
            customProductOptions.add(
                it
            )
        }

        productOptionGenerator.generateOriginStopOption(blueprintListObject)?.let {
            customProductOptions.add(
                it
            )
        }
        // isExternal is passed to the date-time generator and to none of the other generators.
        productOptionGenerator.generateDateTimeOption(
            blueprintListObject,
            isExternal
        )?.let { customProductOptions.add(it) }
        productOptionGenerator.generateValidUntilOption(blueprintListObject)?.let {
            customProductOptions.add(
                it
            )
        }
        productOptionGenerator.generateProductNumberOption(blueprintListObject)?.let {
            customProductOptions.add(
                it
            )
        }
        productOptionGenerator.generateTicketHolderOption(blueprintListObject)?.let {
            customProductOptions.add(
                it
            )
        }

        return customProductOptions
    }

    override fun getOriginalProduct(
        productDataForm: ProductDataForm,
        productList: List<Product>,
        isDirectPurchase: Boolean
    ): Product? {
        var product: Product? = null
        // An empty efaId makes the method return null without searching.
        if (productDataForm.efaId.isNotEmpty()) {
            // Only the part before the first hyphen is compared, so "1234-2" matches a product
            // with efaId "1234"; an id without a hyphen is used whole.
            val efaId = productDataForm.efaId.split("-")[0]
            // The first product in list order that matches both efaId and tariff wins.
            product = productList.firstOrNull { originalProduct ->
                originalProduct.efaId == efaId && originalProduct.tariff.equals(
                    tariffKey,
                    ignoreCase = true
                )
            }
        }

        return product
    }

    /**
     * Looks up the catalog product whose efaId equals the ticket's ticketClass and whose tariff
     * matches. It returns either that product rebuilt from the ticket's data or a
     * NoMatchingProduct error with a null product, never both.
     */
    override suspend fun repurchaseProductFromMyTicket(
        myTicket: MyTicket,
        originalProductList: List<Product>,
        efaBackend: EFA
    ): Pair<Product?, BelteriaError?> {
        val newProduct = originalProductList.find {
            it.efaId == myTicket.ticketClass && it.tariff.equals(
                tariffKey,
                ignoreCase = true
            )
        }
            ?: return Pair(
                null,
                ProductDataFormError(
                    ProductDataFormErrorCodes.NoMatchingProduct.code,
                    "There isn't a matching product"
                )
            )

        // Only the option types handled in the when below are carried over; any other option of
        // the catalog product is dropped from the result.
        val productOptions = mutableListOf<ProductOption>()

        newProduct.allProductOptions().forEach { productOption ->
            when (productOption) {
                is RelationIdStopZoneProductionOption -> {
                    productOptions.add(productOption.copy())
                }

                is DateTimeProductOption -> {
                    productOptions.add(productOption.copy())
                }

                is PriceLevelProductionOption -> {
                    // The price level is narrowed to the ticket's own level, which becomes the
                    // single available choice and is preselected.
                    productOptions.add(
                        productOption.copy(
                            availablePriceLevels = listOf(
                                PriceLevel(
                                    myTicket.priceLevel
                                )
                            ), actualData = PriceLevel(myTicket.priceLevel)
                        )
                    )
                }

                is RelationIdProductInstanceProductionOption -> {
                    productOptions.add(
                        productOption.copy().apply {
                            // One network request is made for each such option, with the tariff
                            // lowercased; when it returns null, the copied option keeps its copied
                            // instance data.
                            DefaultTicketingEfaNetworkProvider(efaBackend).requestProductInstance(
                                myTicket.priceLevel,
                                myTicket.ticketClass,
                                // the tariff is sent in lowercase
                                myTicket.tariff.lowercase()
                            )?.let {
                                // setting up product instances
                                availableDataList = it
                                // The ticket's price level is stored alongside the requested
                                // instances.
                                priceLevel = myTicket.priceLevel

                                // setting up actual data
                                if (myTicket is PurchasedMyTicket) {
                                    // Only purchased tickets preselect an instance, chosen by
                                    // matching areaNumber; if none matches, actualData becomes
                                    // null.
                                    actualData =
                                        availableDataList?.firstOrNull { it.areaNumber == myTicket.areaNumber }
                                }
                            }
                        }
                    )
                }

                is StartStopProductOption -> {
                    // A purchased ticket's origin becomes the start stop; any other ticket gets an
                    // empty TicketStop.
                    val productOptionCopy =
                        productOption.copy(
                            actualData = if (myTicket is PurchasedMyTicket) {
                                TicketStop(
                                    myTicket.origin,
                                    myTicket.originName
                                )
                            } else {
                                TicketStop("", "")
                            }
                        )
                    productOptions.add(productOptionCopy)
                }

                is PassengerInfoProductOption -> {
                    productOptions.add(productOption.copy())
                }

                is ProductNumberProductOption -> {
                    productOptions.add(productOption.copy())
                }

                is PassengerCountProductOption -> {
                    productOptions.add(
                        productOption.copy(
                            actualData =
                            // the passenger count is the last digit of the ticket id
                            if (myTicket is PurchasedMyTicket) {
                                // Subtracting '0' turns the digit character into its Int value, so
                                // a ticketId ending in "3" gives a passenger count of 3.
                                myTicket.ticketId[myTicket.ticketId.length - 1] - '0'
                            } else null
                        )
                    )
                }

                else -> {
                    // Nothing to do
                }
            }
        }

        // filter childProducts by priceLevel
        val allChildProductList = filterChildProductsBasedOnPriceLevel(
            myTicket.priceLevel,
            newProduct
        )

        // Custom required and optional options are cleared, so only the rebuilt configurable
        // options remain, and the child products are limited to those carrying the ticket's price
        // level.
        return Pair(
            newProduct.copy(
                configurableOptions = productOptions,
                customRequiredOptions = emptyList(),
                customOptionalOptions = emptyList(),
                childProducts = allChildProductList
            ), null
        )
    }

    /**
     * Filter the child products that contain the given price level.
     *
     * @param priceLevel selected price level
     * @param originalProduct original product with all valid child products
     */
    private fun filterChildProductsBasedOnPriceLevel(
        priceLevel: String,
        originalProduct: Product
    ): List<ChildProduct> {
        // Uses an exact string match against each child's price level list and may return an empty
        // list.
        return originalProduct.childProducts.filter {
            it.priceLevels.contains(
                priceLevel
            )
        }
    }

    /**
     * Validate the given product before we set up and prepare it.
     *
     * @return BelteriaError if the validation failed, otherwise null
     */
    override suspend fun validateProduct(
        product: Product,
        isDirectPurchase: Boolean,
        personalizationBackend: PersonalizationBackend?,
        efaBackend: EFA?,
        loginParameters: LoginParameters?
    ): BelteriaError? {
        // check permissions before actual validation
        loginParameters?.let { userLoginParameters ->
            checkPermissions(product, userLoginParameters, personalizationBackend)?.let {
                // A permission error is returned before any zone logic runs; without login
                // parameters no permission check happens.
                return it
            }
        }

        // check priceLevel-originZone-targetZone validation for origin and target zones and disable targetZone if not available
        if (isDirectPurchase) {
            // Options are looked up by key and cast, so a missing option becomes null and the zone
            // logic below is skipped.
            val priceLevelProductOption =
                product.searchForProductOption("PriceLevel") as PriceLevelProductionOption?
            val originZoneIdProductOption =
                product.searchForProductOption("OriginZoneId") as OriginZoneIdProductOption?
            val targetZoneIdProductOption =
                product.searchForProductOption("TargetZoneId") as TargetZoneIdProductOption?

            if (priceLevelProductOption?.descriptor != null && originZoneIdProductOption != null && targetZoneIdProductOption != null) {
                // The target zone is disabled first so that it stays disabled while no origin zone
                // is selected.
                targetZoneIdProductOption.isEnabled = false
                // check if we have an origin zone selected
                if (originZoneIdProductOption.actualData != null) {
                    // calculate target zone list filtered by origin zone
                    val availableTargetZones =
                        priceLevelProductOption.descriptor!!.filter { priceLevelSegment ->
                            priceLevelSegment.second == originZoneIdProductOption.actualData
                        }.map {
                            // Using the triples (P1, 10, 20), (P2, 10, 30) and (P3, 11, 20),
                            // origin 10 yields target zones [20, 30].
                            it.third
                        }

                    targetZoneIdProductOption.apply {
                        // set availableZones to current calculated list
                        availableZones = availableTargetZones

                        // enable field if filtered list is not empty
                        isEnabled = availableTargetZones.isNotEmpty()

                        // deselect current target zone if we don't have it in our available list
                        if (!availableZones!!.contains(actualData)) {
                            // A target that is no longer offered is replaced by the first
                            // available zone, or by null if none are offered. Example: origin 10
                            // with target 40 switches to 20, and the price level is cleared so it
                            // is derived again below.
                            actualData = availableZones!!.firstOrNull()

                            // reset the selected price level
                            priceLevelProductOption.actualData = null
                        }
                    }

                    // continue calculation for pricelevels if we have an origin and target zone
                    if (originZoneIdProductOption.actualData != null && targetZoneIdProductOption.actualData != null) {
                        // The first triple matching both the origin and the target zone decides
                        // the price level.
                        priceLevelProductOption.apply {
                            // set actual data for priceLevel with the matching actual origin and target zones
                            actualData = priceLevelProductOption.descriptor!!.first {
                                (it.second == originZoneIdProductOption.actualData &&
                                        it.third == targetZoneIdProductOption.actualData)
                            }.let {
                                // The triple's price level part is used for both PriceLevel
                                // arguments.
                                PriceLevel(it.first, it.first)
                            }
                        }
                    }
                }
            }

            // Runs for every direct purchase, even when the zone options are absent; non-direct
            // purchases never reach it.
            setSelectedChild(product)
        }

        // A non-direct purchase that passes the permission check always ends here with no error.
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
        // when direct purchase and no childProducts we take the main ticket detail as active child product
        if (isDirectPurchase && product.childProducts.isEmpty()) {
            // A synthetic child is built from the product's own efaId, name and main ticket
            // detail.
            product.activeChildProduct =
                product.run {
                    ChildProduct(
                        efaId = efaId,
                        name = name,
                        ticketDetail = mainTicketDetail
                    )
                }
            // A price is set only when the main ticket detail has a gross price; otherwise the
            // synthetic child keeps its default price.
            product.mainTicketDetail?.priceBrutto?.let { priceBrutto ->
                product.activeChildProduct!!.price = Price(total = priceBrutto)
            }
        } else {
            // The date-time option supplies the order time for the ticket detail request; without
            // it the current DateTime() is used.
            val dateTimeOption =
                product.searchForProductOption("DateTime") as DateTimeProductOption?

            val activeChildProductResult =
                // if we have a direct purchase we want always the best child product
                // if no active child product is set yet we also look for a valid child product
                if (isDirectPurchase || product.activeChildProduct == null) {
                    // getActiveChildProduct yields a pair of the best child and an error; for a
                    // non-direct purchase that already has an active child, the result stays null.
                    getActiveChildProduct(product)
                } else null


            // An error from the child search is returned before anything else changes.
            if (activeChildProductResult?.second != null) {
                return activeChildProductResult.second
            }

            // A direct purchase for which no child was found fails with NotValidCombination.
            if (isDirectPurchase && activeChildProductResult?.first == null) {
                return TicketingError(
                    TicketingErrorCodes.NotValidCombination.code,
                    ""
                )
            }

            // A non-direct purchase always requests ticket details again, while a direct purchase
            // does so only when the best child's efaId differs from the current active child's.
            logger.debug { "activechild result=${activeChildProductResult?.first?.toString()}" }
            // for a direct purchase whose active child product is unchanged only the credit check is left
            if (!isDirectPurchase || product.activeChildProduct?.efaId != activeChildProductResult?.first?.efaId) {
                // take the active child product either from the one provided before or from our given best child filter option
                // when we have a direct purchase we use our best child filter
                // when we have no active child yet we use our best child filter too
                // otherwise we use the provided active child of the product
                val tempActiveChildProduct = if (!isDirectPurchase && product.activeChildProduct != null)
                    // For a non-direct purchase the existing active child is kept, because
                    // getActiveChildProduct was not called in that case.
                    product.activeChildProduct
                else activeChildProductResult?.first
                logger.debug { "tempactivechild !=null ->${tempActiveChildProduct != null}" }
                if (tempActiveChildProduct == null) {
                    // Reached when a non-direct purchase had no active child and the search found
                    // none.
                    return TicketingError(TicketingErrorCodes.NotValidCombination.code, "")
                }

                // Ticket details are requested for the chosen child's efaId at the order time;
                // efaBackend must be non-null on this path.
                val ticketDetailData =
                    DefaultTicketingEfaNetworkProvider(efaBackend!!).requestTicketDetails(
                        product.tariff ?: "", tempActiveChildProduct.efaId,
                        dateTimeOption?.getOrderDateTime() ?: DateTime()
                    )

                // A detail error is returned before the product is changed, leaving its previous
                // detail and active child in place.
                if (ticketDetailData.second != null) {
                    return ticketDetailData.second
                } else {
                    // The main ticket detail and the active child are replaced together; a missing
                    // gross price gives a total of 0.0.
                    product.mainTicketDetail = ticketDetailData.first
                    product.activeChildProduct =
                        tempActiveChildProduct.copy(
                            price = Price(total = ticketDetailData.first?.priceBrutto ?: 0.0),
                            ticketDetail = ticketDetailData.first
                        )
                }
            }
        }

        // when the total credit is more than one we check and adjust the available credit
        // this is skipped while no active child product is set
        if (product.activeChildProduct != null && product.totalCredit > 1) {
            // The credit check runs only when totalCredit is above 1, so a product with a total
            // credit of 1 skips it and returns null. When the check runs, its result becomes the
            // method's result.
            return checkAndAdjustAvailableCredit(
                product,
                efaBackend!!,
                shopBackend,
                loginParameters,
                shoppingCart
            )
        }

        // Reaching this point means setup succeeded without any error.
        return null
    }
}
