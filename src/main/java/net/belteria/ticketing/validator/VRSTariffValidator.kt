/*
 * Applies the VRS tariff rules to ticket products: it builds the configurable options from a
 * blueprint, keeps the chosen child product in step with the selected price level and relation,
 * and fetches ticket lists, details and prices through a DefaultTicketingEfaNetworkProvider made
 * per call. The Product and its option objects are shared state that the methods change in place:
 * actualData, availableDataList and selectedEfaId on the relation option, plus selectedChild,
 * activeChildProduct and mainTicketDetail on the product. Each network call returns a pair of data
 * and error, and the error is checked first so that a failure returns before the data is used.
 * validateProduct sets the relation selection that setUpActiveChildProduct reads on direct
 * purchase. The data-form path builds a separate product whose options are all pinned to the
 * form's values.
 */
package net.belteria.ticketing.validator

import net.belteria.common.error.BelteriaError
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601Formatter
import net.belteria.efa.model.EFA
import net.belteria.ticketing.AuthorizationPermissionProductionOption
import net.belteria.ticketing.ChildProduct
import net.belteria.ticketing.DateTimeProductOption
import net.belteria.ticketing.EndStopProductOption
import net.belteria.ticketing.OriginZoneIdProductOption
import net.belteria.ticketing.OriginZoneNameProductOption
import net.belteria.ticketing.PassengerCountProductOption
import net.belteria.ticketing.PassengerInfoProductOption
import net.belteria.ticketing.Price
import net.belteria.ticketing.PriceLevel
import net.belteria.ticketing.PriceLevelProductionOption
import net.belteria.ticketing.Product
import net.belteria.ticketing.ProductDescription
import net.belteria.ticketing.ProductNumberProductOption
import net.belteria.ticketing.ProductOption
import net.belteria.ticketing.RelationIdTicketProductProductOption
import net.belteria.ticketing.RelationIdValueProductionOption
import net.belteria.ticketing.StartStopProductOption
import net.belteria.ticketing.TicketManager
import net.belteria.ticketing.blueprint.ParentProductBlueprint
import net.belteria.ticketing.data.LoginParameters
import net.belteria.ticketing.data.ProductDataForm
import net.belteria.ticketing.data.RelationArea
import net.belteria.ticketing.data.shop.MyTicket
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

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonPrimitive

/**
 * Tariff validator for products whose tariff matches "VRS"; all network access needs a non-null
 * EFA backend.
 */
public class VRSTariffValidator : TariffValidator() {
    /**
     * Compared without case against Product.tariff when a product is looked up by efaId.
     */
    override val tariffKey: String = "VRS"

    /**
     * Returns null when the product is valid or there is nothing to check yet, and an error when
     * no child fits or a network request fails; it may change the product's options even when it
     * returns an error.
     */
    override suspend fun validateProduct(
        product: Product,
        isDirectPurchase: Boolean,
        personalizationBackend: PersonalizationBackend?,
        efaBackend: EFA?,
        loginParameters: LoginParameters?,
    ): BelteriaError? {
        // Outside direct purchase no option is touched and no request is made.
        if (isDirectPurchase.not()) {
            return null
        }

        // Updates selectedChild first; the lookup below applies the same first-match rule on its
        // own and does not read selectedChild.
        setSelectedChild(product)

        val priceLevelOption = (product.searchForProductOption("PriceLevel") as PriceLevelProductionOption?)
        val childRelationIdProductionOption = product.searchForProductOption("RelationId")
        val dateOption = (product.searchForProductOption("DateTime") as DateTimeProductOption?)
        val productNumberProductOption = (product.searchForProductOption("ProductNumber") as ProductNumberProductOption?)

        // Ticket-product relations need a price level, a relation and a date option; the Value
        // subtype is handled in the next branch, and any other combination falls through to a null
        // result.
        if (priceLevelOption != null && childRelationIdProductionOption != null && childRelationIdProductionOption.optionSubType == "TicketProduct" && dateOption != null) {
            val productOption = childRelationIdProductionOption as RelationIdTicketProductProductOption
            val selectedPriceLevelValue = priceLevelOption.actualData?.value
            val selectedDate = dateOption.getOrderDateTime()
            // A blank or unset price level means no choice has been made yet, so it is not an
            // error.
            if (selectedPriceLevelValue.isNullOrBlank()) {
                return null
            }
            // First child whose levels contain the selection; with children [A], [A,B], [B] and
            // level "B", the second child wins. A missing match or a match without efaId gives
            // NotValidCombination with an empty message.
            val matchingChild = product.childProducts.firstOrNull { it.priceLevels.contains(selectedPriceLevelValue) }
            val selectedEfaId = matchingChild?.efaId ?: return TicketingError(TicketingErrorCodes.NotValidCombination.code, "")

            // Reuses the fetched list when it is non-empty and was loaded for the same efaId,
            // ignoring case, so both requests below are skipped.
            val isDataAlreadyAvailable = (productOption.availableDataList.isNotEmpty() && productOption.selectedEfaId.equals(selectedEfaId, ignoreCase = true))
            if (isDataAlreadyAvailable.not()) {
                val provider = DefaultTicketingEfaNetworkProvider(efaBackend!!)

                // The tariff is lowercased for this request but passed unchanged to the details
                // request below; a missing date falls back to a new DateTime().
                val ticketHandler = provider.requestTicketProduct(
                    product.tariff?.lowercase() ?: "",
                    selectedDate ?: DateTime(),
                    selectedEfaId,
                    productOption.parameters
                )
                // An error ends validation before any list is stored.
                ticketHandler.second?.let {
                    return it
                }
                ticketHandler.first?.let { availableDataList ->
                    productOption.availableDataList = availableDataList
                    productOption.selectedEfaId = selectedEfaId
                    if (isDirectPurchase) {
                        // A single result is selected automatically; with three results actualData
                        // is cleared so the user has to choose again.
                        productOption.actualData = if (productOption.availableDataList.size == 1) availableDataList.firstOrNull() else null
                    }
                }

                // Runs only when the list was refreshed, so the product number is written only
                // then; a null productId becomes an empty string.
                val detailHandler = provider.requestTicketDetails(
                    product.tariff ?: "",
                    selectedEfaId,
                    selectedDate ?: DateTime()
                )
                detailHandler.second?.let {
                    return it
                }
                detailHandler.first?.let { ticketDetail ->
                    productNumberProductOption?.actualData = ticketDetail.properties.productId ?: ""
                }
            }

            // The origin zone is taken from the first area of the first relation key; with no keys
            // or areas both zone options become null.
            if(productOption.actualData != null && isDirectPurchase) {
                val originZoneNameOption = (product.searchForProductOption("OriginZoneName") as OriginZoneNameProductOption?)
                val originZoneIdOption = (product.searchForProductOption("OriginZoneId") as OriginZoneIdProductOption?)
                originZoneNameOption?.actualData = productOption.actualData?.relationKeys?.firstOrNull()?.areas?.firstOrNull()?.name
                originZoneIdOption?.actualData = productOption.actualData?.relationKeys?.firstOrNull()?.areas?.firstOrNull()?.id
            }
        } else if (priceLevelOption != null && childRelationIdProductionOption != null && childRelationIdProductionOption.optionSubType == "Value" && dateOption != null) {
            val productOption = childRelationIdProductionOption as RelationIdValueProductionOption
            val selectedPriceLevelValue = priceLevelOption.actualData?.value
            val selectedDate = dateOption.getOrderDateTime()
            if (selectedPriceLevelValue.isNullOrBlank()) {
                return null
            }
            val matchingChild = product.childProducts.firstOrNull { it.priceLevels.contains(selectedPriceLevelValue) }
            val selectedEfaId = matchingChild?.efaId ?: return TicketingError(TicketingErrorCodes.NotValidCombination.code, "")

            val provider = DefaultTicketingEfaNetworkProvider(efaBackend!!)
            val detailHandler = provider.requestTicketDetails(
                product.tariff ?: "",
                selectedEfaId,
                selectedDate ?: DateTime()
            )
            detailHandler.second?.let {
                return it
            }
            detailHandler.first?.let { ticketDetail ->
                productNumberProductOption?.actualData = ticketDetail.properties.productId ?: ""
            }

            // Here the selected area itself supplies the zone name and id.
            if(productOption.actualData != null && isDirectPurchase) {
                val area = productOption.actualData

                val originZoneNameOption = (product.searchForProductOption("OriginZoneName") as OriginZoneNameProductOption?)
                val originZoneIdOption = (product.searchForProductOption("OriginZoneId") as OriginZoneIdProductOption?)
                originZoneNameOption?.actualData = area?.name
                originZoneIdOption?.actualData = area?.id
            }
        }

        // Null signals a valid product.
        return null
    }

    /**
     * Chooses selectedChild from the PriceLevel option and then from the child count; when the
     * current child already holds the level it returns at once, which also skips the single-child
     * rule.
     */
    override fun setSelectedChild(product: Product) {
        val priceLevelOption = product.searchForProductOption("PriceLevel") as PriceLevelProductionOption?
        priceLevelOption?.let {
            val priceLevelValue: String? = priceLevelOption.actualData?.value
            if (product.selectedChild?.priceLevels?.contains(priceLevelValue) == true) {
                return
            }
            // Becomes null when no child holds the level, including when the level itself is null.
            product.selectedChild = product.childProducts.firstOrNull { it.priceLevels.contains(priceLevelValue) }
        }

        logger.debug { "Set selected child product" }

        // Auto select the child product if only one exists
        if (product.childProducts.size == 1) {
            // Overrides the price-level pick: a product with one child always selects it, even if
            // its levels do not match.
            product.selectedChild = product.childProducts.firstOrNull()
        }
    }

    /**
     * Fetches details for the active child and stores a copy carrying the new price, detail and
     * area number; errors are returned before the product is changed.
     */
    override suspend fun setUpActiveChildProduct(
        product: Product,
        isDirectPurchase: Boolean,
        efaBackend: EFA?,
        shopBackend: ShopBackend?,
        loginParameters: LoginParameters?,
        shoppingCart: ShoppingCart?,
    ): BelteriaError? {
        logger.debug { "Set up active child product" }

        // Runs always outside direct purchase, and on direct purchase only when there are
        // children; otherwise control goes straight to the credit check.
        if (isDirectPurchase.not() || product.childProducts.isNotEmpty()) {

            val childRelationIdProductionOption = product.searchForProductOption("RelationId")
            val timeTableStartDate = (product.searchForProductOption("DateTime") as DateTimeProductOption?)?.getOrderDateTime()

            val possibleChildProducts: MutableList<ChildProduct> = mutableListOf()
            if (isDirectPurchase && childRelationIdProductionOption != null && childRelationIdProductionOption.optionSubType == "TicketProduct") {
                val productOption = childRelationIdProductionOption as RelationIdTicketProductProductOption
                // Needs the relation selection made by validateProduct; the !! throws when
                // actualData or its id is null.
                val relationId = productOption.actualData?.id!!

                // Substring match: relationId "12" matches efaIds "12" and "512", and two matches
                // or none give NotValidCombination.
                possibleChildProducts.addAll(product.childProducts.filter { it.efaId?.contains(relationId) == true })
                if (isDirectPurchase && (possibleChildProducts.size > 1 || possibleChildProducts.isEmpty())) {
                    return TicketingError(TicketingErrorCodes.NotValidCombination.code, "")
                }
            } else if (isDirectPurchase && product.selectedChild != null) { // Fall back to the selected child product on direct purchase
                // Several children can share the selected efaId; the first one is used below.
                val selectedChild = product.selectedChild!!
                possibleChildProducts.addAll(product.childProducts.filter { it.efaId == selectedChild.efaId })
            }

            // Outside direct purchase the existing active child is kept; without one, no
            // combination is available.
            val activeChildProduct = if (isDirectPurchase) (possibleChildProducts.firstOrNull() ?: return TicketingError(TicketingErrorCodes.NotValidCombination.code, "")) else product.activeChildProduct
                ?: return TicketingError(TicketingErrorCodes.NotValidCombination.code, "")
            // The area number comes from the first area of the first relation key for ticket
            // products, from the selected area for Value relations, and is null otherwise.
            val areaNumber = if (childRelationIdProductionOption != null && childRelationIdProductionOption.optionSubType == "TicketProduct") {
                (childRelationIdProductionOption as RelationIdTicketProductProductOption).actualData?.relationKeys?.firstOrNull()?.areas?.firstOrNull()?.id
            } else if (childRelationIdProductionOption != null && childRelationIdProductionOption.optionSubType == "Value") {
                (childRelationIdProductionOption as RelationIdValueProductionOption).actualData?.id
            } else {
                null
            }

            // efaBackend must be non-null here even when the block runs outside direct purchase.
            val provider = DefaultTicketingEfaNetworkProvider(efaBackend!!)
            val ticketDetailData = provider.requestTicketDetails(
                product.tariff ?: "",
                activeChildProduct.efaId,
                timeTableStartDate ?: DateTime(),
                areaNumber
            )

            // Returning here leaves the product number, main detail and active child unchanged.
            ticketDetailData.second?.let {
                return it
            }

            val productNumberProductOption = (product.searchForProductOption("ProductNumber") as ProductNumberProductOption?)
            // Writes only when the option exists and is not fixed; a null productId is stored as
            // an empty string.
            if (productNumberProductOption?.isFixed == false) {
                val productId = ticketDetailData.first?.properties?.productId ?: ""
                productNumberProductOption.actualData = productId
            }

            // The price is the gross price, or 0.0 without a detail; outside direct purchase the
            // child keeps its own area number.
            val activeChildProductWithNewPriceAndDetail = activeChildProduct.copy(
                price = Price(ticketDetailData.first?.priceBrutto ?: 0.0),
                ticketDetail = ticketDetailData.first,
                areaNumber = if (isDirectPurchase) areaNumber else activeChildProduct.areaNumber
            )
            // The main detail and the active child's detail receive the same fetched detail.
            product.mainTicketDetail = ticketDetailData.first
            product.activeChildProduct = activeChildProductWithNewPriceAndDetail
        }



        // Also runs when the block above was skipped, for example a direct purchase with no
        // children; a totalCredit of 1 or less skips it.
        if (product.activeChildProduct != null && product.totalCredit > 1) {
            checkAndAdjustAvailableCredit(product, efaBackend!!, shopBackend, loginParameters, shoppingCart)
        }

        return null
    }

    /**
     * Returns the PriceLevel option, then the passenger count option, then the custom options,
     * each only when its key appears in the blueprint list.
     */
    override fun generateConfigurableAndCustomProductOptions(
        blueprintObject: ParentProductBlueprint,
        blueprintListObject: JsonObject,
        isExternal: Boolean
    ): List<ProductOption> {
        var configurableAvailableProductOptions = mutableListOf<ProductOption>()
        // Needs the key and at least one child with a non-empty level list.
        if (blueprintListObject.containsKey("PriceLevel") && blueprintObject.childProducts.any { it.priceLevels.isNullOrEmpty().not() }) {
            val availablePriceLevels: List<Pair<String?, String>> = blueprintObject.childProducts.map { childProductBlueprint ->
                val priceLevel = childProductBlueprint.priceLevels?.lastOrNull()
                // distinct works on (level, text) pairs, so the same level with two different
                // texts yields two entries.
                val priceLevelText = TicketManager.parseTranslatedText(childProductBlueprint.shortDescription)
                priceLevel to priceLevelText
            }
            // A child without price levels yields a null level and is left out.
            val uniqueAvailablePriceLevels = availablePriceLevels.filter { it.first != null }.distinct().map { priceLevelDescription ->
                PriceLevel(priceLevelDescription.first!!, priceLevelDescription.second)
            }
            configurableAvailableProductOptions.add(
                PriceLevelProductionOption(
                    availablePriceLevels = uniqueAvailablePriceLevels
                )
            )
        }

        if (blueprintListObject.containsKey("Persons")) {
            val availablePersons: List<Int> = blueprintObject.childProducts.mapNotNull { childProductBlueprint ->
                childProductBlueprint.persons?.firstOrNull()
            }
            // Uses each child's first person count; counts [2,1,2] become [1,2].
            val uniqueAvailablePersons = availablePersons.distinct().sorted()
            configurableAvailableProductOptions.add(PassengerCountProductOption(availableNumberOfPassengers = uniqueAvailablePersons))
        }

        configurableAvailableProductOptions.addAll(generateCustomProductOptions(blueprintObject, blueprintListObject, isExternal))

        return configurableAvailableProductOptions
    }

    /**
     * Adds the generator's options in a fixed order: origin stop, date, relation id, zone id, zone
     * name, product number, ticket holder; a generator returning null adds nothing.
     */
    override fun generateCustomProductOptions(parentBlueprint: ParentProductBlueprint?, blueprintListObject: JsonObject, isExternal: Boolean): List<ProductOption> {
        val customProductOptions = mutableListOf<ProductOption>()

        // With no blueprint the tariff passed is null.
        val generator = ProductOptionGenerator.getGenerator(parentBlueprint?.tariff)

        generator.generateOriginStopOption(blueprintListObject)?.let {
            // An origin stop is dropped only when its blueprint object has Hidden, or hidden if
            // Hidden is absent, set to true; a missing key or a non-object value keeps it.
            if ((blueprintListObject["OriginStop"] as? JsonObject)?.let { optionObject ->
                    optionObject["Hidden"] ?: optionObject["hidden"]
                }?.jsonPrimitive?.boolean != true) {
                customProductOptions.add(it)
            }
        }

        generator.generateDateTimeOption(blueprintListObject, isExternal)?.let {
            customProductOptions.add(it)
        }

        generator.generateRelationIdOption(blueprintListObject)?.let {
            customProductOptions.add(it)
        }

        // Zone id follows the same hidden rule as the origin stop.
        generator.generateOriginZoneIdOption(blueprintListObject)?.let {
            if ((blueprintListObject["OriginZoneId"] as? JsonObject)?.let { optionObject ->
                    optionObject["Hidden"] ?: optionObject["hidden"]
                }?.jsonPrimitive?.boolean != true) {
                customProductOptions.add(it)
            }
        }

        // Zone name follows the same hidden rule.
        generator.generateOriginZoneNameOption(blueprintListObject)?.let {
            if ((blueprintListObject["OriginZoneName"] as? JsonObject)?.let { optionObject ->
                    optionObject["Hidden"] ?: optionObject["hidden"]
                }?.jsonPrimitive?.boolean != true) {
                customProductOptions.add(it)
            }
        }

        generator.generateProductNumberOption(blueprintListObject)?.let {
            customProductOptions.add(it)
        }

        generator.generateTicketHolderOption(blueprintListObject)?.let {
            customProductOptions.add(it)
        }

        return customProductOptions
    }

    /**
     * Finds the product whose efaId equals the part before the first "-" and whose tariff matches:
     * "1234-5" looks up "1234", and an id with no dash is used whole.
     */
    override fun getOriginalProduct(productDataForm: ProductDataForm, productList: List<Product>, isDirectPurchase: Boolean): Product? {
        val efaIdSplitted = productDataForm.efaId.split("-")
        if (productDataForm.efaId.isEmpty())
            return null

        return productList.firstOrNull { it.efaId == efaIdSplitted.first() && it.tariff.equals(tariffKey, ignoreCase = true) }
    }

    /**
     * Builds a product whose options are pinned to the form's values, with no child choices and an
     * active child taken from the form; the first failing check returns an error with no product.
     */
    override suspend fun validateProductDataForm(
        productDataForm: ProductDataForm,
        originalTripResultsProductList: List<Product>,
        productDescriptions: Map<String, ProductDescription>,
        efa: EFA
    ): Pair<Product?, BelteriaError?> {
        val efaIdSplitted = productDataForm.efaId.split("-")
        // Needs at least two dash-separated parts: "1234-5" passes, "1234" fails.
        if (efaIdSplitted.size < 2) {
            return Pair(null, ProductDataFormError(ProductDataFormErrorCodes.NotValidEfaId.code, "Efa id is not valid"))
        }

        val product = originalTripResultsProductList.firstOrNull { it.efaId == efaIdSplitted.first() && it.tariff.equals(tariffKey, ignoreCase = true) }
            ?: return Pair(null, ProductDataFormError(ProductDataFormErrorCodes.NoMatchingProduct.code, "There isn't a matching product"))

        // Checked only when the product has a restriction; the comparison ignores case.
        if (product.areaRestriction != null && product.areaRestriction.equals(productDataForm.areaRestriction, ignoreCase = true).not()) return Pair(null, ProductDataFormError(ProductDataFormErrorCodes.AreaRestrictionNotMet.code, "The area restriction of the data form does not match the product's restriction"))

        val productOptions = mutableListOf<ProductOption>()
        val productOptionList = product.allProductOptions()

        // The child data is checked once before any option.
        hasRequiredChildProductData(productDataForm, productOptionList)?.let {
            return Pair(null, it)
        }

        productOptionList.forEach { productOption ->
            val isOptionValid = hasRequiredProductOptionData(productOption, productDataForm)
            // The first option missing its required data ends the whole validation.
            if (isOptionValid.first.not()) return Pair(null, isOptionValid.second)

            when (productOption) {
                is DateTimeProductOption -> {
                    // Earliest, latest, initial and actual dates are all set to validFrom, so the
                    // date can't change.
                    val validFrom = ISO8601Formatter.parse(productDataForm.validFrom)
                    productOptions.add(productOption.copy(
                        type = productOption.type,
                        isFixed = true,
                        earliestDate = validFrom,
                        latestDate = validFrom,
                        initialData = validFrom,
                        actualData = validFrom
                    ))
                }
                is PriceLevelProductionOption -> {
                    val priceLevel = PriceLevel(productDataForm.priceLevel)
                    productOptions.add(
                        productOption.copy(
                            isFixed = true,
                            availablePriceLevels = listOf(PriceLevel(productDataForm.priceLevel)),
                            actualData = priceLevel,
                            initialData = priceLevel
                        )
                    )
                }
                is RelationIdValueProductionOption -> {
                    // Uses only the first relation key; missing values become empty strings.
                    val area = RelationArea(id = productDataForm.relationKeys.firstOrNull()?.id ?: "", productDataForm.relationKeys.firstOrNull()?.name ?: "")
                    productOptions.add(productOption.copy(
                        isFixed = true,
                        actualData = area,
                        initialData = area,
                        availableDataList = listOf(area)
                    ))
                }
                is StartStopProductOption -> {
                    val originStop = productDataForm.originStop
                    productOptions.add(productOption.copy(
                        isFixed = true,
                        actualData = productDataForm.originStop,
                        initialData = originStop
                    ))
                }
                is EndStopProductOption -> {
                    productOptions.add(productOption.copy(
                        isFixed = true,
                        actualData = productDataForm.destinationStop,
                        initialData = productDataForm.destinationStop
                    ))
                }
                is OriginZoneNameProductOption -> {
                    // The zone name and zone id options both take the first zone of the form.
                    productOptions.add(productOption.copy(
                        isFixed = true,
                        actualData = productDataForm.zones?.firstOrNull(),
                        initialData = productDataForm.zones?.firstOrNull()
                    ))
                }
                is OriginZoneIdProductOption -> {
                    productOptions.add(productOption.copy(
                        isFixed = true,
                        actualData = productDataForm.zones?.firstOrNull(),
                        initialData = productDataForm.zones?.firstOrNull()
                    ))
                }
                is ProductNumberProductOption -> {
                    if (productDataForm.productNumber.isNotEmpty()) {
                        productOptions.add(
                            productOption.copy(
                                isFixed = true,
                                actualData = productDataForm.productNumber,
                                initialData = productDataForm.productNumber
                            )
                        )
                    } else {
                        // Without a form number the original option object itself is added, still
                        // not fixed.
                        productOptions.add(productOption)
                    }
                }
                is AuthorizationPermissionProductionOption -> {
                    // Authorization and passenger info options are carried over unchanged; option
                    // types not matched here are left out of the result.
                    productOptions.add(productOption.copy())
                }
                is PassengerInfoProductOption -> {
                    productOptions.add(productOption.copy())
                }
                else -> {}
            }
        }

        // Keeps the full efaId including its suffix and the form's price; the name falls back to
        // the product name when ticketName is null or empty.
        val childProduct = ChildProduct(
            efaId = productDataForm.efaId,
            areaNumber = productDataForm.areaNumber,
            name = if (productDataForm.ticketName.isNullOrEmpty().not()) productDataForm.ticketName!! else product.name,
            description = product.description,
            shortDescription = product.shortDescription,
            priceLevels = listOf(productDataForm.priceLevel),
            useQuota = productDataForm.useQuota,
            numberOfPassenger = productDataForm.passengerCount,
            price = Price(productDataForm.price)
        )

        // Custom required options and child products are emptied, so only the pinned options and
        // the form's child remain.
        val newProduct = product.copy(
            configurableOptions = productOptions,
            customRequiredOptions = emptyList(),
            childProducts = emptyList(),
            activeChildProduct = childProduct
        )

        return Pair(newProduct, null)
    }

    override suspend fun repurchaseProductFromMyTicket(
        myTicket: MyTicket,
        originalProductList: List<Product>,
        efaBackend: EFA
    ): Pair<Product?, BelteriaError?> {
        TODO("Not yet implemented")
    }
}
