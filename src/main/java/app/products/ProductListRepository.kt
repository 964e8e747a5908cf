/*
 * Converts a fetched product list response into Product models in two forms. The direct list gets
 * its options from the ProductProcessor whose productCode matches the blueprint's tariff. The
 * trip-results list parses the restriction JSON itself through buildRestrictions and keeps only
 * products active at the current time. Both public methods follow the same path: reject a null
 * URL, fetch through ProductListFetcher, unwrap a failure into its TicketingError, then map each
 * blueprint to a Product with child products from buildProducts, a category from parseProductInfo
 * and extras from the overridable emptyJsonExtras. Each call returns a Pair in which exactly one
 * side is non-null.
 */
package app.products

import app.device.dateTimeOf
import app.device.now
import app.json2.JsonConverter
import app.mapper.AttributeMapper
import app.mapper.ValidityCalculator
import app.shop.ProductListFetcher
import app.ticket3.ProductListResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import ticketing.AreaChoiceProductOption
import ticketing.AuthorizationPermissionProductionOption
import ticketing.AuthorizationRequiredHint
import ticketing.CheckEntitlementGroup
import ticketing.ChildProduct
import ticketing.EavCodeProductOption
import ticketing.EndStopProductOption
import ticketing.ExternalPurchaseUrl
import ticketing.ExtraTariffAreasProductOption
import ticketing.GuestOrderConfiguration
import ticketing.LocalizedText
import ticketing.OriginStopTariffAuthorityAssignedIdProductOption
import ticketing.OriginZoneIdProductOption
import ticketing.OriginZoneNameProductOption
import ticketing.PassengerCountProductOption
import ticketing.PassengerInfoProductOption
import ticketing.Price
import ticketing.PriceLevelCodeProductOption
import ticketing.PriceLevelProductionOption
import ticketing.Product
import ticketing.ProductCategory
import ticketing.ProductNumberProductOption
import ticketing.ProductOption
import ticketing.RelationIdValueProductionOption
import ticketing.RouteAreasProductOption
import ticketing.StartStopProductOption
import ticketing.TargetZoneIdProductOption
import ticketing.TargetZoneNameProductOption
import ticketing.TicketNeeded
import ticketing.ValidFromProductOption
import ticketing.ValidUntilProductOption
import ticketing.error.ErrorCode
import ticketing.error.ErrorException
import ticketing.error.TicketingError
import ticketing.validator.ProductProcessor

/**
 * The providers list is the only state and is only read. A lookup takes the last processor whose
 * productCode equals the tariff, ignoring case, so a later entry with the same code shadows an
 * earlier one.
 */
open class ProductListRepository(private val providers: List<ProductProcessor>) {

    // =========================================================================
    // fetchDirectProductList()
    // Product options are resolved by the ProductProcessor matching the tariff.
    // =========================================================================
    suspend fun fetchDirectProductList(urlEntry: String?, isChild: Boolean
    ): Pair<List<Product>?, TicketingError?> {
        // A null URL returns at once with an internal error, and no fetch is made.
        if (urlEntry == null) {
            val error = TicketingError(ErrorCode.InternalError.value, "No URL provided for product list")
            return Pair(null, error)
        }
        // Any failure from the fetcher is expected to be an ErrorException. Any other exception
        // type makes the cast throw out of this method instead of being returned in the Pair.
        val result = ProductListFetcher.fetchProductList(urlEntry)
        val error = result.exceptionOrNull()?.let { (it as ErrorException).error }
        // The response is read only when no error was extracted, so the success branch below needs
        // both a null error and a non-null body.
        val productListResp: ProductListResponse? = if (error != null) null else result.getOrNull()

        // A successful result that carries a null body falls through to the else branch and gets
        // the "Response was empty" error.
        if (error == null && productListResp != null) {
            val blueprints = productListResp.products
            // An empty products array gives Pair(emptyList, null), a success and not an error.
            // Parse failures inside this map are not caught, except the external purchase flag, so
            // they leave the call as exceptions.
            val products: List<Product> = if (blueprints.isEmpty()) emptyList() else blueprints.map { blueprint ->

                val jsonArray = blueprint.customOptionsOptional
                // Runs only when the optional custom options hold a "TicketNeeded" key. Its value
                // must be an array of objects, each with "Name" and "EfaId" primitives. A
                // non-array value fails the cast, and a missing field fails the non-null
                // assertion.
                val tktNeeded: MutableList<TicketNeeded>? = jsonArray?.takeIf { "TicketNeeded" in it }?.let { jsonExtras ->
                    logger.debug { "Found TicketNeeded" }
                    (jsonExtras["TicketNeeded"] as JsonArray).map { entry ->
                        val attrs = entry as JsonObject
                        logger.debug { "TicketNeeded entry" }
                        val name  = attrs["Name"]!!.jsonPrimitive.content
                        val efaId = attrs["EfaId"]!!.jsonPrimitive.content
                        TicketNeeded(efaId = efaId, name = name)
                    }.toMutableList()
                }

                // Parses "TicketAdded" with the same shape and rules as "TicketNeeded" into the
                // same TicketNeeded type, stored as tktAdded on the product.
                val jsonArrayTwo = blueprint.customOptionsOptional
                val tktAdditional: MutableList<TicketNeeded>? = jsonArrayTwo?.takeIf { "TicketAdded" in it }?.let { jsonExtras ->
                    val added = jsonExtras["TicketAdded"] as JsonArray
                    logger.debug { "Found TicketAdded" }
                    added.map { entry ->
                        val attrs = entry as JsonObject
                        logger.debug { "TicketAdded entry" }
                        val name  = attrs["Name"]!!.jsonPrimitive.content
                        val efaId = attrs["EfaId"]!!.jsonPrimitive.content
                        TicketNeeded(efaId = efaId, name = name)
                    }.toMutableList()
                }

                // every entry is an object whose first key is a number
                val ar: MutableList<Int>? = blueprint.ageGroups?.let {
                    // Example: [{"18":…},{"65":…}] gives [18, 65]. A non-numeric key makes
                    // parseInt throw, and an empty object makes first() throw.
                    it.map { entry -> Integer.parseInt(entry.jsonObject.keys.first()) }.toMutableList()
                }

                // Each map key becomes the group id. The other fields are copied from the entry's
                // value, in the map's iteration order.
                val entitlements: MutableList<CheckEntitlementGroup>? = blueprint.entitlements?.let { entries ->
                    entries.map { entry -> CheckEntitlementGroup( id = entry.key, errorCode = entry.value.errorCode, validate = entry.value.validate, description = entry.value.description, name = entry.value.name ) }.toMutableList()
                }

                val requiredFareRestrictions = blueprint.customOptionsRequired
                // With add set to false, findFares resolves the required options through the
                // provider's loadProductOptions. isChild is passed on as skipRequired.
                val requiredFares = findFares(blueprint, requiredFareRestrictions, isChild, false)
                val optionalFareRestrictions = blueprint.customOptionsOptional
                // With add set to true, the optional options go through fetchProductOptions of the
                // same provider, again with isChild as skipRequired.
                val optionalFares = findFares(blueprint, optionalFareRestrictions, isChild, true)

                // optional options that duplicate a required one are dropped
                var fares = mutableListOf<ProductOption>()
                // Two options count as the same when their type and key, joined with +, compare
                // equal. Example: a required option with type "X" and key "1" removes any optional
                // one with type "X" and key "1". Each optional option is checked against every
                // required one.
                optionalFares.forEach { maxFare ->
                    var skip = false
                    for (minFare in requiredFares) {
                        val minFareRange = minFare.type + minFare.key
                        if (minFareRange == (maxFare.type + maxFare.key)) {
                            skip = true
                            break
                        }

                    }
                    if (!skip) {
                        fares.add(maxFare)
                    }
                }

                // The authorization option is appended after the duplicate filter above, so that
                // filter never removes it. Hints stay null unless the authorization carries a
                // hints map, whose keys become the hint codes.
                var hints: MutableList<AuthorizationRequiredHint>? = null
                if (blueprint.authorization != null) {
                    fares = fares.toMutableList()
                    fares.add( AuthorizationPermissionProductionOption(authorizationId = blueprint.authorization?.id))
                    if (blueprint.authorization!!.hints != null) {
                        hints = blueprint.authorization!!.hints!!.map { entry -> AuthorizationRequiredHint(code = entry.key, message = entry.value.message, name = entry.value.name) }.toMutableList()
                    }
                }

                // An explicit externalPurchase of true takes precedence. Otherwise the flag comes
                // from an "ExternalPurchase" boolean in the required custom options. A missing
                // key, a false value or a null blueprint flag all leave it false.
                var isExternalPurchase = false
                try {
                    if (blueprint.externalPurchase == true) {
                        isExternalPurchase = true
                    } else {
                        val required = blueprint.customOptionsRequired
                        if (required != null && required.containsKey("ExternalPurchase")) {
                            val extPurchase = blueprint.customOptionsRequired!!["ExternalPurchase"]
                            // jsonPrimitive and boolean throw on a non-primitive or non-boolean
                            // value. The catch below turns that into false instead of failing the
                            // whole list.
                            if (extPurchase != null && extPurchase.jsonPrimitive.boolean) {
                                isExternalPurchase = true
                            }
                        }
                    }
                } catch (e: Exception) {
                    // a malformed flag leaves the product as not externally purchasable
                }

                // The required options become priceLevels, and the filtered optional options plus
                // any authorization option become passengerTypes. Validity options are resolved
                // like optional ones. fromPrice starts at 0.0, maxPurchasable defaults to 1, a
                // missing code or description becomes "", and listType is 0 here against 1 in
                // fetchTripProductList.
                val product = Product( efaId = blueprint.tariff, tarifId = blueprint.tarifId, code = blueprint.code ?: "", name = LocalizedText.pickLocalized(blueprint.name), nameAttributes = blueprint.name, description = blueprint.description ?: "", nameShort = LocalizedText.pickLocalized(blueprint.nameShort), nameShortAttributes = blueprint.nameShort, descriptionShort = blueprint.descriptionShort, fromPrice = Price(0.0), activePeriodStart = blueprint.activePeriodStart, activePeriodEnd = blueprint.activePeriodEnd, priceLevels = requiredFares, passengerTypes = fares,
                    validityTime = findFares(blueprint, blueprint.validityOptions, isChild, true),
                    childProducts = buildProducts(blueprint, isChild),
                    maxPurchasable = blueprint.maxPurchasable ?: 1, position = blueprint.position, productCategory = parseProductInfo(blueprint), isExternalPurchase = isExternalPurchase,
                    tktNeeded = tktNeeded, tktAdded = tktAdditional, listType = 0,
                    guestTicketAllowed = blueprint.guestTicketAllowed, guestTicketFilterCode = blueprint.guestTicketFilterCode, printInternal = blueprint.printInternal,
                    ageGroups = ar, entitlements = entitlements, authorizationHints = hints,
                    guestTicketConfig = blueprint.guestTicketConfig?.let { entry -> GuestOrderConfiguration(entry.configuration) }, externalPurchaseUrl = blueprint.externalPurchaseUrl?.let { entry ->
                        val address = LocalizedText.pickLocalized(entry.link)
                        // Link and name are each reduced to a single localized string by
                        // pickLocalized.
                        val name = LocalizedText.pickLocalized(entry.name)
                        ExternalPurchaseUrl(link = address, name = name)
                    }, styles = blueprint.styles)
                // Extras are set after construction from the overridable hook, which by default
                // yields an empty JSON object.
                product.setExtras(emptyJsonExtras(blueprint))
                product
            }
            return Pair(products, null)
        } else {
            // Without a fetch error, the only way to reach this branch is a null response body,
            // hence the fixed internal error.
            val finalError = error
                ?: TicketingError(ErrorCode.InternalError.value, "DirectProductListRequest Response was empty")
            return Pair(null, finalError)
        }
    }

    // =========================================================================
    // fetchTripProductList()
    // =========================================================================
    suspend fun fetchTripProductList(urlEntry: String?): Pair<List<Product>?, TicketingError?> {
        // Same null-URL guard as the direct list. The message differs only in the empty-response
        // text below.
        if (urlEntry == null) {
            val error = TicketingError(ErrorCode.InternalError.value, "No URL provided for product list")
            return Pair(null, error)
        }
        val result = ProductListFetcher.fetchProductList(urlEntry)
        // Same precondition as the direct list: fetcher failures must be ErrorException, or the
        // cast throws.
        val error = result.exceptionOrNull()?.let { (it as ErrorException).error }
        val productListResp: ProductListResponse? = if (error != null) null else result.getOrNull()

        if (error == null && productListResp != null) {
            val blueprints = productListResp.products
            // mapNotNull lets the activity check below drop a blueprint by returning null from the
            // lambda.
            val products: List<Product> = if (blueprints.isEmpty()) emptyList() else blueprints.mapNotNull { blueprint ->
                // only products whose active period contains the current time
                if (!(now() >= blueprint.activePeriodStart && (blueprint.activePeriodEnd == null || now() <= blueprint.activePeriodEnd!!))) {
                    // A null activePeriodEnd means there is no upper bound. now() is read
                    // separately for each bound, so the two comparisons can see slightly different
                    // times.
                    return@mapNotNull null
                }

                // Same TicketNeeded parsing and failure rules as in fetchDirectProductList.
                val tktNeeded: MutableList<TicketNeeded>? = blueprint.customOptionsOptional?.takeIf { "TicketNeeded" in it }?.let { jsonExtras ->
                    logger.debug { "Found TicketNeeded" }
                    (jsonExtras["TicketNeeded"] as JsonArray).map { entry ->
                        val attrs       = entry as JsonObject
                        logger.debug { "TicketNeeded entry" }
                        val name  = attrs["Name"]!!.jsonPrimitive.content
                        val efaId = attrs["EfaId"]!!.jsonPrimitive.content
                        TicketNeeded(efaId = efaId, name = name)
                    }.toMutableList()
                }

                val jsonArray = blueprint.customOptionsOptional
                // Same TicketAdded parsing as in fetchDirectProductList: an array of objects with
                // "Name" and "EfaId".
                val tktAdditional: MutableList<TicketNeeded>? = jsonArray?.takeIf { "TicketAdded" in it }?.let { jsonExtras ->
                    val added = jsonExtras["TicketAdded"] as JsonArray
                    logger.debug { "Found TicketAdded" }
                    added.map { entry ->
                        val attrs = entry as JsonObject
                        logger.debug { "TicketAdded entry" }
                        val name  = attrs["Name"]!!.jsonPrimitive.content
                        val efaId = attrs["EfaId"]!!.jsonPrimitive.content
                        TicketNeeded(efaId = efaId, name = name)
                    }.toMutableList()
                }

                // every entry is an object whose first key is a number
                val ar: MutableList<Int>? = blueprint.ageGroups?.let {
                    // Example: [{"3":…},{"6":…}] gives [3, 6]. A non-numeric or missing first key
                    // throws.
                    it.map { entry -> Integer.parseInt(entry.jsonObject.keys.first()) }.toMutableList()
                }

                // Copied the same way as in the direct list, one group per map entry, keyed by its
                // id.
                val entitlements: MutableList<CheckEntitlementGroup>? = blueprint.entitlements?.let { entries ->
                    entries.map { entry -> CheckEntitlementGroup( id = entry.key, errorCode = entry.value.errorCode, validate = entry.value.validate, description = entry.value.description, name = entry.value.name ) }.toMutableList()
                }

                // Here the optional restrictions are parsed locally by buildRestrictions, not
                // through a provider, and they become the passenger types.
                var passengerTypes = buildRestrictions(blueprint, blueprint.customOptionsOptional).toMutableList()

                var hints: MutableList<AuthorizationRequiredHint>? = null
                if (blueprint.authorization != null) {
                    passengerTypes = passengerTypes.toMutableList()
                    // The authorization option is added before the required options are filtered.
                    // A required option whose type and key match it, or match any optional option,
                    // is therefore removed below.
                    passengerTypes.add( AuthorizationPermissionProductionOption(authorizationId = blueprint.authorization?.id))
                    if (blueprint.authorization!!.hints != null) {
                        hints = blueprint.authorization!!.hints!!.map { entry -> AuthorizationRequiredHint(code = entry.key, message = entry.value.message, name = entry.value.name) }.toMutableList()
                    }
                }

                // required options that duplicate one of the optional ones are dropped
                val filteredFares = buildRestrictions(blueprint, blueprint.customOptionsRequired).filter { maxFare ->
                    var skip = false
                    // This filter runs in the opposite direction to fetchDirectProductList: here
                    // optional options win and matching required ones are dropped. With no
                    // passenger types, every required option is kept.
                    if (passengerTypes.isNotEmpty()) {
                        for (minFare in passengerTypes) {
                            val minFareRange = minFare.type + minFare.key
                            if (minFareRange == (maxFare.type + maxFare.key)) {
                                skip = true
                                break
                            }
                        }
                    }
                    !skip
                }

                // Null when the blueprint has no category object. See parseProductInfo.
                val categoryInfo: ProductCategory? = parseProductInfo(blueprint)

                // Compared with the direct list: priceLevels holds the filtered required options,
                // validityTime is parsed by buildRestrictions, child products are built with
                // skipRequired false, and isExternalPurchase and guestTicketFilterCode are fixed
                // to false. nameAttributes and nameShortAttributes are not passed, and listType is
                // 1.
                val product = Product( efaId = blueprint.tariff, tarifId = blueprint.tarifId, code = blueprint.code ?: "", name = LocalizedText.pickLocalized(blueprint.name), description = blueprint.description ?: "", nameShort = LocalizedText.pickLocalized(blueprint.nameShort), descriptionShort = blueprint.descriptionShort, fromPrice = Price(0.0), activePeriodStart = blueprint.activePeriodStart, activePeriodEnd = blueprint.activePeriodEnd, priceLevels = filteredFares, passengerTypes = passengerTypes,
                    validityTime = buildRestrictions(blueprint, blueprint.validityOptions),
                    childProducts = buildProducts(blueprint, false),
                    maxPurchasable = blueprint.maxPurchasable ?: 1, productCategory = categoryInfo, isExternalPurchase = false,
                    tktNeeded = tktNeeded, tktAdded = tktAdditional, listType = 1,
                    guestTicketAllowed = blueprint.guestTicketAllowed, guestTicketFilterCode = false, printInternal = blueprint.printInternal,
                    ageGroups = ar, entitlements = entitlements, authorizationHints = hints,
                    guestTicketConfig = blueprint.guestTicketConfig?.let { entry -> GuestOrderConfiguration(entry.configuration) }, externalPurchaseUrl = blueprint.externalPurchaseUrl?.let { entry ->
                        val address = LocalizedText.pickLocalized(entry.link)
                        val name = LocalizedText.pickLocalized(entry.name)
                        ExternalPurchaseUrl(link = address, name = name)
                    }, styles = blueprint.styles)

                // Same extras hook as the direct list, applied after construction.
                product.setExtras(emptyJsonExtras(blueprint))
                product
            }
            return Pair(products, null)
        } else {
            // Reached only with no fetch error and a null response body.
            val finalError = error ?: TicketingError(ErrorCode.InternalError.value, "TripResultsProductListRequest Response was empty")
            return Pair(null, finalError)
        }
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Helper functions
    /////////////////////////////////////////////////////////////////////////////////

    private fun findFares(parentBlueprint: ParentProductBlueprint, fareRestrictions: JsonObject?, skipAdded: Boolean, add: Boolean): List<ProductOption> {
        // Returns an empty list when there are no restrictions, when no provider's productCode
        // matches the tariff (ignoring case), or when the provider returns null. The last matching
        // provider is used.
        return when {
            fareRestrictions == null -> emptyList()
            // add set to false selects loadProductOptions, which fetchDirectProductList uses for
            // the required options.
            !add -> (providers.lastOrNull { fp -> fp.productCode.equals(parentBlueprint.tariff, ignoreCase = true) } ?: return emptyList()).loadProductOptions( productBlueprintData = parentBlueprint, fareRestrictions = fareRestrictions, skipRequired = skipAdded ) ?: emptyList()
            else -> (providers.lastOrNull { fp -> fp.productCode.equals(parentBlueprint.tariff, ignoreCase = true) } ?: return emptyList()).fetchProductOptions( productBlueprintData = parentBlueprint, restrictionJson = fareRestrictions, skipRequired = skipAdded ) ?: emptyList()
        }
    }

    /**
     * Uses the same last-match provider lookup as findFares but always calls fetchProductOptions,
     * with no blueprint, so results depend only on the restriction JSON, the tariff and skipAdded.
     */
    private fun findFaresForProvider(fareRestrictions: JsonObject?, tariff: String?, skipAdded: Boolean ): List<ProductOption> {
        if (fareRestrictions == null) {
            return emptyList()
        }
        val fp = providers.lastOrNull { provider -> provider.productCode.equals(tariff, ignoreCase = true) }
        return fp?.fetchProductOptions( productBlueprintData = null, restrictionJson = fareRestrictions, skipRequired = skipAdded ) ?: emptyList()
    }

    /**
     * Extension point for subclasses to attach per-blueprint extras. The default ignores the
     * blueprint and returns an empty object built from an empty ordered map.
     */
    protected open fun emptyJsonExtras(productBlueprintData: ParentProductBlueprint): JsonObject {
        return JsonConverter.toJsonObject(linkedMapOf())
    }

    /**
     * Builds one ChildProduct per child blueprint, in order. Only the first element of
     * parkingPlace, passengerType and persons is used. Missing strings become "", a missing price
     * becomes 0.0 and a missing persons list gives maxPurchasable 1.
     */
    private fun buildProducts(
        parentBlueprint: ParentProductBlueprint,
        skipAdded: Boolean): List<ChildProduct> {
        val products = ArrayList<ChildProduct>()
        parentBlueprint.childProducts.forEach { communityBlueprint ->
            products.add(
                ChildProduct(
                    efaId = communityBlueprint.efaId ?: "",
                    description = LocalizedText.pickLocalized(communityBlueprint.description),
                    descriptionAttributes = communityBlueprint.description,
                    name = communityBlueprint.name ?: "",
                    nameShort = LocalizedText.pickLocalized(communityBlueprint.shortDescription),
                    nameShortAttributes = communityBlueprint.shortDescription,
                    stopId = communityBlueprint.parkingPlace?.firstOrNull() ?: "",
                    stopName = communityBlueprint.passengerType?.firstOrNull() ?: "",
                    priceLevels = communityBlueprint.priceLevels ?: emptyList(),
                    productGroup = communityBlueprint.name ?: "",
                    fromPrice = Price(communityBlueprint.price ?: 0.0),
                    maxPurchasable = communityBlueprint.persons?.firstOrNull() ?: 1,
                    passengerTypes = findFaresForProvider(communityBlueprint.customOptionsRequiredBlueprint, parentBlueprint.tariff, skipAdded),
                    childProducts = findFaresForProvider(communityBlueprint.customOptionsOptionalBlueprint, parentBlueprint.tariff, skipAdded),
                    isExternalPurchase = communityBlueprint.jpOnly,
                    guestTicketAllowed = communityBlueprint.firstClass,
                    styles = communityBlueprint.styles ))
        }
        return products
    }

    // Builds the product options described by a restriction object of the trip results.
    private fun buildRestrictions(parentBlueprint: ParentProductBlueprint, restricts: JsonObject?): List<ProductOption> {
        // A null restriction object gives no options.
        if (restricts == null) {
            return emptyList()
        }
        // Options are appended in the order of the checks below, so that order fixes their
        // position in the returned list whatever the key order in the JSON.
        val options = mutableListOf<ProductOption>()
        // The value must be a JSON boolean. true adds an authorization option with no id, and
        // false adds nothing.
        if (restricts.containsKey("AuthorizationRequired") && restricts.getValue("AuthorizationRequired").jsonPrimitive.boolean) {
            options.add(AuthorizationPermissionProductionOption(authorizationId = null))
        }
        // Only an object with "Hidden" set to true suppresses the option. An object without that
        // flag, and any non-object value including null, adds an empty price level option.
        if (restricts.containsKey("PriceLevel")) {
            val element = restricts["PriceLevel"]
            if (element !is JsonNull && element is JsonObject) {
                if (element !is JsonNull) {
                    val isHidden = element["Hidden"]
                    if (isHidden == null || !isHidden.jsonPrimitive.boolean) {
                        options.add(PriceLevelProductionOption(priceLevels = ArrayList()))
                    }
                }
            } else {
                options.add(PriceLevelProductionOption(priceLevels = ArrayList()))
            }
        }
        // An absent key yields null, which matches no branch, so nothing is added. An array value
        // is also ignored.
        val priceLevelCode = restricts["PriceLevelCode"]
        if (priceLevelCode is JsonObject) {
            // "Hidden" is looked up before "hidden", so the capitalised flag wins when both are
            // present.
            val hiddenTag = priceLevelCode["Hidden"] ?: priceLevelCode["hidden"]
            val isHidden = if (hiddenTag != null) hiddenTag.jsonPrimitive.boolean else false
            val values = priceLevelCode["Values"]
            val fixedValues = if (values is JsonArray) values else null
            val firstValue = fixedValues?.firstOrNull()
            val valueAttr = if (firstValue is JsonObject) firstValue else null
            // Example: {"Values":[{"Value":"B"}]} sets "B" as both the selected and non-selected
            // code. Without a usable first value, the code is null.
            val code = valueAttr?.get("Value")?.jsonPrimitive?.content
            options.add(PriceLevelCodeProductOption(selectedPriceLevelCode = code, nonSelectedPriceLevelCode = code, selected = true, editable = !isHidden))
        } else if (priceLevelCode is JsonNull) {
            options.add(PriceLevelCodeProductOption(editable = false))
        } else if (priceLevelCode is JsonPrimitive) {
            val code = priceLevelCode.jsonPrimitive.content
            options.add(PriceLevelCodeProductOption(selectedPriceLevelCode = code, nonSelectedPriceLevelCode = code, selected = true, editable = false))
        }
        // The value under "Persons" is ignored. Counts come from each child product's first
        // persons entry, deduplicated and sorted. Example: children with [2], [1] and [2] give [1,
        // 2], and children with null or empty persons are skipped.
        if (restricts.containsKey("Persons")) {
            val persons = parentBlueprint.childProducts.filter { (it.persons?.isNotEmpty() ?: false) }
            val intAges = persons.mapNotNull { it.persons?.first() }
            val sortedAges = intAges.distinct().sorted()
            options.add(PassengerCountProductOption(persons = sortedAges))
        }
        if (restricts.containsKey("OriginStop")) {
            // An explicit null still adds a non-editable start stop option.
            if (restricts["OriginStop"] is JsonNull) {
                options.add(StartStopProductOption(editable = false))
            } else {
                // A non-null value that is not an object fails this cast.
                val rangeTag = restricts["OriginStop"] as JsonObject?
                // an object is only taken when it carries a "Hidden" flag that is not set
                val show = if (rangeTag != null) {
                    if (!rangeTag.containsKey("Hidden")) {
                        false
                    } else {
                        val hiddenTag = rangeTag["Hidden"]
                        // Example: {"Hidden":false} is shown, while {"Hidden":true} and {} are
                        // not.
                        !(hiddenTag != null && hiddenTag.jsonPrimitive.boolean)
                    }
                } else true
                if (show) {
                    val obj = StartStopProductOption(editable = false)
                    // A "Filter" object is flattened to a string map and set on the option. A
                    // non-object filter fails the cast.
                    val filter = rangeTag?.get("Filter") as JsonObject?
                    if (filter != null) {
                        obj.setFilter(AttributeMapper.toStringMap(filter))
                    }
                    options.add(obj)
                }
            }
        }
        if (restricts.containsKey("DestinationStop")) {
            // Same rules as OriginStop: null adds a non-editable option, and an object needs an
            // unset "Hidden" flag. No filter is applied here.
            if (restricts["DestinationStop"] is JsonNull) {
                options.add(EndStopProductOption(editable = false))
            } else {
                val rangeTag = restricts["DestinationStop"] as JsonObject?
                // an object is only taken when it carries a "Hidden" flag that is not set
                val show = if (rangeTag != null) {
                    if (!rangeTag.containsKey("Hidden")) {
                        false
                    } else {
                        val hiddenTag = rangeTag["Hidden"]
                        !(hiddenTag != null && hiddenTag.jsonPrimitive.boolean)
                    }
                } else true
                if (show) {
                    options.add(EndStopProductOption(editable = false))
                }
            }
        }
        if (restricts.containsKey("ValidFrom")) {
            // The value must be an object, or the cast throws.
            val validFrom = restricts["ValidFrom"] as JsonObject
            val hiddenTag = validFrom["Hidden"] ?: validFrom["hidden"]
            // The hidden flag only affects the presaleNow branch. Every other branch below either
            // fixes editable to false or uses the factory.
            val isHidden = if (hiddenTag != null) hiddenTag.jsonPrimitive.boolean else false

            val type = if (validFrom.containsKey("Type")) validFrom["Type"]!!.jsonPrimitive.content else null

            // "PreSale" is either a day count like "3d" or "now"
            var presaleDays: Int? = null
            var presaleNow = false
            if (validFrom.containsKey("PreSale")) {
                // Example: "3d" gives 3 days and presaleNow false. "now" has no digits, so days is
                // null and presaleNow is true. Any other text gives null days and false.
                presaleDays = validFrom["PreSale"]!!.jsonPrimitive.content.replace("d", "").toIntOrNull()
                presaleNow = "now" == validFrom["PreSale"]!!.jsonPrimitive.content
            }

            // The time is captured once so that value, minDate and periodStart agree within a
            // branch.
            val currentTime = now()

            // "now" overrides any "Type", so no window is computed.
            if (presaleNow) {
                options.add(ValidFromProductOption.presaleNow(editable = !isHidden))
            } else {
                val option = when (type) {
                    "month" -> {
                        // The period starts on day 1 of the current month at the current hour and
                        // minute. Example: on the 17th at 14:05, the period starts on the 1st at
                        // 14:05, while value and minDate stay at the current time.
                        val monthStart = dateTimeOf(currentTime.year, currentTime.month, 1, currentTime.hour, currentTime.minute)
                        // Without a day count, maxDate stays null in every branch.
                        val end = presaleDays?.let { days -> ValidityCalculator.plusDays(currentTime, days) }
                        ValidFromProductOption(type = "DateTime", windowMode = ValidFromProductOption.PurchaseWindowMode.MONTH_YEAR, selected = true, editable = false,
                            value = currentTime, minDate = currentTime, periodStart = monthStart, maxDate = end)
                    }

                    "week" -> {
                        // The start of the week from ValidityCalculator is used as value, minDate,
                        // periodStart and weekStart. The presale days are added to that start, not
                        // to the current time.
                        val start = ValidityCalculator.startOfWeek(currentTime)
                        val end = presaleDays?.let { days -> ValidityCalculator.plusDays(start, days) }
                        ValidFromProductOption(type = "DateTime", windowMode = ValidFromProductOption.PurchaseWindowMode.WEEK, selected = true, editable = false,
                            value = start, minDate = start, periodStart = start, maxDate = end, weekStart = start)
                    }

                    "date" -> {
                        // The end counts from a fresh now(), not from currentTime, although the
                        // other fields use currentTime.
                        val end = presaleDays?.let { days -> ValidityCalculator.plusDays(now(), days) }
                        ValidFromProductOption(type = "DateTime", windowMode = ValidFromProductOption.PurchaseWindowMode.FIXED_TIME, selected = true, editable = false,
                            value = currentTime, minDate = currentTime, periodStart = currentTime, maxDate = end)
                    }

                    else -> ValidFromProductOption.create(value = currentTime, minDate = currentTime, periodStart = currentTime,
                        maxDate = presaleDays?.let { days -> ValidityCalculator.plusDays(currentTime, days) })
                }
                options.add(option)
            }
        }
        // An object gives an option editable unless hidden, and null gives the default option. An
        // absent key, or a non-null primitive, adds nothing.
        val validUntil = restricts["ValidUntil"]
        if (validUntil is JsonObject) {
            val attr = validUntil["Hidden"] ?: validUntil["hidden"]
            val isHidden = if (attr != null) attr.jsonPrimitive.boolean else false
            options.add(ValidUntilProductOption(editable = !isHidden))
        } else if (validUntil is JsonNull) {
            options.add(ValidUntilProductOption())
        }

        // null adds the option, and so does an object whose "Hidden" flag is missing or false. A
        // hidden object adds nothing, and a primitive value fails the cast.
        if (restricts.containsKey("RelationId")) {
            val relationId = restricts["RelationId"]
            val isNull = relationId is JsonNull
            if (!isNull) {
                val rangeTag = relationId as JsonObject?
                val hiddenTag = rangeTag?.get("Hidden")
                if (hiddenTag == null || !hiddenTag.jsonPrimitive.boolean) {
                    options.add(RelationIdValueProductionOption(selected = false))
                }
            } else {
                options.add(RelationIdValueProductionOption(selected = false))
            }
        }
        // For the zone keys, only presence matters: the value is ignored and a non-editable option
        // is added.
        if (restricts.containsKey("OriginZoneName")) {
            options.add(OriginZoneNameProductOption(editable = false))
        }
        if (restricts.containsKey("OriginZoneId")) {
            options.add(OriginZoneIdProductOption(editable = false))
        }
        if (restricts.containsKey("DestinationZoneName")) {
            options.add(TargetZoneNameProductOption(editable = false))
        }
        if (restricts.containsKey("DestinationZoneId")) {
            options.add(TargetZoneIdProductOption(editable = false))
        }
        if (restricts.containsKey("EavCode")) {
            val eavCode = restricts["EavCode"]
            // Reads the code from the first "Values" entry, as for PriceLevelCode. Any non-object
            // value, null included, gives a selected, non-editable option instead.
            if (eavCode is JsonObject) {
                val attr = eavCode["Hidden"] ?: eavCode["hidden"]
                val isHidden = if (attr != null) attr.jsonPrimitive.boolean else false
                val values = eavCode["Values"]
                val fixedValues = if (values is JsonArray) values else null
                val firstValue = fixedValues?.firstOrNull()
                val valueAttr = if (firstValue is JsonObject) firstValue else null
                val code = valueAttr?.get("Value")?.jsonPrimitive?.content
                options.add(EavCodeProductOption( selectedEavCode = code, nonSelectedEavCode = code, editable = !isHidden))
            } else {
                options.add(EavCodeProductOption(selected = true, editable = false))
            }
        }
        if (restricts.containsKey("AreaChoice")) {
            val areaChoice = restricts["AreaChoice"]
            val isHidden: Boolean
            val position: String?
            if (areaChoice is JsonObject) {
                val attr = areaChoice["Hidden"] ?: areaChoice["hidden"]
                isHidden = if (attr != null) attr.jsonPrimitive.boolean else false
                val values = areaChoice["Values"]
                val fixedValues = if (values is JsonArray) values else null
                val firstValue = fixedValues?.firstOrNull()
                val valueAttr = if (firstValue is JsonObject) firstValue else null
                position = valueAttr?.get("Value")?.jsonPrimitive?.content
            } else {
                // Null must be tested before jsonPrimitive because JsonNull is a primitive too. A
                // non-object value is always non-editable, and an array here makes jsonPrimitive
                // throw.
                position = if (areaChoice is JsonNull) null else areaChoice?.jsonPrimitive?.content
                isHidden = true
            }
            options.add(AreaChoiceProductOption(positions = position, nonSelectedPositions = position, editable = !isHidden))
        }
        if (restricts.containsKey("ProductNumber")) {
            val productNumber = restricts["ProductNumber"]
            // Follows the same pattern as EavCode. A non-object value gives a non-editable option
            // with no number.
            if (productNumber is JsonObject) {
                val attr = productNumber["Hidden"] ?: productNumber["hidden"]
                val isHidden = if (attr != null) attr.jsonPrimitive.boolean else false
                val values = productNumber["Values"]
                val fixedValues = if (values is JsonArray) values else null
                val firstValue = fixedValues?.firstOrNull()
                val valueAttr = if (firstValue is JsonObject) firstValue else null
                val number = valueAttr?.get("Value")?.jsonPrimitive?.content
                options.add(ProductNumberProductOption( selectedProductNumber = number, nonSelectedProductNumber = number, selected = true, editable = !isHidden))
            } else {
                options.add(ProductNumberProductOption(editable = false))
            }
        }
        if (restricts.containsKey("RouteAreas")) {
            options.add(RouteAreasProductOption(editable = false))
        }
        if (restricts.containsKey("OriginStopTariffAuthorityAssignedId")) {
            // null is treated like an object without flags, so the option is editable. An object
            // is editable unless hidden, and a non-null primitive fails the cast.
            val t = restricts["OriginStopTariffAuthorityAssignedId"].takeUnless { it is JsonNull } as JsonObject?
            val attr = t?.get("Hidden") ?: t?.get("hidden")
            val isHidden = if (attr != null) attr.jsonPrimitive.boolean else false
            options.add(OriginStopTariffAuthorityAssignedIdProductOption(editable = !isHidden))
        }
        if (restricts.containsKey("TicketHolder")) {
            val ticketHolder = restricts["TicketHolder"]
            // "Count" defaults to 1 and must be an integer. "Attributes" must be an array of
            // primitives, read as strings, or be absent.
            if (ticketHolder is JsonObject) {
                val attr = ticketHolder["Hidden"] ?: ticketHolder["hidden"]
                val isHidden = if (attr != null) attr.jsonPrimitive.boolean else false
                val countTag = ticketHolder["Count"]
                val count = if (countTag != null) countTag.jsonPrimitive.int else 1
                val attributeArray = ticketHolder["Attributes"] as JsonArray?
                val attributes = attributeArray?.map { it.jsonPrimitive.content }?.toList()
                options.add(PassengerInfoProductOption(count = count, attributes = attributes, editable = !isHidden))
            } else {
                // A non-object value, null included, adds a default passenger info option.
                options.add(PassengerInfoProductOption())
            }
        }
        // Only the presence of the key matters, and it adds a non-editable option.
        if (restricts.containsKey("ExtraTariffArea")) {
            options.add(ExtraTariffAreasProductOption(editable = false))
        }
        return options
    }

    companion object {

        /**
         * Returns null when there is no category object. Name and description accept a plain value
         * or a localized object, and fall back to "" for anything else.
         */
        private fun parseProductInfo(parentBlueprint: ParentProductBlueprint): ProductCategory? {
            val info = parentBlueprint.productCategoryBlueprint ?: return null
            // JsonNull is a JsonPrimitive, so an explicit null here takes the first branch and
            // yields its primitive content.
            val name: String = when (val e = info["Name"]) {
                is JsonPrimitive -> e.jsonPrimitive.content
                is JsonObject -> LocalizedText.pickLocalized(AttributeMapper.toStringMap(e))
                else -> ""
            }
            val description: String = when (val e = info["Description"]) {
                is JsonPrimitive -> e.jsonPrimitive.content
                is JsonObject -> LocalizedText.pickLocalized(AttributeMapper.toStringMap(e))
                else -> ""
            }
            // A missing "Sort" gives -1. A present value must be an integer, or the int accessor
            // throws.
            val sort = info["Sort"]?.let { it.jsonPrimitive.int } ?: -1
            val tariff = info["Tariff"]?.let { it.jsonPrimitive.content } ?: ""
            val tariffDisplay = info["TariffDisplay"]?.let { it.jsonPrimitive.content } ?: ""
            // "InfoLink" must be an object when present. It is flattened to a string map, and
            // stays null when the key is absent.
            val infoLink: MutableMap<String, String>? = info["InfoLink"]?.let { AttributeMapper.toStringMap(it.jsonObject) }
            return ProductCategory( sort = sort, tariff = tariff, tariffDisplay = tariffDisplay, description = description, name = name, infoLink = infoLink )
        }

    }

}
