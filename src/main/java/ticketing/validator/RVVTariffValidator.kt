/*
 * Turns tariff blueprint JSON attributes into product options, refines those options with network
 * lookups during cart review, prices the chosen child product and works out quota credit.
 * loadProductOptions and fetchProductOptions each start from the blueprint list options and append
 * one option per recognised attribute key. During cart review, checkTicketEntitlement mutates the
 * product's options in place. It narrows target zones from price level descriptors, loads
 * municipalities and their stops, resolves the origin zone from the selected stop, and then calls
 * updateProduct. priceProduct stores the priced child on the product; when more than one is
 * bought, it then hands the product to checkAndAdjustAvailableCredit, which reads that child's
 * quota data.
 */
package ticketing.validator

import api.DefaultTicketingEfaNetworkProvider
import api.TicketingApi
import backend.CustomerBackend
import app.backend2.ShopBackend
import blueprintlist.BlueprintListFactory
import app.products.ParentProductBlueprint
import ticketing.shop.ShoppingCart
import app.config2.ServerConfig
import ticketing.error.ErrorCode
import ticketing.error.TicketingError
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonPrimitive
import optionparsers.parseDateOption
import optionparsers.parseOriginZoneOption
import optionparsers.parsePurchaseDaysOption
import optionparsers.parseQuotaTicketsOption
import optionutils.allOptions
import optionutils.parseStopFilter
import ticketing.data.LoginParameters
import ticketing.data.ProductDataForm
import ticketing.ChildProduct
import ticketing.DateProductOption
import ticketing.ExtraTariffAreasProductOption
import ticketing.LicensePlateProductOption
import ticketing.MunicipalityProductOption
import ticketing.OriginZoneIdProductOption
import ticketing.ParkingPlaceProductOption
import ticketing.PassengerTypeProductOption
import ticketing.Price
import ticketing.PriceLevel
import ticketing.PriceLevelProductionOption
import ticketing.Product
import ticketing.ProductOption
import ticketing.QuotaPurchaseInfo
import ticketing.Requirement
import ticketing.RequiredTicketClassProductOption
import ticketing.RequiredTicketNumberProductOption
import ticketing.StartStopProductOption
import ticketing.TargetZoneIdProductOption
import ticketing.TicketClass
import time.now
import kotlin.math.ceil
import kotlin.math.max

/**
 * Builds, validates and prices the product options of the RVV tariff.
 */
class RVVTariffValidator : ProductProcessor() {

    /**
     * Returned by getProductCode and compared, ignoring case, with product tariff names in
     * findMatchingProduct.
     */
    private val productName = ""

    /**
     * Appends PriceLevel, PassengerType and ParkingPlace options, in that order, only for keys
     * present in attrs; other keys add nothing here.
     */
    override fun loadProductOptions(
        product: ParentProductBlueprint,
        attrs: JsonObject,
        includeHidden: Boolean
    ): List<ProductOption> {
        val options = BlueprintListFactory.createOptionList(attrs, "blueprintListObject")

        // Check PriceLevel
        if (attrs.containsKey("PriceLevel")) {
            // The label lets the descriptor branch leave only this PriceLevel block, so the
            // child-blueprint fallback is skipped while the PassengerType and ParkingPlace checks
            // still run.
            run priceLevel@{
                // The blueprint's own PriceLevel attribute is checked before attrs; a descriptor
                // type found there wins over whatever attrs contains.
                val blueprintAttrs = product.attributes
                if (blueprintAttrs != null && blueprintAttrs.containsKey("PriceLevel")) {
                    val originStopOption = blueprintAttrs["PriceLevel"]
                    if (originStopOption is JsonObject) {
                        val type = if (originStopOption.containsKey("Type")) {
                            originStopOption["Type"]!!.jsonPrimitive.content
                        } else null
                        // "Hidden" is preferred over "hidden", and a missing flag means visible; a
                        // value that is not a JSON boolean makes the boolean accessor throw.
                        val isHidden = (originStopOption["Hidden"] ?: originStopOption["hidden"])
                            ?.jsonPrimitive?.boolean ?: false

                        if ("descriptor" == type) {
                            // A descriptor type needs a Descriptor array; a missing or non-array
                            // value fails this cast.
                            val descriptors = originStopOption["Descriptor"] as JsonArray
                            val parsedZoneIds = ArrayList<Triple<String, String, String>>()
                            for (stopIdEl in descriptors) {
                                // Entries yielding at least three parts become triples, read
                                // elsewhere as (price level, origin zone, target zone); shorter
                                // entries are dropped.
                                val values = stopIdEl.jsonPrimitive.content.split(*charArrayOf())
                                if (values.size >= 3) {
                                    parsedZoneIds.add(
                                        Triple(values[0], values[1], values[2]))
                                }
                            }
                            // A descriptor-based option carries no fixed price level list and no
                            // preselection; its visibility follows the hidden flag.
                            options.add(PriceLevelProductionOption(
                                !isHidden,
                                emptyList(),
                                parsedZoneIds,
                                null
                            ))
                            return@priceLevel
                        }
                    }
                }

                // A PriceLevel value that is not an object, or one without Type, gives null and
                // leads to the child-blueprint path; any other non-descriptor type adds no option
                // at all.
                val type = if (attrs["PriceLevel"] is JsonObject) {
                    val priceLvlObj = attrs["PriceLevel"] as JsonObject
                    if (priceLvlObj.containsKey("Type")) {
                        priceLvlObj["Type"]!!.jsonPrimitive.content
                    } else null
                } else null

                if (type == null) {
                    var priceLvlEnabled = false
                    // The option is built from children only if at least one child lists a
                    // non-empty set of price levels.
                    if (product.childBlueprints.isNotEmpty()) {
                        for (c in product.childBlueprints) {
                            val priceLevels: List<String>? = c.priceLevels
                            if (priceLevels != null && !priceLevels.isEmpty()) {
                                priceLvlEnabled = true
                            }
                        }
                    }

                    if (priceLvlEnabled) {
                        // Each child yields the pair (first level, last level). For example,
                        // ["A","B"] gives key A, value B, and ["C"] gives key C, value C. A child
                        // with no levels gives (null, "") and is dropped by mapNotNull.
                        val priceLevelRestrictions = product.childBlueprints.map { c ->
                            val priceLevels = c.priceLevels
                            val priceKey = priceLevels?.firstOrNull()
                            val priceValue: String = c.priceLevels?.lastOrNull() ?: ""
                            Pair(priceKey, priceValue)
                        }
                        // distinct removes only identical pairs, so two children with the same key
                        // but different last levels both stay; the first remaining level is
                        // preselected.
                        val prices = priceLevelRestrictions.distinct()
                            .mapNotNull { (key, value) -> key?.let { PriceLevel(it, value) } }
                        options.add(PriceLevelProductionOption(
                            false,
                            prices,
                            null,
                            prices.firstOrNull()
                        ))
                    }
                }
            }
        }

        // Check PassengerType
        if (attrs.containsKey("PassengerType")) {
            // Takes the first passenger type of each child, skipping children without one.
            // distinct keeps first-occurrence order, and the first value is preselected, or null
            // when the list is empty.
            val zones = product.childBlueprints.mapNotNull { c ->
                c.passengerTypes?.firstOrNull()
            }
            val restrictedZones = zones.distinct()
            options.add(PassengerTypeProductOption(
                restrictedZones,
                restrictedZones.firstOrNull()
            ))
        }

        // Check ParkingPlace
        if (attrs.containsKey("ParkingPlace")) {
            // Built the same way as passenger types; the first parking place fills the
            // placeholder, and the placeholder is marked mandatory.
            val zones = product.childBlueprints.mapNotNull { c ->
                c.parkingPlaces?.firstOrNull()
            }
            val restrictedZones = zones.distinct()
            options.add(
                ParkingPlaceProductOption(
                    id = "ParkingPlace",
                    name = "",
                    label = null,
                    placeholder = restrictedZones.firstOrNull(),
                    values = restrictedZones,
                    showWhenSingle = true,
                    optional = false,
                    isHidden = false,
                    isPlaceholderMandatory = true
                )
            )
        }

        return options
    }

    /**
     * Builds the purchase-flow option list; the order of the appends below is the order of the
     * returned options.
     */
    override fun fetchProductOptions(
        product: ParentProductBlueprint,
        attrs: JsonObject,
        includeHidden: Boolean
    ): List<ProductOption> {
        val args = BlueprintListFactory.createOptionList(attrs, "blueprintListObject")

        // Check PriceLevel
        if (attrs.containsKey("PriceLevel")) {
            // When the key is present, PriceLevel must be a JSON object; any other element, JSON
            // null included, fails this nullable cast.
            val priceLevelObj = attrs["PriceLevel"] as JsonObject?
            val type = priceLevelObj?.get("Type")?.jsonPrimitive?.content

            if ("descriptor" == type) {
                val descriptors = priceLevelObj!!["Descriptor"] as JsonArray
                val parsedZoneIds = ArrayList<Triple<String, String, String>>()
                for (stopIdEl in descriptors) {
                    val values = stopIdEl.jsonPrimitive.content.split(*charArrayOf())
                    if (values.size >= 3) {
                        parsedZoneIds.add(
                            Triple(values[0], values[1], values[2]))
                    }
                }

                // Origin ids come from the second descriptor part, kept in first-seen order. For
                // example, (L1,Z1,Z2), (L2,Z1,Z3) and (L1,Z4,Z2) give origins [Z1,Z4], with Z1
                // preselected.
                val uniqueOriginIds = parsedZoneIds.map { it.second }.distinct()
                val preselectedOriginZoneId = uniqueOriginIds.firstOrNull()

                args.add(
                    OriginZoneIdProductOption(
                        preselectedOriginId = true,
                        isFull = false,
                        originIds = uniqueOriginIds,
                        preselectedOriginZoneId = preselectedOriginZoneId
                    )
                )
                // The target option starts with no targets; checkTicketEntitlement fills targetIds
                // once an origin zone is selected.
                args.add(TargetZoneIdProductOption(
                    isFixed = true,
                    preselectedZonesOnly = false
                ))
            }
        }

        // Check OriginStop
        if (attrs.containsKey("OriginStop")) {
            // JSON null is tested before the cast because it is not a JsonObject; it yields a
            // disabled start-stop option with no type.
            if (attrs["OriginStop"] is JsonNull) {
                args.add(StartStopProductOption(
                    false, false, null, null
                ))
            } else {
                val originStopObj = attrs["OriginStop"] as JsonObject?
                val type = originStopObj?.get("Type")?.jsonPrimitive?.content

                val isHidden = (originStopObj?.get("Hidden") ?: originStopObj?.get("hidden"))
                    ?.jsonPrimitive?.boolean ?: false

                // The municipality option is added before the start-stop option and starts empty;
                // checkTicketEntitlement fetches municipalities whenever this list is empty.
                if ("municipalityticket" == type) {
                    args.add(MunicipalityProductOption(
                        "Municipality", "", true, false,
                        isPreselectedValue = false, filterForServiceType = true,
                        municipalities = emptyList()
                    ))
                }

                val startStopOption = StartStopProductOption(
                    !isHidden, false, null, type)

                // If Filter is present it must be an object; its parsed result restricts which
                // stops the start-stop option offers.
                val filterObj = originStopObj?.get("Filter") as JsonObject?
                if (filterObj != null) {
                    startStopOption.stopFilter = parseStopFilter(filterObj)
                }
                args.add(startStopOption)
            }
        }

        // Check LicensePlate
        val licensePlateOption: LicensePlateProductOption? = when (val lpObj = attrs["LicensePlate"]) {
            is JsonObject -> {
                // A LicensePlate object adds an option only for Type "textinput", enabled unless
                // hidden. JSON null adds a disabled option, and a missing key or any other element
                // adds nothing.
                val isHidden = (lpObj["Hidden"] ?: lpObj["hidden"])?.jsonPrimitive?.boolean ?: false

                val type = lpObj["Type"]?.jsonPrimitive?.content

                if ("textinput" == type) {
                    LicensePlateProductOption(!isHidden)
                } else null
            }
            is JsonNull -> LicensePlateProductOption(false)
            else -> null
        }

        if (licensePlateOption != null) {
            args.add(licensePlateOption)
        }

        // The date parser receives includeHidden, while the origin zone parser is always called
        // with true.
        parseDateOption(attrs, includeHidden)?.let { args.add(it) }

        parseOriginZoneOption(attrs, true)?.let { args.add(it) }

        // Check ExtraTariffArea
        val extraTariffOption: ExtraTariffAreasProductOption? = when (val extraObj = attrs["ExtraTariffArea"]) {
            is JsonObject -> {
                val isHidden = (extraObj["Hidden"] ?: extraObj["hidden"])?.jsonPrimitive?.boolean ?: false

                // Only object entries carrying a Value key are kept, mapped to that value's text;
                // a missing or non-array Values gives null.
                val values = (extraObj["Values"] as? JsonArray)?.filter {
                    it is JsonObject && it["Value"] != null
                }?.map { (it as JsonObject)["Value"]!!.jsonPrimitive.content }

                // The same list is passed as both the available and the selected areas; JSON null
                // instead yields a disabled option with neither.
                ExtraTariffAreasProductOption(
                    !isHidden, values, values
                )
            }
            is JsonNull -> ExtraTariffAreasProductOption(false, null, null)
            else -> null
        }

        if (extraTariffOption != null) {
            args.add(extraTariffOption)
        }

        // Check RequiredTicketClass
        var reqClassObj: RequiredTicketClassProductOption? = null
        if (attrs.containsKey("RequiredTicketClass")) {
            val classObj = attrs["RequiredTicketClass"] as JsonObject?
            val isHidden = (classObj?.get("Hidden") ?: classObj?.get("hidden"))
                ?.jsonPrimitive?.boolean ?: false

            // "Values" is preferred over "values"; entries that are not objects are skipped, and
            // Name or Value may each be null.
            val values = (classObj?.get("Values") ?: classObj?.get("values")) as JsonArray?
            val processedValues = values?.filterIsInstance<JsonObject>()?.map {
                TicketClass(
                    name = it["Name"]?.jsonPrimitive?.content,
                    value = it["Value"]?.jsonPrimitive?.content
                )
            } ?: emptyList()

            // The hidden flag drives optional here, while isHidden is always false.
            reqClassObj = RequiredTicketClassProductOption(
                id = "RequiredTicketClass",
                name = "",
                optional = !isHidden,
                isHidden = false,
                optionalCanBeHidden = false,
                isPlaceholderMandatory = true,
                values = processedValues,
                label = null,
                placeholder = null
            )
        }

        if (reqClassObj != null) {
            args.add(reqClassObj)
        }

        // Check RequiredTicketNumber
        var ticketNumberOption: RequiredTicketNumberProductOption? = null
        if (attrs.containsKey("RequiredTicketNumber")) {
            val ticketNumberObj = attrs["RequiredTicketNumber"] as JsonObject?
            val isHidden = (ticketNumberObj?.get("Hidden") ?: ticketNumberObj?.get("hidden"))
                ?.jsonPrimitive?.boolean ?: false

            val type = ticketNumberObj?.get("Type")?.jsonPrimitive?.content

            // Only the "textinput" type yields an option, enabled unless hidden; other types add
            // nothing.
            if ("textinput" == type) {
                ticketNumberOption = RequiredTicketNumberProductOption(!isHidden)
            }
        }

        if (ticketNumberOption != null) {
            args.add(ticketNumberOption)
        }

        // Purchase days and quota ticket options are parsed last, so they close the returned list.
        parsePurchaseDaysOption(attrs)?.let { args.add(it) }

        parseQuotaTicketsOption(attrs)?.let { args.add(it) }

        return args
    }

    /**
     * For extra tariff areas, the form's nested area lists are flattened into one list, used both
     * as available and as selected areas. For example, [[A,B],[C]] gives [A,B,C], and null gives
     * an empty list. All other options go to the base class.
     */
    override fun buildOptionUpdate(productOption: ProductOption, productDataForm: ProductDataForm): Requirement {
        return if (productOption is ExtraTariffAreasProductOption) {
            val extraTariffAreas = (productDataForm.extraTariffAreas ?: emptyList()).flatten()
            productOption.copy(true, extraTariffAreas, extraTariffAreas)
        } else {
            super.buildOptionUpdate(productOption, productDataForm)
        }
    }

    /**
     * First looks for a product owning a child whose id equals the form's productId. Failing that,
     * it matches the id's prefix against product ids whose tariff name equals productName. An
     * empty productId returns null.
     */
    override fun findMatchingProduct(productDataForm: ProductDataForm, productList: List<Product>, hasLicensePlate: Boolean): Product? {
        val stopId = productDataForm.productId
        if (stopId.isNotEmpty()) {
            productList.find { p -> p.childProducts.any { it.id == stopId } }?.let { return it }

            // The prefix is the text before the first "-", for example "123" from "123-7"; an id
            // without "-" is used whole.
            val municipalityId = stopId.split("-")[0]
            val variant = productList.find { p ->
                p.id == municipalityId && p.tariffName.equals(productName, ignoreCase = true)
            }
            return variant
        }
        return null
    }

    override fun getProductCode(): String = productName

    /**
     * Products with children, or any product outside cart review, are priced through the network;
     * a cart review of a product without children reuses its stored ticket detail.
     */
    override suspend fun priceProduct(p: Product, isShoppingCartReview: Boolean, b: Boolean,
                                      clientConfig: ServerConfig?, backend: ShopBackend,
                                      loginParameters: LoginParameters?, c: ShoppingCart): Any? {
        if (!isShoppingCartReview || p.childProducts.isNotEmpty()) {
            // Picks the first date option, if any; its date time later chooses the price date.
            val dateOption = p.allOptions()
                .firstOrNull { it == null || it is DateProductOption } as DateProductOption?
            var productOptions: Pair<ChildProduct?, TicketingError?>? = null
            // Child options are recomputed in every cart review, and outside review only while no
            // child is selected yet.
            if (isShoppingCartReview || p.selectedChild == null) {
                productOptions = getProductOptions(p)
            }

            // An error from getProductOptions is returned as is; in review, a missing matching
            // child becomes a NotValidCombination error.
            if (productOptions?.second != null) return productOptions.second
            if (isShoppingCartReview && productOptions?.first == null) {
                return TicketingError(ErrorCode.NotValidCombination.code, "")
            }
            logger.debug { "Product options: $productOptions" }

            // Only reprice when the selected child product changed during the cart review
            if (!isShoppingCartReview || p.selectedChild?.id != productOptions?.first?.id) {
                // Outside review an already selected child is kept; otherwise the freshly computed
                // child is priced.
                val purchasedChild = if (!isShoppingCartReview && p.selectedChild != null) {
                    p.selectedChild
                } else {
                    productOptions?.first
                }
                logger.debug { "Selected child product: $purchasedChild" }

                // Network pricing needs clientConfig and a resolved child; either being null makes
                // these non-null assertions throw.
                val ticketingApi = DefaultTicketingEfaNetworkProvider(clientConfig!!)
                val municipalityStop = p.tariffName ?: ""
                val purchasedChildId = purchasedChild!!.id
                val dateTime = dateOption?.dateTime ?: now()

                // The price comes from the ticket detail for the tariff name, the child id and the
                // chosen date, or the current time if none. A detail without a result prices at
                // 0.0, and the detail is stored on both the child and the product.
                val priceResult = ticketingApi.fetchTicketDetail(municipalityStop, purchasedChildId, dateTime)
                if (priceResult.second != null) return priceResult.second
                val price = priceResult.first?.price ?: 0.0
                val pricedChild = purchasedChild.copy(price = Price(price), ticketDetail = priceResult.first)
                p.ticketDetail = priceResult.first
                p.selectedChild = pricedChild
            }
        } else if (isShoppingCartReview) {
            // A synthetic child is built from the product itself so that later steps always find a
            // selected child; its price is set only when the stored detail has one.
            p.selectedChild = ChildProduct(id = p.id, name = p.name, ticketDetail = p.ticketDetail)
            val price: Double? = p.ticketDetail?.price
            if (price != null) {
                p.selectedChild!!.price = Price(p.ticketDetail!!.price)
            }
        }

        // Quota credit is checked only for a selected child with quantity above one; its error, if
        // any, is the method's result.
        if (p.selectedChild == null || p.quantity <= 1) return null
        return checkAndAdjustAvailableCredit(p, clientConfig!!, backend, loginParameters, c)
    }

    /**
     * Runs only during cart review. It mutates the product's options in place and ends with
     * updateProduct unless a lookup returns an error.
     */
    override suspend fun checkTicketEntitlement(p: Product, isShoppingCartReview: Boolean,
                                               b: CustomerBackend, clientConfig: ServerConfig?,
                                               loginParameters: LoginParameters?): Any? {
        if (!isShoppingCartReview) return null

        val priceLevelOption = p.allOptions()
            .firstOrNull { it == null || it is PriceLevelProductionOption } as PriceLevelProductionOption?
        val originZoneOption = p.allOptions()
            .firstOrNull { it == null || it is OriginZoneIdProductOption } as OriginZoneIdProductOption?
        val targetZoneOption = p.allOptions()
            .firstOrNull { it == null || it is TargetZoneIdProductOption } as TargetZoneIdProductOption?
        val municipalityOption = p.allOptions()
            .firstOrNull { it == null || it is MunicipalityProductOption } as MunicipalityProductOption?
        val startStopOption = p.allOptions()
            .firstOrNull { it == null || it is StartStopProductOption } as StartStopProductOption?
        val dateOption = p.allOptions()
            .firstOrNull { it == null || it is DateProductOption } as DateProductOption?
        val extraTariffOption = p.allOptions()
            .firstOrNull { it == null || it is ExtraTariffAreasProductOption } as ExtraTariffAreasProductOption?

        // Restrict the target zones to those reachable from the selected origin zone
        if (priceLevelOption?.descriptors != null && originZoneOption != null && targetZoneOption != null) {
            // Targets stay disabled until an origin is chosen. For example, with origin Z1 and the
            // descriptors above, the targets become [Z2,Z3].
            targetZoneOption.setEnabled(false)
            if (originZoneOption.selectedOriginId != null) {
                val targetIds = priceLevelOption.descriptors!!
                    .filter { it.second == originZoneOption.selectedOriginId }
                    .map { it.third }
                targetZoneOption.targetIds = targetIds
                targetZoneOption.setEnabled(targetIds.isNotEmpty())
                // A previous target outside the new list is replaced by the first allowed target,
                // and the stale price level is cleared.
                if (!targetZoneOption.targetIds!!.contains(targetZoneOption.selectedTargetId)) {
                    targetZoneOption.selectedTargetId = targetZoneOption.targetIds!!.firstOrNull()
                    priceLevelOption.selectedPriceLevel = null
                }
                if (originZoneOption.selectedOriginId != null && targetZoneOption.selectedTargetId != null) {
                    // The selected target always comes from descriptors with this origin, so a
                    // matching descriptor exists. Its first part becomes both key and value of the
                    // price level; for example, Z1 to Z3 selects L2.
                    val descriptor = priceLevelOption.descriptors!!.first {
                        it.second == originZoneOption.selectedOriginId &&
                            it.third == targetZoneOption.selectedTargetId
                    }
                    val priceLevel = descriptor.first
                    priceLevelOption.selectedPriceLevel = PriceLevel(priceLevel, priceLevel)
                }
            }
        }

        if (startStopOption != null && municipalityOption != null) {
            // Municipalities are fetched only while the list is empty, and the first one is
            // preselected; a fetch error ends the check.
            if (municipalityOption.municipalities.isEmpty()) {
                val ticketingApi = DefaultTicketingEfaNetworkProvider(clientConfig!!)
                val municipalityStop = p.tariffName!!
                val municipalitiesResult = ticketingApi.fetchMunicipalities(municipalityStop)
                if (municipalitiesResult.second != null) return municipalitiesResult.second
                municipalityOption.municipalities = municipalitiesResult.first!!
                municipalityOption.selectedMunicipality = municipalityOption.municipalities.firstOrNull()
            }

            // The stop list is disabled until a municipality is selected.
            startStopOption.setEnabled(false)
            if (municipalityOption.selectedMunicipality != null) {
                // Drop stops that belong to another municipality
                if (!startStopOption.stops.isNullOrEmpty()) {
                    // Only the first stop's municipality is compared; on a mismatch, all stops and
                    // the current stop selection are discarded.
                    val stopMunicipalityId = startStopOption.stops!!.first().municipalityId
                    val municipalityId = municipalityOption.selectedMunicipality!!.id
                    if (stopMunicipalityId != municipalityId) {
                        startStopOption.stops = null
                        startStopOption.resetSelection()
                    }
                }

                // Stops are refetched when none are loaded or the municipality's zone is unknown.
                // The result holds the stops, the zone and an error; missing stops become a
                // NotValidStop error.
                if (startStopOption.stops.isNullOrEmpty() || municipalityOption.selectedMunicipality!!.zone == null) {
                    val ticketingApi = DefaultTicketingEfaNetworkProvider(clientConfig!!)
                    val municipalityStop = p.tariffName!!
                    val municipalityId = municipalityOption.selectedMunicipality!!.id
                    val stopsResult = ticketingApi.fetchStops(municipalityStop, municipalityId)
                    if (stopsResult.third != null) return stopsResult.third
                    val stops = stopsResult.first
                        ?: return TicketingError(
                            ErrorCode.NotValidStop.code,
                            "No stops found for municipality"
                        )
                    // Storing the zone lets later calls skip this fetch while stops for the same
                    // municipality remain loaded.
                    municipalityOption.selectedMunicipality!!.zone = stopsResult.second
                    startStopOption.stops = stops
                    startStopOption.setEnabled(stops.isNotEmpty())
                }
                // The final enabled state depends only on whether stops are loaded.
                startStopOption.setEnabled(!startStopOption.stops.isNullOrEmpty())
            }
        }

        // The zone lookup runs only with an origin option, a selected stop, no descriptors and a
        // selected price level; otherwise the product is just updated.
        if (originZoneOption == null || startStopOption?.selectedStop == null ||
            priceLevelOption?.descriptors != null || priceLevelOption?.selectedPriceLevel == null) {
            updateProduct(p)
            return null
        }

        val priceLevel = priceLevelOption.selectedPriceLevel?.value
        val stopId = startStopOption.selectedStop?.id
        val dateTime = dateOption?.dateTime ?: now()
        if (priceLevel.isNullOrBlank() || stopId.isNullOrBlank()) {
            updateProduct(p)
            return null
        }

        // Resolve the origin zone from the selected stop
        val ticketingApi = DefaultTicketingEfaNetworkProvider(clientConfig!!)
        // Zones are looked up by date, price level value and stop id; an empty result becomes a
        // NotValidStop error.
        val (zones, error) = ticketingApi.fetchZones(dateTime, priceLevel, stopId)
        if (error != null) return error

        val zone = zones?.firstOrNull()
            ?: return TicketingError(
                ErrorCode.NotValidStop.code,
                "No stop zone found for \"$stopId\""
            )
        // The first zone id becomes both the origin zone and the only extra tariff area; a zone
        // without ids leaves both unchanged.
        val zoneId = zone.zoneIds?.firstOrNull()
        if (zoneId != null) {
            originZoneOption.selectedOriginId = zoneId
            extraTariffOption?.selectedAreas = listOf(zoneId)
        }
        updateProduct(p)
        return null
    }

    /**
     * Sums the quota credit from the user's quota tickets and the cart, then stores a purchase
     * summary on the selected child. It requires a selected child with ticket detail and quota.
     */
    protected suspend fun checkAndAdjustAvailableCredit(product: Product,
                                                        clientConfig: ServerConfig,
                                                        shopBackend: ShopBackend,
                                                        loginParameters: LoginParameters?,
                                                        shoppingCart: ShoppingCart
    ): TicketingError? {
        // Remaining quota credit per product id
        val rvvTicketNumbers = LinkedHashMap<String, Int>()

        if (loginParameters != null) {
            // Quota ticket quantities are summed per product id, so (P1,3) and (P1,2) give P1 = 5;
            // without login parameters the map stays empty.
            val rvvTickets = TicketingApi(shopBackend).fetchQuotaTickets(loginParameters.userId)
            if (rvvTickets.second != null) return rvvTickets.second

            rvvTickets.first?.forEach { ticket ->
                val key = ticket.productId
                val count = if (rvvTicketNumbers.containsKey(key)) {
                    ticket.quantity + rvvTicketNumbers[key]!!
                } else {
                    ticket.quantity
                }
                rvvTicketNumbers[key] = count
            }
        }

        // Each cart item with quantity above one adjusts its product's credit. Completed items add
        // their required count; with zero credit the entry becomes quantity minus required count,
        // and otherwise the required count is subtracted. For example, a credit of 5 with 2
        // required leaves 3.
        for (item in shoppingCart.items) {
            if (item.product.quantity > 1) {
                val productId = item.product.id
                val credit = if (rvvTicketNumbers.containsKey(productId)) rvvTicketNumbers[productId]!! else 0
                val usedCredit = item.product.selectedChild?.ticketDetail?.quota?.requiredCount ?: 0
                if (item.isCompleted) {
                    rvvTicketNumbers[productId] = credit + usedCredit
                } else if (credit == 0) {
                    rvvTicketNumbers[productId] = item.product.quantity - usedCredit
                } else {
                    rvvTicketNumbers[productId] = rvvTicketNumbers[productId]!! - usedCredit
                }
            }
        }

        var availableCredit = 0
        val primaryProducts = product.selectedChild!!.ticketDetail!!.quota!!.primaryProducts
        // Credit is summed over the primary and secondary product ids of the quota; ids missing
        // from the map add 0.
        primaryProducts?.forEach { availableCredit += rvvTicketNumbers[it.productId] ?: 0 }

        val secondaryProducts = product.selectedChild!!.ticketDetail!!.quota!!.secondaryProducts
        secondaryProducts?.forEach { availableCredit += rvvTicketNumbers[it.productId] ?: 0 }

        val requiredTicketNumber = product.selectedChild!!.ticketDetail!!.quota!!.requiredCount ?: 0

        // This detail is fetched for the product's own id at the current time, not for the child
        // or the selected date.
        val ticketDetailResult = DefaultTicketingEfaNetworkProvider(clientConfig).fetchTicketDetail(
            product.tariffName!!,
            product.id,
            now()
        )
        val ticketDetailError = ticketDetailResult.second
        if (ticketDetailError != null) return ticketDetailError
        val ticketDetail = ticketDetailResult.first

        // The ceiling spreads the missing credit over the quantity, floored at 0. For example, 10
        // required with 4 credit over quantity 3 gives ceil(6/3) = 2; with 12 credit, ceil(-2/3)
        // is 0.
        val maxChildQuantity = max(0,
            ceil((requiredTicketNumber.toDouble() - availableCredit) / product.quantity).toInt())

        // The ticket name and id fall back to the product's when the fetched detail lacks them,
        // but building the purchase info requires a non-null detail.
        val ticketName = ticketDetail?.name ?: product.name
        val ticketId = ticketDetail?.id ?: product.id
        val quotaPurchaseInfo = QuotaPurchaseInfo(
            ticketName, ticketId, ticketDetail!!, requiredTicketNumber,
            availableCredit, maxChildQuantity, Price(ticketDetail.price))

        // On success the child's price is zeroed, and its credit and purchase info are stored; the
        // method then returns null.
        product.selectedChild!!.creditUsed = availableCredit
        product.selectedChild!!.price = Price(0.0)
        product.selectedChild!!.quotaPurchaseInfo = quotaPurchaseInfo
        return null
    }
}
