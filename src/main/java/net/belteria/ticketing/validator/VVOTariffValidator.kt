/*
 * Applies one tariff's rules to ticket products. It builds price level and other options from
 * blueprints, turns incoming data forms into product copies with fixed options, and rebuilds
 * products from stored tickets. In direct purchases, repeated validateProduct calls walk a chain
 * of price level, origin zone, target zone and product number, asking the tariff service for zones
 * and clearing later links whenever an earlier one changes. The product seen on the previous call
 * is kept in lastValidatedProduct, so change detection depends on calls arriving in order.
 * setUpActiveChildProduct then resolves the child product and ticket details, and
 * getBasicTicketDetails only reads the detail it stored.
 */
package net.belteria.ticketing.validator

import kotlinx.serialization.json.JsonObject
import net.belteria.common.error.BelteriaError
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601Formatter
import net.belteria.efa.model.EFA
import net.belteria.ticketing.AuthorizationPermissionProductionOption
import net.belteria.ticketing.ChildProduct
import net.belteria.ticketing.DateTimeProductOption
import net.belteria.ticketing.EndStopProductOption
import net.belteria.ticketing.OriginZoneIdProductOption
import net.belteria.ticketing.PassengerInfoProductOption
import net.belteria.ticketing.Price
import net.belteria.ticketing.PriceLevel
import net.belteria.ticketing.PriceLevelProductionOption
import net.belteria.ticketing.Product
import net.belteria.ticketing.ProductDescription
import net.belteria.ticketing.ProductNumberProductOption
import net.belteria.ticketing.ProductOption
import net.belteria.ticketing.StartStopProductOption
import net.belteria.ticketing.TargetZoneIdProductOption
import net.belteria.ticketing.ValidUntilProductOption
import net.belteria.ticketing.blueprint.ParentProductBlueprint
import net.belteria.ticketing.data.LoginParameters
import net.belteria.ticketing.data.ProductDataForm
import net.belteria.ticketing.data.TicketDetail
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
 * Keeps mutable state in lastValidatedProduct, so one instance remembers the previous validation
 * across calls and calls for different products interleave on the same memory.
 */
class VVOTariffValidator(): TariffValidator() {

    /**
     * Compared case-insensitively against product tariffs in getOriginalProduct and
     * repurchaseProductFromMyTicket.
     */
    override val tariffKey: String = "vvo"
    /**
     * Baseline for change detection in validateProduct: each option's actualData is compared with
     * the same option on this product, and it is replaced at every non-error exit of the
     * direct-purchase path; null before the first call, so the first call treats every option as
     * changed.
     */
    var lastValidatedProduct: Product? = null

    /**
     * Adds at most one option, a price level choice, and only when the blueprint list has a
     * "PriceLevel" key and at least one child product carries price levels; otherwise the result
     * is empty.
     */
    override fun generateConfigurableAndCustomProductOptions(blueprintObject: ParentProductBlueprint, blueprintListObject: JsonObject, isExternal: Boolean): List<ProductOption> {
        val customAndConfigurableProductOptions = mutableListOf<ProductOption>()

        val isPricelevelAvailableOnChildProducts =
            if (blueprintObject.childProducts.isNotEmpty())
                // An empty child list yields false without evaluating any, which the else branch
                // makes explicit.
                blueprintObject.childProducts.any { !it.priceLevels.isNullOrEmpty() }
            else false

        if (blueprintListObject.containsKey("PriceLevel") && isPricelevelAvailableOnChildProducts) {
            // Each child's list is read as value first, text last, e.g. ["16", "2 Tarifzonen"]
            // gives value "16" and text "2 Tarifzonen"; a one-element list ["16"] gives "16" for
            // both; a child with no levels gives (null, "") and is dropped by mapNotNull. distinct
            // runs on the pairs, so two children sharing a level collapse into one entry.
            val priceLevels = blueprintObject.childProducts
                .map { childProduct ->
                    val priceLevel = childProduct.priceLevels?.firstOrNull()
                    val priceLevelText = childProduct.priceLevels?.lastOrNull() ?: ""
                    return@map Pair(priceLevel, priceLevelText)
                }
                .distinct()
                .mapNotNull { pair -> pair.first?.let { PriceLevel(it, pair.second) } }
            // The first distinct level becomes the preselected value; if all children had null
            // levels the list is empty and actualData is null.
            customAndConfigurableProductOptions.add(
                PriceLevelProductionOption(
                    availablePriceLevels = priceLevels,
                    actualData = priceLevels.firstOrNull()))
        }

        return customAndConfigurableProductOptions
    }

    /**
     * Options come from the generator chosen by the parent's tariff, which may be null when no
     * parent is given; each generator call returns null when it has nothing to add, and only
     * non-null results are kept, in this fixed order.
     */
    override fun generateCustomProductOptions(parentBlueprint: ParentProductBlueprint?, blueprintListObject: JsonObject, isExternal: Boolean): List<ProductOption> {
        val customAndConfigurableProductOptions = mutableListOf<ProductOption>()

        val productOptionGenerator = ProductOptionGenerator.getGenerator(parentBlueprint?.tariff)
        // The origin zone, target zone and origin stop options are always generated as
        // non-external, while the date-time option receives the caller's isExternal flag.
        productOptionGenerator.generateOriginZoneIdOption(blueprintListObject, false)?.apply { customAndConfigurableProductOptions.add(this) }
        productOptionGenerator.generateTargetZoneIdOption(blueprintListObject, false)?.apply { customAndConfigurableProductOptions.add(this) }
        productOptionGenerator.generateOriginStopOption(blueprintListObject, false)?.apply { customAndConfigurableProductOptions.add(this) }
        productOptionGenerator.generateDateTimeOption(blueprintListObject, isExternal)?.apply { customAndConfigurableProductOptions.add(this) }
        productOptionGenerator.generateValidUntilOption(blueprintListObject)?.apply { customAndConfigurableProductOptions.add(this) }
        productOptionGenerator.generateProductNumberOption(blueprintListObject)?.apply { customAndConfigurableProductOptions.add(this) }
        productOptionGenerator.generateTicketHolderOption(blueprintListObject)?.apply { customAndConfigurableProductOptions.add(this) }

        return customAndConfigurableProductOptions
    }

    /**
     * Resolves the catalogue product a data form refers to; isDirectPurchase is not used here.
     */
    override fun getOriginalProduct(productDataForm: ProductDataForm, productList: List<Product>, isDirectPurchase: Boolean): Product? {
        // Only the part before the first underscore is matched, e.g. "15012_3" becomes "15012"; an
        // id without underscore is used whole, and an empty id skips the search and returns null.
        val orgProductEfaId = productDataForm.efaId.split("_")[0]
        var foundProduct: Product? = null
        if (orgProductEfaId.isNotEmpty()) {
            // First, iterate through parent products (that have child product lists)
            foundProduct = productList.firstOrNull { it.childProducts.any{ childProduct -> childProduct.efaId == orgProductEfaId } }
            if (foundProduct == null) {
                // If parent product is not found, check the top level products
                for (product in productList) {
                    // Accepts an exact id or a prefix match, so a product with efaId "150" matches
                    // form id "15012"; the first product in list order that also has this tariff
                    // wins.
                    if (product.efaId == orgProductEfaId || orgProductEfaId.startsWith(product.efaId)) {
                        if (product.tariff.equals(tariffKey, ignoreCase = true)) {
                            foundProduct = product
                            break
                        }
                    }
                }
            }
        }
        return foundProduct
    }

    /**
     * Checks all dataforms and the responsible product amongst the available ones.
     * @param productDataForm
     * @param originalTripResultsProductList
     * @return Pair<Product?, BelteriaError?>
     */
    override suspend fun validateProductDataForm(
        productDataForm: ProductDataForm,
        originalTripResultsProductList: List<Product>,
        productDescriptions: Map<String, ProductDescription>,
        efa: EFA
    ): Pair<Product?, BelteriaError?> {
        // Checks run in this order and the first failure is returned: empty efa id, no matching
        // product, area restriction, use quota, then each option in turn.
        if (productDataForm.efaId.isEmpty()) {
            return Pair(null, ProductDataFormError(ProductDataFormErrorCodes.NotValidEfaId.code, "Efa id is not valid"))
        }

        val foundProduct = getOriginalProduct(productDataForm, originalTripResultsProductList, false)
            ?: return Pair(null, ProductDataFormError(ProductDataFormErrorCodes.NoMatchingProduct.code, "There isn't a matching product"))

        // A product without a restriction accepts any form; one with a restriction needs the
        // form's value to match ignoring case, and a null form value fails the match.
        if (foundProduct.areaRestriction != null && !foundProduct.areaRestriction.equals(productDataForm.areaRestriction, ignoreCase = true)) {
            return Pair(null, ProductDataFormError(ProductDataFormErrorCodes.AreaRestrictionNotMet.code, "The area restriction of the data form does not match the product's restriction"))
        }

        val updatedProductOptionList = mutableListOf<ProductOption>()

        // The same merged option list is passed to the use quota check and walked below, so every
        // option is checked against the form before any result is built.
        val mergedProductOptions = foundProduct.allProductOptions()
        hasRequiredChildProductData(productDataForm, mergedProductOptions)?.let { err ->
            return Pair(null, err)
        }

        // Rebuilds the options as fixed copies filled from the form; option types not listed in
        // the when are dropped from the result, even though they passed the data check.
        for (productOption in mergedProductOptions) {
            val productOptionValidationResult = hasRequiredProductOptionData(productOption, productDataForm)
            if (productOptionValidationResult.first) {
                when (productOption) {
                    is DateTimeProductOption -> {
                        // A FIXED_NOW option is copied unchanged; any other type is pinned to
                        // validFrom by setting actual, initial, earliest and latest dates to the
                        // same instant, so the date can no longer be moved.
                        if ((productOption.type == DateTimeProductOption.Type.FIXED_NOW))
                            updatedProductOptionList.add(productOption.copy())
                        else {
                            val productOptionDate = ISO8601Formatter.parse(productDataForm.validFrom)
                            updatedProductOptionList.add(
                                productOption.copy(
                                    type = productOption.type,
                                    isFixed = true,
                                    actualData = productOptionDate,
                                    earliestDate = productOptionDate,
                                    latestDate = productOptionDate,
                                    initialData = productOptionDate
                                )
                            )
                        }
                    }
                    is ValidUntilProductOption -> {
                        updatedProductOptionList.add(productOption.copy())
                    }
                    is PriceLevelProductionOption -> {
                        // The display text comes from the full form efaId, suffix included, and
                        // the form's price level code; an unknown code gives an empty name.
                        val name =
                            customizePriceLevelText(productDataForm.efaId, productDataForm.priceLevel)
                        val priceLevel = PriceLevel(productDataForm.priceLevel, name)

                        // The available list is narrowed to the single form level, so the choice
                        // is locked to it.
                        updatedProductOptionList.add(
                            productOption.copy(
                                isFixed = true,
                                availablePriceLevels = listOf(
                                    PriceLevel(
                                        productDataForm.priceLevel,
                                        name
                                    )
                                ),
                                actualData = priceLevel,
                                initialData = priceLevel
                            )
                        )
                    }
                    is StartStopProductOption -> {
                        updatedProductOptionList.add(
                            productOption.copy(
                                isFixed = true,
                                initialData = productDataForm.originStop,
                                actualData = productDataForm.originStop
                            )
                        )
                    }
                    is EndStopProductOption -> {
                        updatedProductOptionList.add(
                            productOption.copy(
                                isFixed = true,
                                initialData = productDataForm.destinationStop,
                                actualData = productDataForm.destinationStop
                            )
                        )
                    }
                    is OriginZoneIdProductOption -> {
                        // Builds "name;id" from the first area of the first relation key, e.g.
                        // name "Zone A" and id "7" give "Zone A;7"; a missing or empty name gives
                        // just "7", and no relation key at all gives an empty string.
                        val areaName = if (!productDataForm.relationKeys.firstOrNull()?.areas?.firstOrNull()?.name.isNullOrEmpty()) {
                            "${productDataForm.relationKeys.firstOrNull()?.areas?.firstOrNull()?.name};"
                        } else ""
                        val zoneId = "${areaName}${productDataForm.relationKeys.firstOrNull()?.areas?.firstOrNull()?.id ?: ""}"

                        updatedProductOptionList.add(
                            productOption.copy(
                                isFixed = true,
                                initialData = zoneId,
                                actualData = zoneId
                            )
                        )
                    }
                    is ProductNumberProductOption -> {
                        updatedProductOptionList.add(
                            productOption.copy(
                                isFixed = true,
                                initialData = productDataForm.productNumber,
                                actualData = productDataForm.productNumber
                            )
                        )
                    }
                    is AuthorizationPermissionProductionOption -> {
                        updatedProductOptionList.add(productOption.copy())
                    }
                    is PassengerInfoProductOption -> {
                        updatedProductOptionList.add(productOption.copy())
                    }
                    else -> {}
                }
            } else {
                // The first option that fails its data check ends validation with that option's
                // error; later options are not examined.
                return Pair(null, productOptionValidationResult.second)
            }
        }

        // Only a product with exactly one child uses that child's name; with zero or several
        // children the form's ticket name is used instead.
        val singleChildProduct = if (foundProduct.childProducts.size == 1) foundProduct.childProducts.firstOrNull() else null

        val ticketPrice = productDataForm.price
        val ticketName = if (singleChildProduct != null) singleChildProduct.name else productDataForm.ticketName
        val ticketDetails = TicketDetail(relationKeys = productDataForm.relationKeys)

        // The same underscore-stripped id used for product lookup keys the description map and
        // becomes the child's efaId.
        val ticketEfaIdDescription = productDataForm.efaId.split("_")[0]

        // Missing entries give empty strings, which fall back to the found product's descriptions
        // through ifEmpty below.
        val ticketDescription = if (productDescriptions.containsKey(ticketEfaIdDescription)) productDescriptions[ticketEfaIdDescription]!!.description else ""
        val ticketShortDescription = if (productDescriptions.containsKey(ticketEfaIdDescription)) productDescriptions[ticketEfaIdDescription]!!.shortDescription else ""

        val areaNumberUse = productDataForm.areaNumber

        // The child is assembled from form data, so price, passenger count, quota and area number
        // come from the form, not from the catalogue product.
        val childProduct = ChildProduct(
            efaId = ticketEfaIdDescription,
            description = ticketDescription.ifEmpty { foundProduct.description },
            name = if (ticketName.isNullOrEmpty()) foundProduct.name else ticketName,
            shortDescription = ticketShortDescription.ifEmpty { foundProduct.shortDescription },
            priceLevels = listOf(productDataForm.priceLevel),
            price = Price(ticketPrice),
            ticketDetail = ticketDetails,
            areaNumber = areaNumberUse,
            numberOfPassenger = productDataForm.passengerCount,
            useQuota = productDataForm.useQuota,
        )

        // The returned copy carries only the rebuilt fixed options, with both custom option lists
        // cleared, and the new child set as active child with its ticket detail also used as the
        // main detail.
        return Pair(foundProduct.copy(configurableOptions = updatedProductOptionList, customRequiredOptions = emptyList(), customOptionalOptions = emptyList(), activeChildProduct = childProduct, mainTicketDetail = ticketDetails), null)
    }

    /**
     * Maps a price level code to a display text, using the efa id only to choose among texts for
     * codes "12" and "18"; any other code yields an empty string.
     */
    private fun customizePriceLevelText(efaIdNumber: String, priceLevelText: String): String {
        val newPriceLevelText = when (priceLevelText) {
            "12" -> {
                // Check first if the efa Id is one of the listed ones
                when (efaIdNumber) {
                    in listOf("15012", "15212", "20212" , "20312" , "20512", "25512", "20412") -> "1 Tarifzone"
                    else -> {
                        // Check if we have a 102 one
                        if (efaIdNumber.startsWith("102")) {
                            "1 Tarifzone"
                        } else {
                            // Check if we have a 103 one
                            if (efaIdNumber.startsWith("103")) "Tarifzone Dresden" else "1 Tarifzone (außer Tarifzone Dresden)"
                        }
                    }
                }
            }
            "14" -> "Tarifzone Dresden"
            "16" -> "2 Tarifzonen"
            "18" -> {
                // Only the five listed ids get the first text for code "18"; every other id,
                // prefixes included, gets "3 Tarifzonen".
                when (efaIdNumber) {
                    in listOf("30018", "30218", "30518", "35018", "35218") -> "1 Tarifzone und umliegende"
                    else -> {
                        "3 Tarifzonen"
                    }
                }
            }
            "20" -> "VVO-Verbundraum"
            else -> ""
        }
        return newPriceLevelText
    }


    /**
     * Rebuilds a purchasable product from a stored ticket; efaBackend is not used here.
     */
    override suspend fun repurchaseProductFromMyTicket(
        myTicket: MyTicket,
        originalProductList: List<Product>,
        efaBackend: EFA
    ): Pair<Product?, BelteriaError?> {

        // Requires an exact match between the ticket class and a product efaId with this tariff;
        // unlike getOriginalProduct there is no prefix or child lookup.
        val orgProduct =
            originalProductList.find { it.efaId == myTicket.ticketClass && it.tariff.equals(tariffKey, ignoreCase = true) }
                ?: return Pair(
                    null,
                    ProductDataFormError(
                        ProductDataFormErrorCodes.NoMatchingProduct.code,
                        "There isn't a matching product"
                    )
                )

        val availableProductOptions = mutableListOf<ProductOption>()
        val originalMergedProductOptionList = orgProduct.allProductOptions()

        /**
         * add fixed values only ( like in validate function )
         */
        originalMergedProductOptionList.forEach { productOption ->
            when (productOption) {
                is DateTimeProductOption -> {
                    availableProductOptions.add(
                        productOption.copy()
                    )
                }
                is PriceLevelProductionOption -> {
                    // Both the chosen level and the list of choices are narrowed to the ticket's
                    // level, built from the code alone without a display text.
                    availableProductOptions.add(
                        productOption.copy(
                            actualData = PriceLevel(myTicket.priceLevel),
                            availablePriceLevels = listOf(PriceLevel(myTicket.priceLevel))
                        )
                    )
                }
                is StartStopProductOption -> {
                    // Only a purchased ticket carries an origin; any other MyTicket gets a stop
                    // with empty id and name.
                    val originStop = if(myTicket is PurchasedMyTicket) myTicket.origin else ""
                    val originName = if(myTicket is PurchasedMyTicket) myTicket.originName else ""

                    availableProductOptions.add(
                        productOption.copy(
                            actualData = TicketStop(id = originStop, name = originName),
                        )
                    )
                }
                is ProductNumberProductOption -> {
                    availableProductOptions.add(
                        productOption.copy()
                    )
                }
                is PassengerInfoProductOption -> {
                    availableProductOptions.add(
                        productOption.copy()
                    )
                }
                else -> {}
            }
        }
        // Children are narrowed to the ticket's price level; the result may be empty when no child
        // lists that level.
        val childProductList = filterChildProductsBasedOnPriceLevel(myTicket.priceLevel, orgProduct)

        val enabledProduct = orgProduct.copy(
            childProducts = childProductList,
            configurableOptions = availableProductOptions,
            customRequiredOptions = emptyList(),
            customOptionalOptions = emptyList()
        )
        return Pair(enabledProduct, null)
    }

    /**
     * Keeps children whose price level list contains the exact code, e.g. "16" keeps a child with
     * ["16", "2 Tarifzonen"]; the check compares whole entries, so a child whose text happens to
     * equal the code also passes.
     */
    private fun filterChildProductsBasedOnPriceLevel(
        priceLevel: String,
        originalProduct: Product
    ): List<ChildProduct> {
        return originalProduct.childProducts.filter { it.priceLevels.contains(priceLevel) }
    }

    /**
     * checks if use quota isn't less than 1
     */
    override fun hasRequiredChildProductData(
        productDataForm: ProductDataForm,
        usableProductOptions: List<ProductOption>
    ): BelteriaError? {

        // Only the quota is checked and the option list is ignored; zero or a negative quota
        // fails.
        if (productDataForm.useQuota < 1) {
            return ProductDataFormError(
                ProductDataFormErrorCodes.UseQuotaIsLessThanOne.code,
                "Use quota cannot be less than 1"
            )
        }

        return null
    }

    override suspend fun validateProduct(
        product: Product,
        isDirectPurchase: Boolean,
        personalizationBackend: PersonalizationBackend?,
        efaBackend: EFA?,
        loginParameters: LoginParameters?
    ): BelteriaError? {

        // Non-direct purchases pass unchecked and leave lastValidatedProduct as it was.
        if(!isDirectPurchase) return null

        // Runs before the lookups below because product.selectedChild supplies the ticket id for
        // the tariff requests.
        setSelectedChild(product)
        // Find relevant product options
        val ticketProductNumberOption = product.searchForProductOption("ProductNumber") as ProductNumberProductOption?
        val priceLevelOption = product.searchForProductOption("PriceLevel") as PriceLevelProductionOption?
        val previousPriceLevelOption = lastValidatedProduct?.searchForProductOption("PriceLevel") as PriceLevelProductionOption?

        val startStopPointOption = product.searchForProductOption("StartStop") as StartStopProductOption?
        val zoneIdOriginOption = product.searchForProductOption("OriginZoneId") as OriginZoneIdProductOption?
        val previousZoneIdOriginOption = lastValidatedProduct?.searchForProductOption("OriginZoneId") as OriginZoneIdProductOption?
        val zoneIdTargetOption = product.searchForProductOption("TargetZoneId") as TargetZoneIdProductOption?
        val previousTargetZoneIdOption = lastValidatedProduct?.searchForProductOption("TargetZoneId") as TargetZoneIdProductOption?
        val dateTimeOption = product.searchForProductOption("DateTime") as DateTimeProductOption?

        // Check if the PriceLevel product option has changed actual date
        // If yes reset the product number because it can't be still valid
        if (priceLevelOption?.actualData != previousPriceLevelOption?.actualData) {
            // Compared through the previous product, so on the first call any non-null level
            // counts as changed and clears the product number.
            ticketProductNumberOption?.actualData = null
        }

        //first check for priceLevelOption, and that's all, ticketProductNumberOption is unknown yet
        // Always check if we have a price level option
        if (priceLevelOption?.actualData == null) {
            // Without a chosen price level nothing else in the chain can be derived, so the
            // product is only remembered as the new baseline.
            lastValidatedProduct = product
            // Everything is validated, early return
            return null
        }

        // We have a price Level, we check for the zoneId related fields from now
        // No need to check for the other, they are handled generically
        if(zoneIdOriginOption == null) {
            // Products without an origin zone option stop here, after the price level change
            // handling above.
            lastValidatedProduct = product
            return null
        }

        // Determine the selected price level
        val selectedPriceLevel = priceLevelOption.actualData!!.value

        // First case: we don't have any zone id origin, no reason to check for its correctness
        // Second case: the price level changed so we try to check for a new zone id origin using the previously selected price level
        if (zoneIdOriginOption.availableZones.isNullOrEmpty() || (priceLevelOption.actualData != previousPriceLevelOption?.actualData)) {
            // Reset the whole chain of zones
            startStopPointOption?.actualData = null
            // The stop, target zone and product number all depend on the origin zone, so they are
            // cleared before new origin zones are requested.
            zoneIdTargetOption?.actualData = null
            zoneIdTargetOption?.availableZones = null
            ticketProductNumberOption?.actualData = null
            // This path needs a non-null efaBackend and product tariff; the non-null assertions
            // throw otherwise.
            val efaNetworkProvider = DefaultTicketingEfaNetworkProvider(efaBackend!!)
            // Asks for the origin areas valid for the selected level, ticket and date, falling
            // back to a new DateTime when no date is set and to an empty ticket id when no child
            // is selected.
            val result = efaNetworkProvider.requestTariffArea(
                tariff = product.tariff!!,
                dateTime = dateTimeOption?.actualData ?: DateTime(),
                ticketID = product.selectedChild?.efaId ?: "",
                priceLevel = selectedPriceLevel
            )
            // A null list leaves the origin zones as they were; the error part of this first
            // result is not read.
            val productDataList = result.first
            if (productDataList != null) {
                //  Price level "12" also covers 'Tarifzone Dresden' (area id 10),
                //  skip that area if price level "14" is available
                val productDataListFiltered = if (
                    selectedPriceLevel == "12" && priceLevelOption.availablePriceLevels.find { it.value == "14" } != null
                )  productDataList.filterNot {//remove Tarifzone Dresden
                    // Each entry must have at least one relation key with at least one area and an
                    // id, or the assertions throw.
                    val areaId = it.relationKeys!!.first().areas!!.first().id
                    areaId == "10"
                }
                else productDataList

                // Check the repsonse
                zoneIdOriginOption.availableZones = productDataListFiltered.map {
                    // Zones use the same "name;id" form as the data form path, e.g. name "Zone A"
                    // and id "7" give "Zone A;7", so the id can be recovered by splitting on ";".
                    val name = it.relationKeys!!.first().areas!!.first().name!!
                    val id = it.relationKeys.first().areas!!.first().id!!
                    "$name" + ";" + "$id"
                }
                // An empty origin takes the first available zone, a kept origin stays if still
                // offered, and an origin no longer offered is cleared.
                if(zoneIdOriginOption.actualData.isNullOrEmpty()) {
                    zoneIdOriginOption.actualData = zoneIdOriginOption.availableZones?.firstOrNull()
                } else if (!zoneIdOriginOption.availableZones!!.contains(zoneIdOriginOption.actualData)) {
                    logger.debug { "Origin zone is not part of the available zones" }
                    // actual data does not match available Zones
                    // just recover by setting actual data null
                    zoneIdOriginOption.actualData = null
                }
            }
        }
        // Check if the origin zone option has changed actual date
        // If yes reset the target zone and product number because they can't be still valid
        if (zoneIdOriginOption.actualData != previousZoneIdOriginOption?.actualData) {
            // Also fires right after the origin was newly picked or cleared above, so a fresh
            // origin always discards the old target and product number.
            zoneIdTargetOption?.actualData = null
            ticketProductNumberOption?.actualData = null
        }
        // Perform validation of target zone only if we have both a target zone option and an origin zone
        if(zoneIdTargetOption == null || zoneIdOriginOption.actualData.isNullOrEmpty()) {
            // Either target zone option does not exist or origin zone is empty
            // In this case there is no reason to go any further!
            // jump to common enabled control
        } else {
            // Target zones are requested again when none are known or the origin moved since the
            // last validated product.
            if (zoneIdTargetOption.availableZones.isNullOrEmpty()
                || zoneIdOriginOption.actualData != previousZoneIdOriginOption?.actualData // Origin zone has changed value, need to reevaluate target zone
            ) {
                val efaNetworkProvider = DefaultTicketingEfaNetworkProvider(efaBackend!!)
                // Takes the id after the last separator, e.g. "Zone A;7" gives "7"; a value
                // without ";" is passed whole.
                val selectedZoneIdFromOrigin = zoneIdOriginOption.actualData?.split(";")?.lastOrNull()
                val result = efaNetworkProvider.requestTariffArea(
                    tariff = product.tariff!!,
                    dateTime = dateTimeOption?.actualData ?: DateTime(),
                    ticketID = product.selectedChild?.efaId ?: "",
                    priceLevel = selectedPriceLevel,
                    startTariffArea = selectedZoneIdFromOrigin
                )
                // Errors from the target request end validation without updating
                // lastValidatedProduct, so the next call compares against the older baseline.
                val errorResult = result.second
                if (errorResult != null) {
                    return errorResult
                }
                val productDataList = result.first

                if (productDataList != null) {
                    // Check the response
                    zoneIdTargetOption.availableZones = productDataList.map {
                        // Targets come from the last area of the first relation key, unlike
                        // origins, which use the first area.
                        val name = it.relationKeys!!.first().areas!!.last().name!!
                        val id = it.relationKeys.first().areas!!.last().id!!
                        "$name" + ";" + "$id"
                    }
                    // The target is always reset to the first offered zone after a new request,
                    // replacing any earlier choice; an empty list leaves it null.
                    zoneIdTargetOption.actualData = zoneIdTargetOption.availableZones?.firstOrNull()
                }
            }
            // Check if the target zone option has changed actual date
            // If yes reset the product number because it can't be still valid
            if (zoneIdTargetOption.actualData != previousTargetZoneIdOption?.actualData) {
                // A changed target, including one just set by the request above, means the product
                // number must be looked up again.
                ticketProductNumberOption?.actualData = null
            }
        }
        // Common EnabledControl
        // Once we got through, we have a fully filled zone chain, independently on the price level
        // so we enable and stop the validation of options
        startStopPointOption?.isEnabled = (zoneIdOriginOption.actualData != null  && (zoneIdTargetOption == null || zoneIdTargetOption.actualData != null))
        // Stored at the end so the next call compares its options against this state.
        lastValidatedProduct = product
        return null
    }

    /**
     * Works on the product in place: it fills the product number and valid-until options and sets
     * mainTicketDetail and activeChildProduct, which getBasicTicketDetails and getBasicTicketId
     * read later.
     */
    override suspend fun setUpActiveChildProduct(
        product: Product,
        isDirectPurchase: Boolean,
        efaBackend: EFA?,
        shopBackend: ShopBackend?,
        loginParameters: LoginParameters?,
        shoppingCart: ShoppingCart?
    ): BelteriaError? {

        // A direct purchase without child products only gets the credit check below
        if (!isDirectPurchase || product.childProducts.isNotEmpty()) {

            // 1st step: request the TicketDetails from the tariff service
            // 2nd step: if the time validity is MULTIUNITS, request them again with the ProductID of the first result
            var ticketDetail: TicketDetail?
            var tempActiveChild: ChildProduct? = null

            // Direct purchases always search anew; other purchases search only when no active
            // child is set yet.
            if ( isDirectPurchase || product.activeChildProduct == null) {

                logger.debug { "Looking for the active child product" }

                // A returned error ends the setup at once; a missing child is an error only for
                // direct purchases.
                val findProductResult = getActiveChildProduct(product)

                findProductResult.second?.apply {
                    return this
                }

                // A direct purchase needs an active child product
                if(isDirectPurchase && findProductResult.first == null) {
                    return TicketingError(TicketingErrorCodes.NotValidCombination.code, "")
                }

                tempActiveChild = findProductResult.first
            }

            logger.debug { "activechild result=$tempActiveChild" }

            // The origin zone option is stored under the name startStopPointOption, and its
            // "name;id" value is split below to send only the id.
            val priceLevelOption = product.searchForProductOption("PriceLevel") as PriceLevelProductionOption?

            val startStopPointOption = product.searchForProductOption("OriginZoneId") as OriginZoneIdProductOption?

            val ticketProductNumberOption = product.searchForProductOption("ProductNumber") as ProductNumberProductOption?

            val dateTimeOption = product.searchForProductOption("DateTime") as DateTimeProductOption?

            if(!isDirectPurchase && product.activeChildProduct != null) {
                // A non-direct purchase keeps its existing active child, which overrides any child
                // found by the search above.
                tempActiveChild = product.activeChildProduct!!
            }

            logger.debug { "tempactivechild !=null ->${tempActiveChild != null}" }
            if (tempActiveChild == null) {
                return TicketingError(TicketingErrorCodes.NotValidCombination.code, "")
            }

            // Target and via zones are only set for non-direct purchases whose stored detail has
            // at least two areas in its first relation key; direct purchases send neither.
            var zoneIdTargetEnabled: String? = null
            var zoneIdTargetEnabled2: String? = null
            // With areas [A, B, C] the target is C and the via zone is B; with [A, B] the target
            // is B and there is no via zone; with four or more areas only the last is used as
            // target.
            if ((product.mainTicketDetail?.relationKeys?.firstOrNull()?.areas?.size ?: 0) >= 2 && !isDirectPurchase) {
                zoneIdTargetEnabled = product.mainTicketDetail?.relationKeys?.firstOrNull()?.areas?.lastOrNull()?.id
                if(product.mainTicketDetail?.relationKeys?.firstOrNull()?.areas?.size == 3) {
                    zoneIdTargetEnabled2 = product.mainTicketDetail?.relationKeys?.firstOrNull()?.areas?.getOrNull(1)?.id
                }
            }

            // Requires a non-null efaBackend; the assertion throws otherwise.
            val tariffApi = DefaultTicketingEfaNetworkProvider(efaBackend!!)
            // A stored product number is sent only for non-direct purchases, so direct purchases
            // always get a freshly chosen product from the service.
            val requestResult = tariffApi.requestTicketDetails(
                tariff = product.tariff ?: "",
                ticketId = tempActiveChild.efaId,
                dateTime = dateTimeOption?.getOrderDateTime() ?: DateTime(),
                priceLevel = priceLevelOption?.actualData?.value,
                originZone = startStopPointOption?.actualData?.split(";")?.lastOrNull(),
                targetZone = zoneIdTargetEnabled,
                productID = if (!isDirectPurchase)
                    ticketProductNumberOption?.actualData
                else null,
                viaZone = zoneIdTargetEnabled2
            )
            // A service error is returned as is and leaves the product's main detail and active
            // child unchanged.
            if (requestResult.second != null) {
                return requestResult.second
            } else {
                ticketDetail = requestResult.first
                // A MULTIUNITS answer triggers a second request with the product id from the first
                // answer and with target and via zones taken from the first answer's areas, by the
                // same rule as above; its result replaces the first detail.
                if (ticketDetail?.timeValidity == "MULTIUNITS") {
                    var zoneIdTargetEnabledSecondLoop: String? = null
                    var zoneIdTargetEnabled2SecondLoop: String? = null
                    if ((ticketDetail.relationKeys?.firstOrNull()?.areas?.size ?: 0) >= 2) {
                        zoneIdTargetEnabledSecondLoop = ticketDetail.relationKeys?.firstOrNull()?.areas?.lastOrNull()?.id
                        if(ticketDetail.relationKeys?.firstOrNull()?.areas?.size == 3) {
                            zoneIdTargetEnabled2SecondLoop = ticketDetail.relationKeys?.firstOrNull()?.areas?.getOrNull(1)?.id
                        }
                    }
                    val tariffApi2ndStage = DefaultTicketingEfaNetworkProvider(efaBackend)
                    val requestResult2ndStage = tariffApi2ndStage.requestTicketDetails(
                        tariff = product.tariff ?: "",
                        ticketId = tempActiveChild.efaId,
                        dateTime = dateTimeOption?.getOrderDateTime() ?: DateTime(),
                        priceLevel = priceLevelOption?.actualData?.value,
                        originZone = startStopPointOption?.actualData?.split(";")?.lastOrNull(),
                        targetZone = zoneIdTargetEnabledSecondLoop,
                        productID = ticketDetail.properties?.productId,
                        viaZone = zoneIdTargetEnabled2SecondLoop
                    )
                    if(requestResult2ndStage.second != null) {
                        return requestResult2ndStage.second
                    } else {
                        ticketDetail = requestResult2ndStage.first
                    }
                }
                // A detail without a product id fails the setup, so every successful run leaves a
                // product number on the product when it has that option.
                if(ticketDetail?.properties?.productId.isNullOrEmpty()) {
                    return TicketingError(TicketingErrorCodes.TicketDetailsNotAvailable.code, "ProductID not available")
                } else {
                    // Update the product number in the main list
                    (product.searchForProductOption("ProductNumber") as ProductNumberProductOption?)?.actualData = ticketDetail?.properties?.productId
                }

                // validUntil
                (product.searchForProductOption("ValidUntil") as ValidUntilProductOption?)?.let {
                    // A missing validTo clears the valid-until date instead of keeping an older
                    // one.
                    it.actualData = if (ticketDetail?.validTo != null) ISO8601Formatter.parse(ticketDetail.validTo!!) else null
                }
                // The child's price is the gross price from the detail, defaulting to 0.0 when
                // none is given.
                tempActiveChild = tempActiveChild.copy(price = Price(ticketDetail?.priceBrutto ?: 0.0),
                    ticketDetail = ticketDetail)
            }
            product.mainTicketDetail = ticketDetail
            product.activeChildProduct = tempActiveChild
        }

        // The credit check runs when there is an active child and either the product's total
        // credit or the detail's total units exceeds one, e.g. credit 1 with 3 units is checked,
        // while credit 1 with no units is not; it needs a non-null efaBackend.
        if (product.activeChildProduct != null && (product.totalCredit > 1 || (product.mainTicketDetail?.properties?.totalUnits != null && product.mainTicketDetail?.properties?.totalUnits!! > 1))) {
            checkAndAdjustAvailableCredit(
                product,
                efaBackend!!,
                shopBackend,
                loginParameters,
                shoppingCart
            )
        }

        return null
    }

    /**
     * @param efaBackend EFA
     * @param product Product / mainTicketDetails must be set
     * @return Pair<TicketDetail?, BelteriaError?>
     */
    override suspend fun getBasicTicketDetails(efaBackend: EFA, product: Product): Pair<TicketDetail?, BelteriaError?> {
        // Makes no request and ignores efaBackend; it returns whatever detail
        // setUpActiveChildProduct or validateProductDataForm last stored, or null if none was.
        return Pair(product.mainTicketDetail, null)
    }

    override fun getBasicTicketId(product: Product): String {
        // Returns an empty string when no active child has been set up.
        return product.activeChildProduct?.efaId ?: ""
    }
}
