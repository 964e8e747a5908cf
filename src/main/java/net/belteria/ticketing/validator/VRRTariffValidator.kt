/*
 * Implements the VRR tariff rules for building, checking and completing ticket products. The two
 * generate methods turn blueprint data into product options. Incoming requests (a product data
 * form, a credit ticket or a previously held ticket) are matched against a product list and turned
 * into a product copy whose options are prefilled from the request. validateProduct and
 * setUpActiveChildProduct then change the options of a chosen product in place, using EFA requests
 * for stop zones, product instances and ticket details, while getActiveChildProduct narrows the
 * product's children to a single one. Options are looked up by name with searchForProductOption
 * and cast to concrete types, so the option kinds a product carries decide which branch each
 * method takes.
 */
package net.belteria.ticketing.validator

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonPrimitive
import net.belteria.common.error.BelteriaError
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601Formatter
import net.belteria.efa.model.EFA
import net.belteria.ticketing.AuthorizationPermissionProductionOption
import net.belteria.ticketing.ChildProduct
import net.belteria.ticketing.DateTimeProductOption
import net.belteria.ticketing.EndStopProductOption
import net.belteria.ticketing.OriginStopTariffAuthorityAssignedIdProductOption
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
import net.belteria.ticketing.RelationIdProductInstanceProductionOption
import net.belteria.ticketing.RelationIdStopZoneProductionOption
import net.belteria.ticketing.RelationIdValueProductionOption
import net.belteria.ticketing.StartStopProductOption
import net.belteria.ticketing.TargetZoneIdProductOption
import net.belteria.ticketing.TargetZoneNameProductOption
import net.belteria.ticketing.TicketManager
import net.belteria.ticketing.blueprint.DocumentType
import net.belteria.ticketing.blueprint.ParentProductBlueprint
import net.belteria.ticketing.data.LoginParameters
import net.belteria.ticketing.data.ProductDataForm
import net.belteria.ticketing.data.RelationArea
import ticketing.data.TicketStop
import net.belteria.ticketing.data.personalization.TicketEntitlement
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
import net.belteria.ticketing.provider.network.DefaultPersonalizationNetworkProvider
import net.belteria.ticketing.provider.network.DefaultTicketingEfaNetworkProvider

/**
 * Tariff-specific validator whose methods are selected by tariffKey and called in turn for option
 * generation, request matching and product set-up.
 */
class VRRTariffValidator : TariffValidator() {

    /**
     * Compared ignoring case against each product's tariff when matching products, so a product
     * tagged vrr also matches.
     */
    override val tariffKey: String = "VRR"

    /**
     * Builds the user-configurable options from a blueprint: a price-level option, a
     * passenger-count option and an authorization option, each only when the blueprint data calls
     * for it, followed by the custom options from generateCustomProductOptions.
     */
    override fun generateConfigurableAndCustomProductOptions(
        blueprintObject: ParentProductBlueprint,
        blueprintListObject: JsonObject,
        isExternal: Boolean
    ): List<ProductOption> {
        val list = mutableListOf<ProductOption>()
        // Becomes true as soon as any child product lists at least one price level; each of the
        // three price-level conditions below requires it.
        var hasPriceLevel = false
        if (blueprintObject.childProducts.isNotEmpty()) {
            blueprintObject.childProducts.forEach {
                if (!it.priceLevels.isNullOrEmpty()) {
                    hasPriceLevel = true
                }
            }
        }
        // Only the key's presence counts, not its value, so an AuthorizationRequired entry holding
        // false still adds the permission option below.
        val authRequired = blueprintListObject.containsKey("AuthorizationRequired")

        // The price-level option is added when children have price levels and the blueprint list
        // names PriceLevel, or names AuthorizationRequired, or lacks PriceLevel while the
        // blueprint object carries a non-null authorizationRequired.
        if (blueprintListObject.containsKey("PriceLevel") && hasPriceLevel ||
            hasPriceLevel && authRequired ||
            (!blueprintListObject.containsKey("PriceLevel") && hasPriceLevel && blueprintObject.authorizationRequired != null)
        ) {
            list.add(
                PriceLevelProductionOption(
                    availablePriceLevels = blueprintObject.childProducts.map {
                        // Each child contributes its last price level paired with its translated
                        // short description; duplicate pairs are dropped and null levels removed.
                        // Children [A] "X", [A] "X" and [B] "Y" yield two levels, A and B, while
                        // two A children with different descriptions yield two A entries.
                        it.priceLevels?.lastOrNull() to TicketManager.parseTranslatedText(it.shortDescription)
                    }.distinct().mapNotNull { pair -> pair.first?.let { PriceLevel(it, pair.second) } },
                ).apply {
                    // With exactly one level available it is preselected; otherwise actualData
                    // keeps its default.
                    if (availablePriceLevels.size == 1) {
                        actualData = availablePriceLevels.firstOrNull()
                    }
                }
            )
        }
        if (blueprintListObject.containsKey("Persons")) {
            // Takes the first entry of each child's persons list, then removes duplicates and
            // sorts. Children with persons [1], [2], [1] give [1, 2] and no preselection, while
            // [1], [1] give [1] and preselect 1.
            val personDataList = blueprintObject.childProducts
                .filter { !it.persons.isNullOrEmpty() }
                .mapNotNull { it.persons?.first() }
                .distinct().sorted()

            list.add(
                PassengerCountProductOption(
                    availableNumberOfPassengers = personDataList,
                ).apply {
                    actualData = if (availableNumberOfPassengers.size == 1) {
                        availableNumberOfPassengers.firstOrNull()
                    } else {
                        null
                    }
                }
            )
        }
        // The permission option starts without data; checkPermissions later fills actualData from
        // the user's ticket entitlements.
        if (authRequired) {
            list.add(
                AuthorizationPermissionProductionOption()
            )
        }

        // Custom options are appended after the configurable ones, so they keep this position in
        // the returned list.
        list.addAll(
            generateCustomProductOptions(blueprintObject, blueprintListObject, isExternal)
        )

        return list
    }

    /**
     * Adds each option that the generator for the parent's tariff returns as non-null, in fixed
     * order: origin stop, date time, relation id, origin zone id, origin zone name, product
     * number, origin stop tariff authority id and ticket holder. A null parent passes a null
     * tariff to getGenerator.
     */
    override fun generateCustomProductOptions(
        parentBlueprint: ParentProductBlueprint?,
        blueprintListObject: JsonObject,
        isExternal: Boolean
    ): List<ProductOption> {
        val list = mutableListOf<ProductOption>()
        val productOptionGenerator = ProductOptionGenerator.getGenerator(parentBlueprint?.tariff)

        // The origin stop option is dropped only when the OriginStop object carries a Hidden flag
        // (or, failing that, hidden) set to true. A missing object or flag keeps the option. The
        // flag must be a JSON boolean primitive, because jsonPrimitive and boolean throw on other
        // element kinds or content.
        productOptionGenerator.generateOriginStopOption(blueprintListObject)?.let { option ->
            val originStop = blueprintListObject["OriginStop"] as? JsonObject
            val hidden = originStop?.get("Hidden") ?: originStop?.get("hidden")
            if (hidden == null || !hidden.jsonPrimitive.boolean) {
                list.add(option)
            }
        }

        productOptionGenerator.generateDateTimeOption(blueprintListObject, isExternal)?.let {
            list.add(it)
        }
        productOptionGenerator.generateRelationIdOption(
            blueprintListObject
        )?.let {
            list.add(it)
        }
        productOptionGenerator.generateOriginZoneIdOption(
            blueprintListObject
        )?.let {
            list.add(it)
        }
        productOptionGenerator.generateOriginZoneNameOption(
            blueprintListObject
        )?.let {
            list.add(it)
        }
        productOptionGenerator.generateProductNumberOption(blueprintListObject)?.let {
            list.add(it)
        }
        productOptionGenerator.generateOriginStopTariffAuthorityAssignedIdOption(
            blueprintListObject
        )?.let {
            list.add(it)
        }
        productOptionGenerator.generateTicketHolderOption(blueprintListObject)?.let {
            list.add(it)
        }

        return list
    }

    /**
     * Performs the same matching as validateProductDataForm but reports no errors: an empty form
     * efaId gives null; otherwise the result is the first product of this tariff whose efaId is
     * contained in the form's efaId, or null when none matches.
     */
    override fun getOriginalProduct(
        productDataForm: ProductDataForm,
        productList: List<Product>,
        isDirectPurchase: Boolean
    ): Product? {
        return if (productDataForm.efaId.isNotEmpty()) {
            productList.firstOrNull {
                productDataForm.efaId.contains(it.efaId)
                    && it.tariff.equals(tariffKey, true)
            }
        } else {
            null
        }
    }

    /**
     * Turns a product data form into a fixed product. It finds the matching product of this
     * tariff, checks the area restriction and the required data, pins each recognised option to
     * the form's values and attaches a child product built from the form. It returns the product
     * with a null error, or null with the first error found.
     */
    override suspend fun validateProductDataForm(
        productDataForm: ProductDataForm,
        originalTripResultsProductList: List<Product>,
        productDescriptions: Map<String, ProductDescription>,
        efa: EFA
    ): Pair<Product?, BelteriaError?> {
        // An empty efaId is rejected before any product is searched.
        if (productDataForm.efaId.isEmpty()) {
            return null to ProductDataFormError(
                ProductDataFormErrorCodes.NotValidEfaId.code,
                "Efa id is not valid"
            )
        }

        // A product matches when its tariff equals tariffKey ignoring case and its efaId is
        // contained in the form's efaId; the first match in list order wins.
        val originalProduct = originalTripResultsProductList.firstOrNull {
            productDataForm.efaId.contains(it.efaId) && it.tariff.equals(tariffKey, true)
        } ?: return null to ProductDataFormError(
            ProductDataFormErrorCodes.NoMatchingProduct.code,
            "There isn't a matching product"
        )

        // A product without an area restriction accepts any form; otherwise the form must carry
        // the same restriction, compared ignoring case.
        if (originalProduct.areaRestriction != null
            && !originalProduct.areaRestriction.equals(productDataForm.areaRestriction, true)
        ) {
            return null to ProductDataFormError(
                ProductDataFormErrorCodes.AreaRestrictionNotMet.code,
                "The area restriction of the data form does not match the product's restriction"
            )
        }

        // Collects the pinned option copies; only these become the configurable options of the
        // returned product.
        val list = mutableListOf<ProductOption>()

        val productOptions = originalProduct.allProductOptions()

        // Check and build with required child product data
        hasRequiredChildProductData(productDataForm, productOptions)?.let {
            return null to it
        }

        // Options are checked one at a time in the product's order, so the first option lacking
        // data decides which error is returned.
        for (option in productOptions) {
            //check each productOption if has the needed data
            val (hasRequiredData, error) = hasRequiredProductOptionData(option, productDataForm)
            if (!hasRequiredData) {
                return null to error
            }

            when (option) {
                is DateTimeProductOption -> {
                    // The date window collapses to the single instant parsed from validFrom:
                    // earliest, latest, actual and initial data all equal it, and the option is
                    // fixed.
                    val valFrom =
                        ISO8601Formatter.parse(productDataForm.validFrom)
                    list.add(
                        option.copy(
                            earliestDate = valFrom,
                            isFixed = true,
                            latestDate = valFrom,
                            actualData = valFrom,
                            initialData = valFrom
                        )
                    )
                }
                is PriceLevelProductionOption -> {
                    // Only the form's price level is offered and selected, and the option is
                    // fixed, so no other level can be chosen afterwards.
                    val priceLevel = PriceLevel(productDataForm.priceLevel)
                    list.add(
                        option.copy(
                            isFixed = true,
                            availablePriceLevels = listOf(productDataForm.priceLevel).map {
                                PriceLevel(it)
                            },
                            actualData = priceLevel,
                            initialData = priceLevel
                        )
                    )
                }
                is RelationIdValueProductionOption -> {
                    // Only the first relation key is used; with no keys the relation becomes one
                    // with empty id and empty name.
                    val relationKey = productDataForm.relationKeys.firstOrNull()
                    val actualData =
                        RelationArea(relationKey?.id ?: "", relationKey?.name ?: "")
                    list.add(
                        option.copy(
                            isFixed = true,
                            actualData = actualData,
                            initialData = actualData,
                            availableDataList = listOf(actualData)
                        )
                    )
                }
                is StartStopProductOption -> {
                    list.add(
                        option.copy(
                            isFixed = true,
                            actualData = productDataForm.originStop,
                            initialData = productDataForm.originStop
                        )
                    )
                }
                is EndStopProductOption -> {
                    list.add(
                        option.copy(
                            isFixed = true,
                            actualData = productDataForm.destinationStop,
                            initialData = productDataForm.destinationStop
                        )
                    )
                }
                is OriginZoneNameProductOption -> {
                    list.add(
                        option.copy(
                            isFixed = true,
                            actualData = productDataForm.originZone,
                            initialData = productDataForm.originZone,
                        )
                    )
                }
                is TargetZoneIdProductOption -> {
                    list.add(
                        option.copy(
                            isFixed = true,
                            actualData = productDataForm.originZone,
                            initialData = productDataForm.originZone,
                        )
                    )
                }
                is TargetZoneNameProductOption -> {
                    list.add(
                        option.copy(
                            isFixed = true,
                            actualData = productDataForm.originZone,
                            initialData = productDataForm.originZone,
                        )
                    )
                }
                is ProductNumberProductOption -> {
                    list.add(
                        option.copy(
                            isFixed = true,
                            actualData = productDataForm.productNumber,
                            initialData = productDataForm.productNumber
                        )
                    )
                }
                is OriginStopTariffAuthorityAssignedIdProductOption -> {
                    // Takes the origin stop's stopId but, unlike the options above, is not marked
                    // fixed; a null origin stop gives null.
                    val id = productDataForm.originStop?.stopId
                    list.add(
                        option.copy(
                            actualData = id,
                            initialData = id
                        )
                    )
                }
                is AuthorizationPermissionProductionOption -> {
                    // Permission and passenger info options are copied unchanged. Option kinds not
                    // listed in this when, such as passenger count or product-instance relation,
                    // are left out of the returned product.
                    list.add(option.copy())
                }
                is PassengerInfoProductOption -> {
                    list.add(option.copy())
                }
                else -> {}
            }
        }

        // The passenger count is passed straight to the child product below.
        val passengerCount = productDataForm.passengerCount

        // The child carries the form's efaId, area number, price level, price, quota use and
        // passenger count. Its name is the form's ticketName unless that is null or empty, in
        // which case the product's name is used.
        val childProduct = ChildProduct(
            efaId = productDataForm.efaId,
            areaNumber = productDataForm.areaNumber,
            name = if (!productDataForm.ticketName.isNullOrEmpty()) {
                productDataForm.ticketName!!
            } else {
                originalProduct.name
            },
            description = originalProduct.description,
            shortDescription = originalProduct.shortDescription,
            priceLevels = listOf(productDataForm.priceLevel),
            price = Price(productDataForm.price),
            useQuota = productDataForm.useQuota,
            numberOfPassenger = passengerCount,
        )

        // Custom required and optional options are emptied, so the returned product carries only
        // the options built in the loop.
        return originalProduct.copy(
            configurableOptions = list,
            customRequiredOptions = emptyList(),
            customOptionalOptions = emptyList(),
            activeChildProduct = childProduct
        ) to null
    }

    /**
     * Rebuilds a product for a credit ticket. The product is looked up by the ticket's ticketClass
     * within this tariff, then by ticketId in any tariff. Options are copied, with only the price
     * level fixed to the ticket's level, and the children are narrowed to that level.
     */
    override fun validateCreditMyTicketForProduct(
        creditTicket: CreditMyTicket,
        originalProductList: List<Product>
    ): Pair<Product?, BelteriaError?> {
        // An empty ticketId is reported with the same NotValidEfaId code that the form validation
        // uses.
        if (creditTicket.ticketId.isEmpty()) {
            return null to ProductDataFormError(
                ProductDataFormErrorCodes.NotValidEfaId.code,
                "Efa id is not valid"
            )
        }

        // Lookup by ticketClass is restricted to this tariff; the fallback by ticketId below
        // checks no tariff.
        val originalProduct = originalProductList.firstOrNull {
            it.efaId == creditTicket.ticketClass && it.tariff.equals(tariffKey, true)
        } ?: originalProductList.firstOrNull {
            it.efaId == creditTicket.ticketId
        }

        if (originalProduct == null) {
            return null to ProductDataFormError(
                ProductDataFormErrorCodes.NoMatchingProduct.code,
                "There isn't a matching product"
            )
        }

        val list = mutableListOf<ProductOption>()

        val productOptions = originalProduct.allProductOptions()

        // Option kinds not listed here, for example end stop or product instance, are dropped from
        // the rebuilt product; the listed ones other than price level are copied unfixed.
        for (option in productOptions) {
            when (option) {
                is DateTimeProductOption -> {
                    list.add(option.copy())
                }
                is PriceLevelProductionOption -> {
                    // Levels A1, A2 and A3 are selected as A, while the offered list keeps the raw
                    // level: a ticket at A2 gets actualData A and availablePriceLevels [A2].
                    val priceLevel = if ( listOf("A1", "A2", "A3").contains(creditTicket.priceLevel)) {
                        PriceLevel("A")
                    } else {
                        PriceLevel(creditTicket.priceLevel)
                    }
                    list.add(
                        option.copy(
                            isFixed = true,
                            availablePriceLevels = listOf(creditTicket.priceLevel).map {
                                PriceLevel(it)
                            },
                            actualData = priceLevel,
                            initialData = priceLevel
                        )
                    )
                }

                is RelationIdStopZoneProductionOption -> {
                    list.add(option.copy())
                }
                is RelationIdValueProductionOption -> {
                    // The relation values are copied into a new list, so the copy does not share
                    // the original option's list object.
                    list.add(
                        option.copy(
                            availableDataList = option.availableDataList.toList()
                        )
                    )
                }
                is StartStopProductOption -> {
                    list.add(option.copy())
                }
                is PassengerInfoProductOption -> {
                    list.add(option.copy())
                }
                is ProductNumberProductOption -> {
                    list.add(option.copy())
                }
                is OriginStopTariffAuthorityAssignedIdProductOption -> {
                    list.add(option.copy())
                }
                else -> {}
            }
        }

        // Uses the same mapping for filtering, so a ticket at A1 matches children listed under A.
        val priceLevelList = if ( listOf("A1", "A2", "A3").contains(creditTicket.priceLevel)) {
            "A"
        } else {
            creditTicket.priceLevel
        }
        // Filter child products by price level of the credit ticket
        val filteredChildProducts = filterChildProductsBasedOnPriceLevel(
            priceLevel = priceLevelList,
            originalProduct = originalProduct
        )

        // When no child lists the level, all original children are kept instead of an empty list.
        return originalProduct.copy(
            configurableOptions = list,
            customRequiredOptions = emptyList(),
            customOptionalOptions = emptyList(),
            childProducts = filteredChildProducts.ifEmpty { originalProduct.childProducts }
        ) to null
    }

    /**
     * Rebuilds a product from a previously held ticket so it can be bought again. Matching uses
     * ticketClass within this tariff only. Options are copied without fixing; the price level,
     * product instance, start stop and passenger count are prefilled from the ticket, and product
     * instances are fetched from EFA. Purchased tickets supply origin, area number and passenger
     * count, while other MyTicket kinds leave these empty or null.
     */
    override suspend fun repurchaseProductFromMyTicket(
        myTicket: MyTicket,
        originalProductList: List<Product>,
        efaBackend: EFA
    ): Pair<Product?, BelteriaError?> {
        val originalProduct = originalProductList.firstOrNull {
            it.efaId == myTicket.ticketClass && it.tariff.equals(tariffKey, true)
        }

        if (originalProduct == null) {
            return null to ProductDataFormError(
                ProductDataFormErrorCodes.NoMatchingProduct.code,
                "There isn't a matching product"
            )
        }

        val list = mutableListOf<ProductOption>()

        val productOptions = originalProduct.allProductOptions()

        for (option in productOptions) {
            when (option) {
                is DateTimeProductOption -> {
                    list.add(option.copy())
                }
                is PriceLevelProductionOption -> {
                    // The ticket's level is offered and selected, but the option is not fixed and
                    // initialData keeps the original's value.
                    val priceLevel = PriceLevel(myTicket.priceLevel)
                    list.add(
                        option.copy(
                            availablePriceLevels = listOf(myTicket.priceLevel).map {
                                PriceLevel(it)
                            },
                            actualData = priceLevel,
                        )
                    )
                }

                is RelationIdStopZoneProductionOption -> {
                    list.add(option.copy())
                }
                is RelationIdProductInstanceProductionOption -> {
                    // The option is copied first, and the fetched data below is written into that
                    // copy, not into the original product's option.
                    val newInstanceOption = option.copy()

                    // A provider is created for this option and asked for the instances of the
                    // ticket's class and price level under the lower-cased tariff.
                    val networkProvider = DefaultTicketingEfaNetworkProvider(defaultEfa = efaBackend)

                    val productInstance = networkProvider.requestProductInstance(
                        priceLevel = myTicket.priceLevel,
                        productId = myTicket.ticketClass,
                        tariffAuthority = myTicket.tariff.lowercase()
                    )

                    // A null result leaves the copied option as it was. Otherwise the fetched list
                    // replaces the choices, the ticket's level is stored, and for a purchased
                    // ticket the instance with the ticket's area number is preselected, or null
                    // when none matches.
                    if (productInstance != null) {
                        newInstanceOption.apply {
                            availableDataList = productInstance
                            priceLevel = myTicket.priceLevel
                            if (myTicket is PurchasedMyTicket) {
                                actualData = productInstance.firstOrNull {
                                    it.areaNumber == myTicket.areaNumber
                                }
                            }
                        }
                    }

                    list.add(
                        newInstanceOption

                    )
                }
                is StartStopProductOption -> {
                    // Non-purchased tickets get a start stop with empty id and name.
                    val originStop = TicketStop(
                        id = if (myTicket is PurchasedMyTicket) myTicket.origin else "",
                        name = if (myTicket is PurchasedMyTicket) myTicket.originName else "",
                    )
                    list.add(
                        option.copy(
                            actualData = originStop,
                        )
                    )
                }
                is PassengerInfoProductOption -> {
                    list.add(option.copy())
                }
                is ProductNumberProductOption -> {
                    list.add(option.copy())
                }
                is OriginStopTariffAuthorityAssignedIdProductOption -> {
                    list.add(option.copy())
                }

                is PassengerCountProductOption -> {
                    // The last character of the ticket id holds the number of passengers
                    val passengerCount = if (myTicket is PurchasedMyTicket) {
                        // Char minus Char gives the difference of the two character codes, so a
                        // ticket id ending in 3 yields 3.
                        myTicket.ticketId[myTicket.ticketId.length - 1] - '0'
                    } else null
                    list.add(option.copy(
                        actualData = passengerCount
                    ))
                }

                else -> {}
            }
        }

        // Filter child products by price level
        val filteredChildProducts = filterChildProductsBasedOnPriceLevel(
            priceLevel = myTicket.priceLevel,
            originalProduct = originalProduct
        )

        // Unlike the credit path, the children are replaced by the filtered list even when it is
        // empty.
        return originalProduct.copy(
            configurableOptions = list,
            customRequiredOptions = emptyList(),
            customOptionalOptions = emptyList(),
            childProducts = filteredChildProducts, // Use the filtered child products here
        ) to null
    }

    /**
     * Uses an exact string match against each child's priceLevels: A does not match a child listed
     * only under A1.
     */
    private fun filterChildProductsBasedOnPriceLevel(
        priceLevel: String,
        originalProduct: Product
    ): List<ChildProduct> {
        return originalProduct.childProducts.filter {
            it.priceLevels.contains(priceLevel)
        }
    }

    /**
     * With login parameters, the permission check runs first and its error is returned directly.
     * After a successful check, or without login, nothing more happens unless this is a direct
     * purchase; in that case setSelectedChild runs and the relation options are set up, and the
     * set-up's result is returned. efaBackend must be non-null on the direct-purchase path.
     */
    override suspend fun validateProduct(
        product: Product,
        isDirectPurchase: Boolean,
        personalizationBackend: PersonalizationBackend?,
        efaBackend: EFA?,
        loginParameters: LoginParameters?
    ): BelteriaError? {
        if (loginParameters != null) {
            // The elvis returns the permission error. Otherwise the run block's last expression,
            // the set-up result, becomes the return value, so the lines below run only when
            // loginParameters is null.
            return checkPermissions(product, loginParameters, personalizationBackend) ?: run {
                if (!isDirectPurchase) {
                    return null
                }
                setSelectedChild(product)
                setUpRelationIdProductOption(product, efaBackend!!)
            }
        }

        if (!isDirectPurchase) {
            return null
        }
        setSelectedChild(product)
        return setUpRelationIdProductOption(product, efaBackend!!)
    }


    /**
     * Fills the relation-related options of a product in place and picks its child product along
     * one of two routes. When the price-level, product-instance relation and date-time options all
     * exist, it works from the product instance; otherwise it uses the relation value and then the
     * stop zone. Each route requests ticket details from EFA to fill the product number and copies
     * the chosen relation into the origin zone name and id options. It returns the first network
     * or selection error, or null.
     */
    private suspend fun setUpRelationIdProductOption(
        product: Product,
        efaBackend: EFA,
    ): BelteriaError? {
        val priceLevel = product.searchForProductOption(
            "PriceLevel") as PriceLevelProductionOption?

        val relationIdInstance = product.searchForProductOption(
            "RelationId", "ProductInstance") as RelationIdProductInstanceProductionOption?

        val dateTimeProductOption = product.searchForProductOption(
            "DateTime") as DateTimeProductOption?

        val productNumber = product.searchForProductOption(
            "ProductNumber") as ProductNumberProductOption?

        val relationIdValue = product.searchForProductOption(
            "RelationId", "Value") as RelationIdValueProductionOption?

        val startStopProductOption = product.searchForProductOption(
            "StartStop") as StartStopProductOption?

        val originStopTariffId = product.searchForProductOption(
            "OriginStopTariffAuthorityAssignedId"
        ) as OriginStopTariffAuthorityAssignedIdProductOption?

        if (startStopProductOption != null && originStopTariffId != null) {
            // The tariff-authority id mirrors the start stop's stopId; an empty or missing stopId
            // sets it to null instead of keeping its previous value.
            if (startStopProductOption.actualData?.stopId.isNullOrEmpty()) {
                originStopTariffId.actualData = null
            } else {
                originStopTariffId.actualData = startStopProductOption.actualData?.stopId
            }
        }

        // Without price level, product instance or date time the relation id value
        // and the stop zone are used to set up the product
        if (priceLevel == null
            || relationIdInstance == null
            || dateTimeProductOption == null
        ) {
            // This relation-value step does not return on success, so the stop-zone steps below
            // still run after it. Ticket details are requested for the product's efaId and the
            // selected relation id, and the date defaults to DateTime() when no order date is set.
            if (relationIdValue != null) {
                var error: BelteriaError?
                val (ticketDetail, belteriaError) = DefaultTicketingEfaNetworkProvider(defaultEfa = efaBackend).requestTicketDetails(
                        product.tariff ?: "",
                        product.efaId,
                        dateTimeProductOption?.getOrderDateTime() ?: DateTime(),
                        relationIdValue.actualData?.id
                )
                logger.debug {
                    "Ticket details for relation id value: ${ticketDetail to belteriaError}"
                }
                // A detail error aborts before the product number, zones or child are changed.
                if (belteriaError != null) {
                    error = belteriaError
                    return error
                }

                // A missing productId in the details sets the product number to an empty string,
                // not null.
                if (productNumber != null && ticketDetail != null) {
                    productNumber.actualData = ticketDetail.properties.productId ?: ""
                }

                logger.debug {
                    "Relation id value set up"
                }

                // Both zone assignments dereference the relation value's actualData with !!, so a
                // relation must be selected by this point.
                val originZoneData = product.searchForProductOption(
                    "OriginZoneName"
                ) as OriginZoneNameProductOption?
                val originZoneIdData = product.searchForProductOption(
                    "OriginZoneId"
                ) as OriginZoneIdProductOption?

                originZoneData?.actualData = relationIdValue.actualData!!.name
                originZoneIdData?.actualData = relationIdValue.actualData!!.id

                // The active child is built fresh from the product, with the relation id as area
                // number and the gross price from the details, or 0.0 when no details came back;
                // passenger count and price levels are not passed.
                product.activeChildProduct = ChildProduct(
                    efaId = product.efaId,
                    name = product.name,
                    areaNumber = relationIdValue.actualData?.id ?: "",
                    price = Price(ticketDetail?.priceBrutto ?: 0.0),
                    ticketDetail = ticketDetail
                )
            }

            // Looked up here only, because the instance route below never uses the stop zone.
            val relationIdStopZone = product.searchForProductOption(
                "RelationId", "StopZone") as RelationIdStopZoneProductionOption?

            if (dateTimeProductOption == null
                || priceLevel == null
                || relationIdStopZone == null
                || startStopProductOption == null
            ) {
                // Without the full stop-zone set, only a price-level based choice is made. For
                // example, a product with price level and date time but no start stop gets its
                // selectedChild from getActiveChildProduct, and no zones are requested. Without a
                // price-level option nothing is chosen and null is returned.
                if (priceLevel != null) {
                    val activeChildProduct = getActiveChildProduct(product)
                    if (activeChildProduct.second != null) {
                        return activeChildProduct.second
                    }
                    if (activeChildProduct.first == null) {
                        return TicketingError(TicketingErrorCodes.NotValidCombination.code, "")
                    }
                    product.selectedChild = activeChildProduct.first
                }
                return null
            }

            val stopZonePriceLevel = priceLevel.actualData?.value
            val stopId = startStopProductOption.actualData?.id
            // A date-time option without an order date falls back to DateTime(), and that value
            // also becomes part of the cache key checked below.
            val requestedTime = dateTimeProductOption.getOrderDateTime() ?: DateTime()

            // Nothing is requested until both a price-level value and a stop id are set; null is
            // returned until then.
            if (stopZonePriceLevel.isNullOrBlank() || stopId.isNullOrBlank()) {
                return null
            }

            // The stop zones are already loaded for this price level, stop and time
            if (relationIdStopZone.priceLevel == stopZonePriceLevel
                && relationIdStopZone.stopId == stopId
                && relationIdStopZone.requestedTime == requestedTime
                && relationIdStopZone.availableDataList.isNotEmpty()
            ) {
                return null
            }

            // Requests the zones for this price level, stop and time; a returned error is passed
            // on unchanged.
            val (zones, zoneError) = DefaultTicketingEfaNetworkProvider(defaultEfa = efaBackend).requestStopZone(stopZonePriceLevel, stopId, requestedTime)

            if (zoneError != null) {
                return zoneError
            }

            val activeChildProduct = if (zones != null) {
                // Only zones whose tariffAuthority equals the product's tariff, ignoring case, are
                // kept; when none remain, the stop is rejected with NotValidStop.
                val filteredZones = zones.filter {
                    it.tariffAuthority.equals(product.tariff, true)
                }
                if (filteredZones.isNotEmpty()) {
                    // Storing the request key on the option lets the cache check above skip a
                    // repeat request, and the first zone is preselected before the child is
                    // chosen.
                    relationIdStopZone.availableDataList = filteredZones
                    relationIdStopZone.priceLevel = stopZonePriceLevel
                    relationIdStopZone.stopId = stopId
                    relationIdStopZone.requestedTime = requestedTime
                    relationIdStopZone.actualData = filteredZones.first()
                    getActiveChildProduct(product)
                } else {
                    return TicketingError(TicketingErrorCodes.NotValidStop.code, "")
                }
            } else {
                // A null zone list without an error leads to the NotValidCombination result below.
                null
            }

            if (activeChildProduct?.second != null) {
                return activeChildProduct.second
            }

            val activeChild = activeChildProduct?.first
                ?: return TicketingError(TicketingErrorCodes.NotValidCombination.code, "")

            // Details are requested for the chosen child's efaId rather than the parent's, so the
            // product number follows the child.
            val (stopZoneTicketDetail, stopZoneError) = DefaultTicketingEfaNetworkProvider(defaultEfa = efaBackend).requestTicketDetails(
                    tariff = product.tariff ?: "",
                    ticketId = activeChild.efaId,
                    dateTime = dateTimeProductOption.getOrderDateTime() ?: DateTime()
                )

            if (stopZoneError != null) {
                return stopZoneError
            }

            if (productNumber != null && stopZoneTicketDetail != null) {
                productNumber.actualData = stopZoneTicketDetail.properties.productId ?: ""
            }

            logger.debug {
                "Relation id stop zone set up"
            }

            // Both the zone name and the zone id option receive the stop zone's areaNumber,
            // dereferenced with !!; the zone was set earlier in this route.
            val originZoneData = product.searchForProductOption(
                "OriginZoneName"
            ) as OriginZoneNameProductOption?
            val originZoneIdData = product.searchForProductOption(
                "OriginZoneId"
            ) as OriginZoneIdProductOption?
            originZoneData?.actualData = relationIdStopZone.actualData!!.areaNumber
            originZoneIdData?.actualData = relationIdStopZone.actualData!!.areaNumber

            return null
        }

        // Product-instance route: price level, instance relation and date time are all present
        // here.
        val priceLevelData = priceLevel.actualData?.value

        // As on the stop-zone route, a blank level ends set-up with null.
        if(priceLevelData.isNullOrBlank()) {
            return null
        }

        // If the product instance is not in the correct price level, we need to update the product instance
        if (relationIdInstance.priceLevel != priceLevelData
            || relationIdInstance.availableDataList.isEmpty()) {
            // Instances are reloaded when the option's stored price level differs from the
            // selected one or no instances are loaded yet; switching from A to B sends a new
            // request with B and the lower-cased tariff. A null result leaves the option as it
            // was.
            val instances = DefaultTicketingEfaNetworkProvider(defaultEfa = efaBackend).requestProductInstance(
                    priceLevel = priceLevelData,
                    productId = product.efaId,
                    tariffAuthority = product.tariff?.lowercase() ?: ""
            )

            if (instances != null) {
                relationIdInstance.apply {
                    availableDataList = instances
                    this.priceLevel = priceLevelData
                    // Exactly one instance is preselected; with several, the choice is reset to
                    // null and has to be made again.
                    actualData = if (instances.size == 1) instances.firstOrNull() else null
                }
            }
        }

        // The error part of getActiveChildProduct is ignored on this route; when no child matches,
        // set-up simply ends with null.
        val childProduct = getActiveChildProduct(product).first

        if (childProduct == null) {
            return null
        }

        val (ticketDetail, belteriaError) = DefaultTicketingEfaNetworkProvider(defaultEfa = efaBackend).requestTicketDetails(
                tariff = product.tariff ?: "",
                ticketId = childProduct.efaId,
                dateTime = dateTimeProductOption.getOrderDateTime() ?: DateTime()
            )

        if (belteriaError != null) {
            return belteriaError
        }

        if (productNumber != null && ticketDetail != null) {
            productNumber.actualData = ticketDetail.properties.productId ?: ""
        }

        logger.debug {
            "Relation id product instance set up"
        }

        // The origin zone name and id take the selected instance's name and id, or null when no
        // instance is chosen.
        val originZoneData = product.searchForProductOption(
            "OriginZoneName"
        ) as OriginZoneNameProductOption?
        val originZoneIdData = product.searchForProductOption(
            "OriginZoneId"
        ) as OriginZoneIdProductOption?
        originZoneData?.actualData = relationIdInstance.actualData?.name
        originZoneIdData?.actualData = relationIdInstance.actualData?.id

        return null
    }



    /**
     * Settles the product's active child and its ticket details, then optionally adjusts the
     * available credit. Child and area-number work runs when the call is not a direct purchase or
     * the product has children. A direct purchase always recomputes the child, while other calls
     * keep an existing active child. A fixed-time date option is then aligned with the ticket's
     * validFrom. Errors from child selection or the detail request are returned; after the credit
     * check the method returns null.
     */
    override suspend fun setUpActiveChildProduct(
        product: Product,
        isDirectPurchase: Boolean,
        efaBackend: EFA?,
        shopBackend: ShopBackend?,
        loginParameters: LoginParameters?,
        shoppingCart: ShoppingCart?
    ): BelteriaError? {

        // Read before the branch, because the fixed-time alignment below needs it.
        val dateTimeProductOption = product.searchForProductOption("DateTime") as DateTimeProductOption?
        if (!isDirectPurchase || product.childProducts.isNotEmpty()) {

            val relationIdInstance = product.searchForProductOption(
                "RelationId", "ProductInstance") as RelationIdProductInstanceProductionOption?

            val relationIdStopZone = product.searchForProductOption(
                "RelationId", "StopZone") as RelationIdStopZoneProductionOption?

            val productNumber = product.searchForProductOption(
                "ProductNumber") as ProductNumberProductOption?

            val relationIdValue = product.searchForProductOption(
                "RelationId", "Value") as RelationIdValueProductionOption?

            val setupChildProduct = if (isDirectPurchase || product.activeChildProduct == null) {
                // Selection is skipped only for a non-direct call whose product already has an
                // active child.
                getActiveChildProduct(product)
            } else {
                null
            }

            if (setupChildProduct?.second != null) {
                return setupChildProduct.second
            }

            // A direct purchase must end with a selected child; otherwise the combination is
            // rejected.
            if (isDirectPurchase && setupChildProduct?.first == null) {
                return TicketingError(TicketingErrorCodes.NotValidCombination.code, "")
            }
            logger.debug {
                "Active child product: $setupChildProduct"
            }

            val setupChild = setupChildProduct?.first

            // Non-direct calls prefer the existing active child and fall back to the freshly
            // selected one.
            val childProduct: ChildProduct? = if (isDirectPurchase) setupChild else product.activeChildProduct ?: setupChild
            if (childProduct == null) {
                return TicketingError(TicketingErrorCodes.NotValidCombination.code, "")
            }
            // Non-direct calls start from the child's own area number; direct purchases always
            // derive it from the relation options below.
            var areaNumber: String? = if (!isDirectPurchase) childProduct?.areaNumber else null


            if (isDirectPurchase || areaNumber.isNullOrEmpty()) {
                // Area number precedence: the stop-zone option's selected areaNumber when that
                // option exists; otherwise the product instance's areaNumber, or an empty string,
                // when there is no relation-value option; otherwise the relation value's id.
                areaNumber = if (relationIdStopZone != null) {
                    relationIdStopZone.actualData?.areaNumber
                } else if (relationIdValue == null) {
                    relationIdInstance?.actualData?.areaNumber ?: ""
                } else {
                    relationIdValue.actualData?.id
                }
            }

            // tariff must be non-null here. Children with price level K get the literal area
            // number below, whatever the relation options held.
            if (product.tariff!!.lowercase() == "vrr" && childProduct.priceLevels.contains("K")) {
                logger.debug {
                    "Price level K uses a fixed area number"
                }
                areaNumber = "140010"
            }

            logger.debug {
                "Area number: $areaNumber"
            }

            // Ticket details are only requested again if the active child product or its area number changed
            if (!isDirectPurchase || product.activeChildProduct?.efaId != setupChild?.efaId || childProduct?.areaNumber != areaNumber) {
                // Non-direct calls always enter this block; for direct purchases the efaId and
                // area-number comparisons decide. efaBackend must be non-null here, and a detail
                // error is returned at once.
                val (ticketDetail, belteriaError) = DefaultTicketingEfaNetworkProvider(defaultEfa = efaBackend!!).requestTicketDetails(
                    tariff = product.tariff ?: "",
                    ticketId = childProduct.efaId,
                    dateTime = dateTimeProductOption?.getOrderDateTime() ?: DateTime()
                )

                if (belteriaError != null) {
                    return belteriaError
                }

                logger.debug { "Product number option: $productNumber" }

                if (productNumber != null && ticketDetail != null) {
                    val productId = ticketDetail.properties.productId
                    logger.debug { "Product id: $productId" }
                    productNumber.actualData = productId ?: ""
                }

                // The stored child is a copy carrying the derived area number, the gross price
                // (0.0 without details) and the details themselves; the same details become the
                // product's mainTicketDetail.
                val setUpChildProduct = childProduct.copy(
                    areaNumber = areaNumber,
                    price = Price(ticketDetail?.priceBrutto ?: 0.0),
                    ticketDetail = ticketDetail
                )

                product.mainTicketDetail = ticketDetail
                product.activeChildProduct = setUpChildProduct
            }

            // Only FIXED_TIME options are overwritten, and only when mainTicketDetail carries a
            // validFrom. This reads mainTicketDetail even when no request was made above, so
            // details from an earlier call can apply.
            if (dateTimeProductOption != null && dateTimeProductOption.type == DateTimeProductOption.Type.FIXED_TIME
                && product.mainTicketDetail != null && product.mainTicketDetail!!.validFrom != null) {
                dateTimeProductOption.actualData =
                    ISO8601Formatter.parse(product.mainTicketDetail!!.validFrom!!)
            }
        }
        // The credit check runs only with an active child and a totalCredit above 1; efaBackend
        // must then be non-null.
        if (product.activeChildProduct != null && product.totalCredit > 1) {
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
     * Applies an entitlement check to the product whose efaId equals the literal below; every
     * other product is delegated to the superclass.
     */
    override suspend fun checkPermissions(
        product: Product,
        loginParameters: LoginParameters,
        personalizationBackend: PersonalizationBackend?
    ): BelteriaError? {
        if (product.efaId != "9384") {
            return super.checkPermissions(product, loginParameters, personalizationBackend)
        }

        // Without an AuthorizationPermission option there is nothing to check, and null is
        // returned.
        val authorizationPermissionOption = product.searchForProductOption(
            "AuthorizationPermission"
        ) as AuthorizationPermissionProductionOption? ?: return null

        // Entitlements are fetched with forceReload set, and personalizationBackend must be
        // non-null for this product.
        val list = DefaultPersonalizationNetworkProvider(
            personalizationBackend!!).requestTicketEntitlements(
                accessToken = loginParameters.accessToken,
                forceReload = true
        )

        // Refused and Locked entitlements never count toward a selection.
        var filterdList = list.filter {
            !listOf(
                TicketEntitlement.Status.Refused,
                TicketEntitlement.Status.Locked
            ).contains(it.status)
        }

        // With no entitlement chosen yet, the first remaining one after the optional document-type
        // filter is selected. If none remain, the method still returns null and the option stays
        // empty.
        if (authorizationPermissionOption.actualData == null) {
            logger.debug("CheckPermission") { "Ticket entitlements: $filterdList" }
            val listOfAssignedAnnotation = authorizationPermissionOption.documentTypes
            // An unknown first document type allows any document type of the entitlements
            if (!listOfAssignedAnnotation.isNullOrEmpty() && listOfAssignedAnnotation.first().type != DocumentType.Type.Unknown) {
                // Keeps entitlements whose extracted annotation text equals the annotationValue of
                // any listed document type.
                filterdList = filterdList.filter { entitlement -> listOfAssignedAnnotation.any{
                    it.annotationValue == entitlement.getExtractedAnnotationText()
                } }
            }
            if (filterdList.isNotEmpty()) {
                authorizationPermissionOption.actualData = filterdList.first()
                return null
            }
        } else if (filterdList.isEmpty()) {
            // With an entitlement already chosen, an empty list clears it and reports that no
            // entitlement exists for the selected date time. A non-empty list keeps the earlier
            // choice without re-filtering by document type.
            authorizationPermissionOption.actualData = null
            return TicketingError(TicketingErrorCodes.TicketEntitlementMissingAtSelectedDateTime.code, "")
        }

        return null
    }

    override suspend fun checkAndAdjustAvailableCredit(
        product: Product,
        efaBackend: EFA,
        shopBackend: ShopBackend?,
        loginParameters: LoginParameters?,
        shoppingCart: ShoppingCart?
    ): BelteriaError? {
        // Requires activeChildProduct and its ticketDetail to be set, since both are dereferenced
        // with !!.
        val productId = product.activeChildProduct!!.ticketDetail!!.properties.productId
        // Children of these three listed product ids take the parent product's name before the
        // credit check.
        if (productId in listOf("110574","110578","110572")) {
            product.activeChildProduct!!.name = product.name
        }
        // The superclass result is returned unchanged.
        return super.checkAndAdjustAvailableCredit(
            product,
            efaBackend,
            shopBackend,
            loginParameters,
            shoppingCart
        )
    }

    /**
     * Narrows the product's children to exactly one. Candidates start as the children listing the
     * selected price level. With a stop-zone option they are limited further by the selected
     * zone's level, except at level K; with only an instance option, children are taken by the
     * instance's level; with neither, only the first child is tried. A passenger option then keeps
     * children with the chosen count. The method returns the single survivor, or null with an
     * error chosen by relation option kind.
     */
    override fun getActiveChildProduct(product: Product): Pair<ChildProduct?, BelteriaError?> {
        val priceLevelOption = product.searchForProductOption(
            "PriceLevel") as PriceLevelProductionOption?

        val relationIdOption = product.searchForProductOption(
            "RelationId", "ProductInstance") as RelationIdProductInstanceProductionOption?

        val relationIdStopZoneOption = product.searchForProductOption(
            "RelationId", "StopZone") as RelationIdStopZoneProductionOption?

        val passengerOption = product.searchForProductOption(
            "PassengerCount") as PassengerCountProductOption?

        var childProductList = mutableListOf<ChildProduct>()
        // Holds the children listing the selected price level; it is empty when no level is
        // selected, and it is reused twice below as a fallback.
        val firstChildProductList = mutableListOf<ChildProduct>()
        firstChildProductList.addAll(product.childProducts
            .filter { it.priceLevels.contains(priceLevelOption?.actualData?.value) })
        logger.debug("getActiveChildProductFromPriceLevel"){
            "Child products for price level: $firstChildProductList"
        }

        if (relationIdStopZoneOption != null) {

            logger.debug("getActiveChildProductFromPriceLevel") {
                ""
            }

            // At level K the stop zone's level is ignored, and every child listing K is a
            // candidate.
            if (priceLevelOption?.actualData?.value == "K") {
                childProductList.addAll(
                    product.childProducts.filter {
                        it.priceLevels.contains(priceLevelOption.actualData?.value)
                    }
                )
            } else {

                // Keeps the price-level candidates that also list the selected zone's price level.
                childProductList.addAll(
                    firstChildProductList.filter {
                        it.priceLevels.contains(relationIdStopZoneOption.actualData?.priceLevel)
                    }
                )

                // If the zone's level matches none of the candidates and the product has more than
                // one child, all price-level candidates are kept, leaving the passenger filter to
                // decide.
                if (childProductList.isEmpty() && product.childProducts.size > 1) {
                    childProductList.addAll(firstChildProductList)
                }
            }

        } else if (relationIdOption != null) {

            logger.debug("getActiveChildProductFromPriceLevel") {
                ""
            }

            // The instance route ignores the selected price-level option and filters all children
            // by the instance's stored level.
            childProductList.addAll(
                product.childProducts.filter {
                    it.priceLevels.contains(relationIdOption.actualData?.priceLevel)
                }
            )

        } else
            if (product.childProducts.isNotEmpty()) {

                logger.debug("getActiveChildProductFromPriceLevel") {
                    ""
                }

                // Without relation options, only the first child is considered, whatever its price
                // level.
                childProductList.add(product.childProducts.first())
            }

        if (passengerOption != null) {
            logger.debug("getActiveChildProductFromPriceLevel") {
                ""
            }

            // Keeps children whose numberOfPassenger equals the selected count; with no count
            // selected, only children whose count is also null remain.
            childProductList = childProductList.filter {
                it.numberOfPassenger == passengerOption.actualData
            }.toMutableList()
        }

        // Children A with 1 passenger and A with 2 passengers, price level A and a selected count
        // of 3 empty the list here; this step refills both A children, and the size check below
        // then returns null with the error.
        if (childProductList.isEmpty() && product.childProducts.size > 1) {
            logger.debug("getActiveChildProductFromPriceLevel") {
                ""
            }

            childProductList.addAll(firstChildProductList)
        }

        // The error is chosen by option kind alone: a stop-zone option takes precedence, and with
        // neither relation option the error is null, so callers must check the child as well.
        val error: BelteriaError? = if (relationIdStopZoneOption != null) {
                TicketingError(TicketingErrorCodes.StopIsNotMatchingThePriceLevel.code, "")
            } else if (relationIdOption != null) {
                TicketingError(TicketingErrorCodes.AreaIsNotMatchingThePriceLevel.code, "")
            } else {
                null
            }

        // Both an ambiguous result and an empty one give no child, for example two A children that
        // remain after every filter.
        if (childProductList.size > 1 || childProductList.isEmpty()) {
            logger.debug("getActiveChildProductFromPriceLevel") {
                ""
            }
            return null to error
        }

        logger.debug("getActiveChildProductFromPriceLevel") {
            ""
        }

        return childProductList.firstOrNull() to null
    }

}
