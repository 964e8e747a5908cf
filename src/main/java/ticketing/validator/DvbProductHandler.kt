/*
 * Prices, sets up and rebuilds products for the "dvb" tariff code by asking the network provider
 * for zone lists and ticket prices. createProduct turns a ProductDataForm into a product: it finds
 * a matching blueprint, then copies its options with the form's values filled in. updateOptions
 * runs as the user edits. It reloads the origin and destination zone lists and clears any value
 * that depends on a changed choice. priceProduct picks a child product, fetches a price for the
 * chosen zones and writes the ticket detail and priced child back onto the product. The last
 * product passed to updateOptions is kept in a field, so results depend on the order of calls on
 * one instance.
 */
package ticketing.validator

import api.DefaultTicketingEfaNetworkProvider
import api.fetchTicketPrice
import backend.BackendSession
import app.backend2.ShopBackend
import app.products.ParentProductBlueprint
import app.config2.ServerConfig
import ticketing.data.LoginParameters
import ticketing.data.ProductDataForm
import ticketing.data.TicketDetail
import ticketing.error.ErrorCode
import ticketing.error.ErrorKind
import ticketing.error.TicketingError
import errors.productDataFormError
import json.JsonAttributes
import options.optionSequence
import fare.options.TariffOptionsParser
import products.BlueprintListFactory
import ticketing.shop.ShoppingCart
import ticketing.AuthorizationPermissionProductionOption
import ticketing.BlueprintItem
import ticketing.ChildBlueprint
import ticketing.ChildProduct
import ticketing.EndStopProductOption
import ticketing.OriginZoneIdProductOption
import ticketing.Price
import ticketing.PriceLevel
import ticketing.PriceLevelProductionOption
import ticketing.Product
import ticketing.ProductDescription
import ticketing.ProductNumberProductOption
import ticketing.StartStopProductOption
import ticketing.TargetZoneIdProductOption
import ticketing.TicketHolderProductOption
import ticketing.ValidUntilProductOption
import time.now

/**
 * Handler for the "dvb" product code. Instances hold state between updateOptions calls.
 */
internal class DvbProductHandler : ProductProcessor() {

    /**
     * Product from the previous updateOptions call. Its price level, origin and destination are
     * compared with the current product's to tell which choices changed. It is null before the
     * first call.
     */
    private var lastProduct: Product? = null
    override val productCode: String = "dvb"

    /**
     * Returns null on success or the first error hit. On success it may replace
     * product.mainTicketDetail and product.activeChildProduct, and it writes the product number
     * and validUntil options.
     */
    override suspend fun priceProduct(
        product: Product,
        isValidation: Boolean,
        isPurchase: Boolean,
        serverConfig: ServerConfig?,
        backend: ShopBackend,
        loginData: LoginParameters,
        shoppingCart: ShoppingCart
    ): TicketingError? {

        // Pricing is skipped only for a validation of a product that has no child products. The
        // quota step below runs in every case.
        if (!(isValidation && product.childProducts.isEmpty())) {
            val childBp = product.optionSequence().firstOrNull { it is ChildBlueprint? } as ChildBlueprint?

            var customSelection: Pair<ChildProduct?, TicketingError?>? = null
            // A child product is chosen during validation or when none is active yet. Otherwise
            // customSelection stays null and the already active child is used.
            if (isValidation || product.activeChildProduct == null) {
                client.log { "Selecting child product" }

                customSelection = selectChildProduct(product)
            }

            // A selection error is returned before any option or product field is touched.
            customSelection?.second?.let {
                return it
            }

            // Validation needs a selected child. Without one it fails with NotValidCombination and
            // an empty message.
            if (isValidation && customSelection?.first == null) {
                return TicketingError(
                    code = ErrorCode.NotValidCombination.code,
                    message = ""
                )
            }
            client.log { "Custom selection: $customSelection" }

            val originOption = product.optionSequence()
                .firstOrNull { it is OriginZoneIdProductOption? } as OriginZoneIdProductOption?
            val destOption = product.optionSequence()
                .firstOrNull { it is TargetZoneIdProductOption? } as TargetZoneIdProductOption?
            val priceLevel = product.optionSequence()
                .firstOrNull { it is PriceLevelProductionOption? } as PriceLevelProductionOption?
            val productNumberOpt = product.optionSequence()
                .firstOrNull { it is ProductNumberProductOption? } as ProductNumberProductOption?
            val activeChildProduct = if (!isValidation && product.activeChildProduct != null) {
                product.activeChildProduct
            } else {
                customSelection?.first
            }
            client.log { "Active child product: $activeChildProduct" }

            // Without an origin option the first zone of the ticket detail is used
            var zoneId = originOption?.actualDataValue
                ?.let { splitted -> splitted.split(";").lastOrNull() }
            // The ticket detail is consulted only when the origin option is absent. An origin
            // option with no value leaves zoneId null.
            if (originOption == null) {
                zoneId = product.mainTicketDetail?.relationKeys?.firstOrNull()?.areas?.firstOrNull()?.name
            }
            // Counts the areas of the first relation key of the current main ticket detail. It is
            // 0 when any link in that chain is missing.
            val numberOfZones = product.mainTicketDetail?.relationKeys?.firstOrNull()?.areas?.size ?: 0
            // The destination value has the same "title;name" form as the origin. Only the part
            // after the last semicolon is sent, so "Alpha;A1" becomes "A1", and a value without a
            // semicolon is kept whole.
            var endZone = destOption?.actualDataValue
                ?.let { splittedEnd -> splittedEnd.split(";").lastOrNull() }
            var viaZone: String? = null
            // Outside validation, with two or more areas in the ticket detail, its last area
            // replaces the option's destination. With exactly three areas the middle one becomes
            // the via zone. For example, areas [A, B, C] give destination C and via B, while four
            // or more areas send no via.
            if (!isValidation && numberOfZones >= 2) {
                endZone = product.mainTicketDetail?.relationKeys?.firstOrNull()?.areas?.lastOrNull()?.name
                if (numberOfZones == 3) {
                    viaZone = product.mainTicketDetail?.relationKeys?.firstOrNull()?.areas?.getOrNull(1)?.name
                }
            }
            val currentTime = now()
            val validFrom = childBp?.validFrom
                ?: currentTime
            // ve is the later of the child blueprint's validFrom and now, so a start time in the
            // past is never sent. Without a child blueprint it is now.
            val ve = if (validFrom < currentTime) {
                currentTime
            }
            else {
                validFrom
            }

            // Needs a non-null serverConfig and a resolved child product, because both are
            // unwrapped with !!. The stored product number is sent only outside validation.
            var priceResult = DefaultTicketingEfaNetworkProvider.create(serverConfig!!).fetchTicketPrice(
                tariff = product.tariff ?: "",
                efaId = activeChildProduct!!.efaId,
                validFrom = ve,
                level = priceLevel?.selectedLevel?.value,
                origin = zoneId,
                destination = endZone,
                productNumber = if (!isValidation) productNumberOpt?.actualDataValue else null,
                via = viaZone
            )
            // The pair holds the ticket detail first and an error second. An error is returned
            // before the product is changed.
            priceResult.second?.let {
                return it
            }

            // Multi-unit tickets are priced again with the zones of the returned ticket detail
            if (priceResult.first?.type == "MULTIUNITS") {
                // Destination and via are taken from the returned detail by the same
                // two-or-three-area rule as above. The origin stays as before, and the product
                // number becomes the detail's productId.
                val detail = priceResult.first
                val size = detail?.relationKeys?.firstOrNull()?.areas?.size ?: 0
                var destination: String? = null
                var via: String? = null
                if (size >= 2) {
                    destination = detail?.relationKeys?.firstOrNull()?.areas?.lastOrNull()?.name
                    if (size == 3) {
                        via = detail?.relationKeys?.firstOrNull()?.areas?.getOrNull(1)?.name
                    }
                }
                // The second result replaces the first one completely, and only its error and
                // detail are used from here on.
                priceResult = DefaultTicketingEfaNetworkProvider.create(serverConfig).fetchTicketPrice(
                    tariff = product.tariff ?: "",
                    efaId = activeChildProduct.efaId,
                    validFrom = ve,
                    level = priceLevel?.selectedLevel?.value,
                    origin = zoneId,
                    destination = destination,
                    productNumber = detail?.properties?.productId,
                    via = via
                )
                priceResult.second?.let {
                    return it
                }
            }

            val ticketDetail = priceResult.first
            // Also fails when no detail came back at all, so ticketDetail is non-null after this
            // check.
            if (ticketDetail?.properties?.productId.isNullOrEmpty()) {
                return TicketingError(
                    code = ErrorCode.TicketDetailsNotAvailable.code,
                    message = "ProductID not available"
                )
            }
            val productNumberOption = product.optionSequence()
                .firstOrNull { it is ProductNumberProductOption? } as ProductNumberProductOption?
            if (productNumberOption != null && ticketDetail != null) {
                // Stores the priced productId in the option, so later pricing calls outside
                // validation send it as the product number.
                productNumberOption.actualDataValue = ticketDetail.properties?.productId
            }
            val validUntilOption = product.optionSequence()
                .firstOrNull { it is ValidUntilProductOption? } as ValidUntilProductOption?
            if (validUntilOption != null) {
                // Copies the detail's validUntil, or clears the option when the detail has none.
                validUntilOption.validUntil = if (ticketDetail?.validUntil != null) {
                    ticketDetail.validUntil!!
                } else {
                    null
                }
            }
            // A detail without a price yields 0.0 rather than an error.
            val price = ticketDetail?.price ?: 0.0
            // The priced copy replaces the active child, and the fetched detail becomes the
            // product's main ticket detail.
            val pricedChildProduct = activeChildProduct.copy(
                price = Price(price),
                ticketDetail = ticketDetail
            )
            product.mainTicketDetail = priceResult.first
            product.activeChildProduct = pricedChildProduct
        }

        // Quota is set up only when an active child exists and either the quantity is above 1 or
        // the main detail allows more than one use. For example, quantity 1 with numberOfUses 5
        // runs setUpQuota, while quantity 1 with numberOfUses missing returns at once.
        if (product.activeChildProduct != null) {
            if (product.quantity <= 1) {
                val numberOfUses = product.mainTicketDetail?.properties?.numberOfUses ?: 0
                if (numberOfUses <= 1) {
                    return null
                }
            }
            // serverConfig must be non-null here even when the pricing block was skipped.
            setUpQuota(product, serverConfig!!, backend, loginData, shoppingCart)
        }
        return null
    }

    /**
     * Keeps origin, destination, start stop and product number options consistent with the
     * selected price level. Each change clears the values that depend on it, and changed lists are
     * loaded from the network provider.
     */
    override suspend fun updateOptions(
        product: Product,
        hasChanged: Boolean,
        session: BackendSession,
        serverConfig: ServerConfig?,
        loginData: LoginParameters
    ): TicketingError? {
        // Without a change nothing is reloaded and lastProduct is not updated.
        if (!hasChanged) {
            return null
        }
        // Options are refreshed before any of them is read below.
        refreshOptions(product)
        val productNumberOpt = product.optionSequence()
            .firstOrNull { it is ProductNumberProductOption? } as ProductNumberProductOption?
        val priceLevel = product.optionSequence()
            .firstOrNull { it is PriceLevelProductionOption? } as PriceLevelProductionOption?
        val lastPriceLevel = lastProduct?.let { last ->
            last.optionSequence().firstOrNull { it is PriceLevelProductionOption? } as PriceLevelProductionOption?
        }
        val startStopOption = product.optionSequence()
            .firstOrNull { it is StartStopProductOption? } as StartStopProductOption?
        val originOption = product.optionSequence()
            .firstOrNull { it is OriginZoneIdProductOption? } as OriginZoneIdProductOption?
        val lastOriginOption = lastProduct?.let { last ->
            last.optionSequence().firstOrNull { it is OriginZoneIdProductOption? } as OriginZoneIdProductOption?
        }
        val destOption = product.optionSequence()
            .firstOrNull { it is TargetZoneIdProductOption? } as TargetZoneIdProductOption?
        val lastDestOption = lastProduct?.let { last ->
            last.optionSequence().firstOrNull { it is TargetZoneIdProductOption? } as TargetZoneIdProductOption?
        }
        val childBp = product.optionSequence().firstOrNull { it is ChildBlueprint? } as ChildBlueprint?

        if (priceLevel?.selectedLevel != lastPriceLevel?.selectedLevel) {
            productNumberOpt?.actualDataValue = null
        }
        // Nothing can be loaded without a level and an origin option, but the product is still
        // remembered for the next comparison.
        if (priceLevel?.selectedLevel == null || originOption == null) {
            lastProduct = product
            return null
        }
        val level = priceLevel.selectedLevel!!.value

        // Origin zones are loaded again when none are known or the price level changed
        if (originOption.availableValues.isNullOrEmpty()
            || priceLevel.selectedLevel != lastPriceLevel?.selectedLevel
        ) {
            // Start stop, destination value and list, and product number all depend on the origin
            // list being replaced, so they are cleared first.
            startStopOption?.reset()
            destOption?.actualDataValue = null
            destOption?.availableValues = null
            productNumberOpt?.actualDataValue = null
            // With no origin argument the call returns the zones offered as origins for this date,
            // tariff, child efaId and level.
            val zoneResult = DefaultTicketingEfaNetworkProvider.create(serverConfig!!).fetchZones(
                childBp?.selectedDate ?: now(),
                product.tariff!!,
                product.selectedChildProduct?.efaId ?: "",
                level,
                null
            )
            // When no zone list comes back, the origin list and value are left as they were.
            var zones = zoneResult.first
            if (zones != null) {
                // For selected level "12", when level "14" is also offered, zones whose first area
                // is named "10" are left out of the origin list.
                if (level == "12") {
                    if (priceLevel.availablePriceLevels.any { it.value == "14" }) {
                        zones = zones.filter { zone ->
                            zone.relationKeys!!.first().areas!!.first().name != "10"
                        }
                    }
                }
                // Each entry is "title;name" of the first area of the zone's first relation key. A
                // zone missing any of these throws at the !! unwraps.
                originOption.availableValues = zones.map { zone ->
                    "${zone.relationKeys!!.first().areas!!.first().title!!};${zone.relationKeys.first().areas!!.first().name!!}"
                }
                // An origin value that is no longer offered is cleared rather than replaced.
                // Otherwise the first offered origin is selected when no origin is chosen yet.
                if (originOption.actualDataValue != null
                    && originOption.actualDataValue!!.isNotEmpty()
                    && !originOption.availableValues!!.contains(originOption.actualDataValue!!)
                ) {
                    client.log { "Selected origin zone is not available" }
                    originOption.actualDataValue = null
                } else if (originOption.actualDataValue.isNullOrEmpty()) {
                    originOption.actualDataValue = originOption.availableValues?.firstOrNull()
                }
            }
        }

        // An origin that differs from the previous product's, including one just cleared above,
        // invalidates the destination and product number.
        if (lastOriginOption?.actualDataValue != originOption.actualDataValue) {
            destOption?.actualDataValue = null
            productNumberOpt?.actualDataValue = null
        }
        if (destOption != null && !originOption.actualDataValue.isNullOrEmpty()) {
            // Destinations are reloaded when none are known or the origin changed. Only the name
            // part of the origin is passed. Unlike the origin, each entry uses the zone's last
            // area, and the first entry is always selected.
            if (destOption.availableValues.isNullOrEmpty()
                || originOption.actualDataValue != lastOriginOption?.actualDataValue
            ) {
                val destinationResult = DefaultTicketingEfaNetworkProvider.create(serverConfig!!).fetchZones(
                    childBp?.selectedDate ?: now(),
                    product.tariff!!,
                    product.selectedChildProduct?.efaId ?: "",
                    priceLevel.selectedLevel!!.value,
                    originOption.actualDataValue?.let { splitted -> splitted.split(";").lastOrNull() }
                )
                // The error is returned before lastProduct is updated, so the next call still
                // compares against the older product.
                destinationResult.second?.let {
                    return it
                }
                val zones = destinationResult.first
                if (zones != null) {
                    val values = zones.map { zone ->
                        "${zone.relationKeys!!.first().areas!!.last().title!!};${zone.relationKeys.first().areas!!.last().name!!}"
                    }
                    destOption.availableValues = values
                    destOption.actualDataValue = values.firstOrNull()
                }
            }
            // A changed destination drops the product number so it is priced again.
            if (destOption.actualDataValue != lastDestOption?.actualDataValue) {
                productNumberOpt?.actualDataValue = null
            }
        }
        // Start stop selection is enabled only once an origin is chosen and, when a destination
        // option exists, a destination too.
        startStopOption?.setEnabled(
            originOption.actualDataValue != null
                && (destOption == null || destOption.actualDataValue != null)
        )
        // Stored as the reference for change detection on the next call.
        lastProduct = product
        return null
    }

    /**
     * Keyed by the active child's efaId, or the empty string when no child is active.
     */
    override fun getProductKey(product: Product) =
        product.activeChildProduct?.efaId ?: ""

    override fun findMatchingProduct(
        productDataForm: ProductDataForm,
        productList: List<Product>,
        strict: Boolean
    ): Product? {
        // Only the part before the first underscore is compared, so "ABC_2" is looked up as "ABC".
        val efaId = productDataForm.efaId.split("_")[0]
        if (efaId.isNotEmpty()) {
            // lookup efa id
            val directMatch =
                productList.firstOrNull { product ->
                    product.childProducts.any { childProduct ->
                        childProduct.efaId?.equals(efaId) ?: false
                    }
                }
            if (directMatch != null) {
                return directMatch
            }
            // search for product id
            for (product in productList) {
                if ((product.efaId == efaId
                        || efaId.startsWith(product.efaId))
                    && (product.tariff?.equals(productCode, ignoreCase = true) ?: false)) {
                    return product
                }
            }
        }
        return null
    }

    /**
     * Builds the option list from the parameters and appends each parsed option in a fixed order,
     * skipping any the parser returns null for. The price level is parsed against the blueprint's
     * child products, and isAutomatic affects only the valid-from and valid-until options.
     */
    override fun fetchProductOptions(
        bp: ParentProductBlueprint?,
        parameters: JsonAttributes,
        isAutomatic: Boolean
    ): List<BlueprintItem> {
        val opts = BlueprintListFactory.create(parameters, "blueprintListObject")
        val priceLevel = TariffOptionsParser().parsePriceLevel(
            parameters,
            bp?.childProducts)
        priceLevel?.let {
            opts.add(it)
        }
        val levelOption = TariffOptionsParser.parseOriginZoneId(parameters, false)
        levelOption?.let {
            opts.add(it)
        }
        val destOption = TariffOptionsParser.parseDestinationZoneId(parameters, false)
        destOption?.let {
            opts.add(it)
        }
        val opt = TariffOptionsParser.parseStartStop(parameters, false)
        opt?.let {
            opts.add(it)
        }
        val optValidFrom = TariffOptionsParser.parseValidFrom(parameters, isAutomatic)
        optValidFrom?.let {
            opts.add(it)
        }
        val endDate = TariffOptionsParser.parseValidUntil(parameters, isAutomatic)
        endDate?.let {
            opts.add(it)
        }
        val num = TariffOptionsParser.parseProductNumber(parameters)
        num?.let {
            opts.add(it)
        }
        val holder = TariffOptionsParser.parseTicketHolder(parameters)
        holder?.let {
            opts.add(it)
        }
        return opts
    }

    /**
     * The only rule checked is a use quota of at least 1. Zero or a negative value fails with
     * UseQuotaIsLessThanOne.
     */
    override fun validateDataForm(productDataForm: ProductDataForm, list: ArrayList<BlueprintItem>): TicketingError? {
        if (productDataForm.useQuota < 1) {
            return TicketingError.productDataFormError(
                ErrorKind.UseQuotaIsLessThanOne.code,
                "Use quota cannot be less than 1"
            )
        }
        return null
    }

    /**
     * Rebuilds a product from a filled-in data form. The form must have an efaId, match a
     * blueprint and meet the blueprint's area restriction. Every blueprint option must pass
     * checkOptionRequirements. The result is a copy of the blueprint with form-filled options and
     * one child product built from the form.
     */
    override suspend fun createProduct(
        dp: ProductDataForm,
        products: List<Product>,
        productDescriptionLookup: Map<String, ProductDescription>,
        serverConfig: ServerConfig
    ): Pair<Product?, TicketingError?> {

        // An empty efaId is rejected before any lookup.
        if (dp.efaId.isEmpty()) {
            return Pair(null, TicketingError.productDataFormError(
                ErrorKind.NotValidEfaId.code,
                "Efa id is not valid"
            ))
        }
        val blueprint = findMatchingProduct(
            productDataForm = dp,
            productList = products,
            strict = false
        )
        // A blueprint with an area restriction requires the form's areaNumber to equal it,
        // ignoring case.
        if (blueprint == null) {
            return Pair(null, TicketingError.productDataFormError(
                ErrorKind.NoMatchingProduct.code,
                "There isn't a matching product"
            ))
        } else if (
            blueprint.areaRestriction != null
            && !blueprint.areaRestriction.equals(dp.areaNumber, ignoreCase = true)
        ) {
            return Pair(null, TicketingError.productDataFormError(
                ErrorKind.AreaRestrictionNotMet.code,
                "The area restriction of the data form does not match the product's restriction"
            ))
        }
        // Collects copies of the blueprint's options with form values applied. Options of types
        // not listed in the when below are left out of the new product.
        val newList: ArrayList<BlueprintItem> = ArrayList()
        val items = blueprint.allOptions
        validateDataForm(dp, items)?.let {
            return Pair(null, it)
        }
        for (item in items) {
            // The first option failing its requirements aborts creation with that option's error.
            val r = checkOptionRequirements(item, dp)
            if (!r.first) {
                return Pair(null, r.second)
            }
            when(item) {
                is ChildBlueprint -> {
                    // A FIXED_NOW window is copied as is. Any other mode is preset, with every
                    // date pinned to the form's validFrom.
                    if (item.purchaseWindowMode == ChildBlueprint.PurchaseWindowMode.FIXED_NOW) {
                        newList.add(item.copy())
                    }
                    else {
                        val validFrom = dp.validFrom
                        newList.add(item.copy(
                            purchaseWindowMode = item.purchaseWindowMode,
                            isPreset = true,
                            validFrom = validFrom,
                            validUntil = validFrom,
                            selectedDate = validFrom,
                            defaultDate = validFrom
                        ))
                    }
                }
                is ValidUntilProductOption -> {
                    newList.add(item.copy())
                }
                is PriceLevelProductionOption -> {
                    // The label used for product code "12" depends on the form's efaId. Ids in the
                    // listed set or starting with "102" get the first label, ids starting with
                    // "103" the second, and all others the third.
                    val zone = if (
                        listOf(
                            "15012",
                            "15212",
                            "20212",
                            "20312",
                            "20512",
                            "25512",
                            "20412"
                        ).contains(dp.efaId) || dp.efaId.startsWith("102")
                    ) {
                        "1 Tarifzone"
                    }
                    else if (dp.efaId.startsWith("103")) {
                        "Tarifzone Dresden"
                    }
                    else {
                        "1 Tarifzone (außer Tarifzone Dresden)"
                    }
                    // Label for the form's product code. Code "18" depends on whether the efaId is
                    // in its list, and an unknown code gets an empty label.
                    val en = when(dp.productCode) {
                        "12" -> zone
                        "14" -> "Tarifzone Dresden"
                        "16" -> "2 Tarifzonen"
                        "18" -> if (listOf(
                                "30018",
                                "30218",
                                "30518",
                                "35018",
                                "35218"
                            ).contains(dp.efaId)
                        )
                            "1 Tarifzone und umliegende"
                        else "3 Tarifzonen"
                        "20" -> "VVO-Verbundraum"
                        else -> ""
                    }
                    // The form's code becomes the only available level and also the selected and
                    // default level.
                    val level = PriceLevel(dp.productCode, en)
                    newList.add(item.copy(
                        availablePriceLevels = listOf(PriceLevel(dp.productCode, en)),
                        selectedLevel = level,
                        defaultLevel = level))
                }
                is StartStopProductOption -> {
                    // The form's stops serve both as the filter and as the offered stops.
                    newList.add(item.copy(filter = dp.stops, availableStops = dp.stops))
                }
                is EndStopProductOption -> {
                    newList.add(item.copy(actualDataValue = dp.endStop, defaultDataValue = dp.endStop))
                }
                is OriginZoneIdProductOption -> {
                    // The value has the form "title;name"
                    val title = dp.relationKeys.firstOrNull()?.areas?.firstOrNull()?.title
                    // Builds "title;name" from the first area of the form's first relation key.
                    // For example, title "Alpha" and name "A1" give "Alpha;A1", a missing title
                    // gives "A1", and neither gives "".
                    val prefix = if (!title.isNullOrEmpty()) {
                        "${dp.relationKeys.firstOrNull()?.areas?.firstOrNull()?.title};"
                    } else {
                        ""
                    }
                    val value = prefix + (dp.relationKeys.firstOrNull()?.areas?.firstOrNull()?.name ?: "")
                    newList.add(item.copy(actualDataValue = value, defaultDataValue = value))
                }
                is ProductNumberProductOption -> {
                    newList.add(item.copy(actualDataValue = dp.productNumber, defaultDataValue = dp.productNumber))
                }
                is AuthorizationPermissionProductionOption -> {
                    newList.add(item.copy())
                }
                is TicketHolderProductOption -> {
                    newList.add(item.copy())
                }
            }
        }

        // A blueprint with exactly one child lends that child's name, overriding the form's
        // productName.
        val onlyChild =
            if (blueprint.childProducts.size == 1) {
                blueprint.childProducts.first()
        }
        else {
            null
        }

        var name = dp.productName
        if (onlyChild != null) {
            name = onlyChild.name
        }
        // The same detail, built only from the form's relation keys, is shared by the child and
        // the product.
        val mainDetail = TicketDetail(relationKeys = dp.relationKeys)
        val splitEfa = dp.efaId.split("_")[0]
        // Descriptions are looked up by the efaId part before the first underscore. A missing or
        // empty entry falls back to the blueprint's text.
        val childDesc =
            if (productDescriptionLookup.containsKey(splitEfa)) {
                productDescriptionLookup[splitEfa]!!.description
            } else {
                ""
            }

        val childShortDesc =
            if (productDescriptionLookup.containsKey(splitEfa)) {
                productDescriptionLookup[splitEfa]!!.shortDescription
            } else {
                ""
            }

        val target = dp.tariff
        val nam = if (name.isNullOrEmpty()) blueprint.name else name
        val desc = childDesc.ifEmpty { blueprint.description }
        val short = childShortDesc.ifEmpty { blueprint.shortDescription }
        val forVal = dp.useQuota
        val forInd = dp.numberOfUnits
        // The price comes from the form's totalUnits, numberOfPassengers from numberOfUnits and
        // numberOfUnits from useQuota.
        val sn = ChildProduct(
            efaId = splitEfa,
            description = desc,
            name = nam,
            shortDescription = short,
            products = listOf(dp.productCode),
            price = Price(dp.totalUnits),
            ticketDetail = mainDetail,
            targetedTariff = target,
            numberOfPassengers = forInd,
            numberOfUnits = forVal
        )
        // The empty list is used for both the required and the custom optional options, so only
        // allOptions carries the copied options.
        val products = listOf<BlueprintItem>()
        val withQuota = blueprint.copy(
            allOptions = newList,
            requiredOptions = products,
            customOptionalOptions = products,
            mainTicketDetail = mainDetail,
            activeChildProduct = sn,
            canBePurchasedExternally = false,
        )
        return Pair(withQuota, null)
    }

    /**
     * Makes no network call and returns the detail already stored on the product, which is null if
     * it was never set.
     */
    override suspend fun requestPrice(
        server: ServerConfig,
        product: Product
    ): Pair<TicketDetail?, TicketingError?> {
        return Pair(product.mainTicketDetail, null)
    }
}
