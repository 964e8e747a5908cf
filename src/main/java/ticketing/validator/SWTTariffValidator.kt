/*
 * Implements the product processor for the "SWT" tariff. It builds catalog option items, matches
 * form data to existing products, prices products through the EFA network provider, and resolves
 * the zone relations between a chosen start stop and end stop. createProduct runs the base
 * creation, then fetches relations for the form's stops to fill in the route-area option.
 * checkTicketEntitlement fetches relations for the product's stops, stores them in the relation
 * option, and derives the price level and route-area labels once a relation is chosen;
 * priceProduct then reads the price of the active child product. State carries across calls
 * through previousProduct, a copy stored after each initial-create entitlement pass that reaches
 * its end, so that a later pass can detect changed stops and clear stale selections.
 */
package ticketing.validator

import api.DefaultTicketingEfaNetworkProvider
import app.backend2.PersonalizationBackend
import app.backend2.ShopBackend
import app.blueprint.BlueprintListFactory
import app.config2.ServerConfig
import app.device.now
import app.mapper.FilterMapper
import app.mapper.ProductSequenceBuilder
import fare.options.TariffOptionsParser
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonPrimitive
import ticketing.BlueprintItem
import ticketing.ChildBlueprint
import ticketing.ChildProduct
import ticketing.EndStopProductOption
import ticketing.Price
import ticketing.PriceLevelProductionOption
import ticketing.Product
import ticketing.ProductDescription
import ticketing.RelationProductOption
import ticketing.RouteAreasProductOption
import ticketing.StartStopProductOption
import ticketing.data.LoginParameters
import ticketing.data.ProductDataForm
import ticketing.data.RelationArea
import ticketing.data.RelationForOrigDest
import ticketing.error.ErrorCode
import ticketing.error.TicketingError
import ticketing.shop.ShoppingCart

/**
 * Holds mutable state in previousProduct, so the results of one instance depend on the order in
 * which checkTicketEntitlement is called on it.
 */
class SWTTariffValidator : ProductProcessor() {

    /**
     * findMatchingProduct compares this code with product.tariff ignoring case, so "swt" also
     * matches.
     */
    override val productCode: String = "SWT"

    // Copy of the product from the last entitlement check, used to detect changed stops
    private var previousProduct: Product? = null

    /**
     * Starts from the factory's list and appends options in a fixed order: origin stop,
     * destination stop, route areas (plus a relation option), price level, valid-from, zone ids
     * and names, product number and ticket holder. Any parser that returns null adds nothing, so
     * the list holds only options the catalog item defines.
     */
    override fun fetchProductOptions(
        parentBlueprint: ParentProductBlueprint?,
        catalogItem: JsonObject,
        isUpdate: Boolean
    ): List<BlueprintItem> {
        val items =
            BlueprintListFactory.createItemList(catalogItem, "blueprintListObject")

        val parser = TariffOptionsParser()

        parser
            .parseOriginStop(catalogItem, true)
            ?.let(items::add)

        // An object gives an option that is active unless Hidden/hidden is true, with its Filter
        // mapped or an empty map. An explicit JSON null gives a default option. A missing key or
        // any other element adds nothing.
        when (val destinationStopElement = catalogItem["DestinationStop"]) {

            is JsonObject -> {
                // "Hidden" is checked before "hidden". The value must be a JSON boolean primitive,
                // because jsonPrimitive and boolean throw on other content.
                val hidden = (destinationStopElement["Hidden"] ?: destinationStopElement["hidden"])
                    ?.jsonPrimitive?.boolean ?: false

                EndStopProductOption(
                    isActive = !hidden,
                    filter = (destinationStopElement["Filter"] as JsonObject?)
                        ?.let(FilterMapper::mapFilter)
                        ?: emptyMap()
                )
            }

            is JsonNull -> EndStopProductOption()

            else -> null
        }?.let(items::add)

        // Route areas follow the same rules, except that JSON null yields an inactive option
        // rather than a default one. A missing key adds neither this option nor the relation
        // option.
        when (val routeAreasElement = catalogItem["RouteAreas"]) {

            is JsonObject -> {
                val hidden = (routeAreasElement["Hidden"] ?: routeAreasElement["hidden"])
                    ?.jsonPrimitive?.boolean ?: false

                RouteAreasProductOption(
                    isActive = !hidden
                )
            }

            is JsonNull -> RouteAreasProductOption(
                isActive = false
            )

            else -> null
        }?.let { routeAreasOption ->

            items.add(routeAreasOption)

            // a JSON null entry carries no type
            if ((catalogItem["RouteAreas"] as? JsonObject)?.get("Type")?.jsonPrimitive?.content == "relationsfororigdest") {
                // Added only when RouteAreas is an object whose Type is exactly
                // "relationsfororigdest". The comparison is case-sensitive, and the relation
                // option always follows the route-area option.
                items.add(RelationProductOption(0))
            }
        }

        // The parent blueprint's child products are passed as today's prices; without a parent
        // this is null.
        parser
            .parsePriceLevel(
                catalogItem = catalogItem,
                todaysPrices = parentBlueprint?.childProducts
            )
            ?.let(items::add)

        parser
            .parseValidFrom(catalogItem, isUpdate)
            ?.let(items::add)

        parser
            .parseOriginZoneId(catalogItem, true)
            ?.let(items::add)

        parser
            .parseOriginZoneName(catalogItem)
            ?.let(items::add)

        parser
            .parseDestinationZoneId(catalogItem, true)
            ?.let(items::add)

        parser
            .parseDestinationZoneName(catalogItem)
            ?.let(items::add)

        parser
            .parseProductNumber(catalogItem)
            ?.let(items::add)

        parser
            .parseTicketHolder(catalogItem)
            ?.let(items::add)

        return items
    }

    /**
     * Matches on the part of efaId before the first "-". For example, "1234-7" looks for "1234",
     * and "1234" with no dash looks for itself.
     */
    override fun findMatchingProduct(
        productDataForm: ProductDataForm,
        existingProducts: List<Product>,
        isUpdate: Boolean
    ): Product? {
        // An empty efaId returns null at once, so no product is matched.
        val efaNumber = productDataForm
            .efaId
            .takeIf(String::isNotEmpty)
            ?.split("-")
            ?.get(0)
            ?: return null

        return existingProducts.firstOrNull { product ->
            product.efaId == efaNumber && product.tariff.equals(productCode, true)
        }
    }

    /**
     * **********************************************************************************************
     *  Ticket price calculation
     * **********************************************************************************************
     */
    override suspend fun priceProduct(
        product: Product,
        isInitialCreate: Boolean,
        isSettlement: Boolean,
        serverConfig: ServerConfig?,
        shopBackend: ShopBackend?,
        loginParameters: LoginParameters?,
        cart: ShoppingCart?
    ): TicketingError? {
        // Takes this branch on updates, or on initial create when the product already has child
        // products. Only an initial create without children falls through to the catalog default.
        if (!isInitialCreate || product.childProducts.isNotEmpty()) {

            // The child blueprint only supplies the price date used below.
            val childBlueprint = ProductSequenceBuilder(product)
                .asSequence()
                .find { item -> item is ChildBlueprint } as? ChildBlueprint

            var priceResult: Pair<ChildProduct?, TicketingError?>? = null
            // A new child is chosen only on initial create or when none is active. Otherwise
            // priceResult stays null and the existing active child is priced again.
            if (isInitialCreate || product.activeChildProduct == null) {
                priceResult = createNewPriceTicket(product)
            }

            if (priceResult?.second != null) {
                return priceResult.second
            }

            // On initial create, an empty selection without an error means no child product fits
            // the chosen options. This is reported as NotValidCombination with an empty message.
            if (isInitialCreate
                && priceResult?.first == null
            ) {
                return TicketingError(
                    errorCode = ErrorCode.NotValidCombination.code,
                    errorMessage = ""
                )
            }

            // Log selected product
            client.debug { "Selected product: ${priceResult?.first}" }

            // Re-selecting a child with the same efaId as the active one on initial create skips
            // the network call and keeps the existing price. Updates always fetch the price again.
            if (isInitialCreate && product.activeChildProduct?.efaId == priceResult?.first?.efaId) {
                // do nothing if same products selected
            } else {
                // read the price of the selected child product
                val newChildProduct =
                    if (isInitialCreate || product.activeChildProduct == null) {
                        priceResult?.first
                    } else {
                        product.activeChildProduct
                    }

                client.debug { "Fetching price for child product: $newChildProduct" }

                // serverConfig and newChildProduct must be non-null on this path, because `!!`
                // throws otherwise. The price date falls back to now() when the blueprint has
                // none.
                val ticketPriceResult = DefaultTicketingEfaNetworkProvider(serverConfig!!).fetchTicketPrice(
                    product.tariff.orEmpty(),
                    newChildProduct!!.efaId,
                    childBlueprint?.priceDate ?: now()
                )

                // A provider error ends pricing, and the product keeps its previous active child
                // and detail.
                if (ticketPriceResult.second != null) {
                    return ticketPriceResult.second
                }

                val ticketDetail = ticketPriceResult.first
                // A missing ticket detail yields a price of 0.0 rather than an error. Both the
                // product's main detail and the priced copy receive the fetched detail.
                val pricedChildProduct = newChildProduct.copy(
                    price = Price(
                        amount = ticketDetail?.priceBrutto ?: 0.0
                    ), ticketDetail = ticketPriceResult.first
                )

                product.mainTicketDetail = ticketPriceResult.first
                product.activeChildProduct = pricedChildProduct
            }
        } else {
            // Initial default creation from catalog
            if (isInitialCreate) {
                // The default child mirrors the product's efaId, name and main ticket detail. Its
                // price is set only when the detail carries priceBrutto, so otherwise it keeps the
                // ChildProduct default.
                product.activeChildProduct = ChildProduct(
                    efaId = product.efaId,
                    name = product.name,
                    ticketDetail = product.mainTicketDetail
                )
                // if we have price detail use the price otherwise keep price at 0...
                if (product.mainTicketDetail?.priceBrutto != null) {
                    product.activeChildProduct!!.price = Price(product.mainTicketDetail!!.priceBrutto)
                }
            }
        }

        // Apply common permission check for child product changes
        if (product.activeChildProduct != null && product.totalCredit > 1) {
            // Runs for both branches, but only when an active child exists and totalCredit exceeds
            // 1. After this check the method returns null.
            applyPermissionCheck(product, serverConfig!!, shopBackend, loginParameters, cart)
        }

        return null
    }


    /**
     * **********************************************************************************************
     *  Entitlement checking
     * **********************************************************************************************
     *
     * Checks entitlements and resolves the relations between start and end stop
     */
    override suspend fun checkTicketEntitlement(
        product: Product,
        isInitialCreate: Boolean,
        personalizationBackend: PersonalizationBackend?,
        serverConfig: ServerConfig?,
        loginParameters: LoginParameters?
    ): TicketingError? {
        // The entitlement check runs only when login parameters are given, and its error ends the
        // method. Everything after this point runs on initial create only.
        loginParameters?.let {
            checkEntitlements(product, it, personalizationBackend)?.let { return it }
        }

        if (!isInitialCreate) return null

        // Each option is found by a fresh scan for the first item of its type. Options that are
        // absent stay null, and their updates below are skipped through safe calls.
        val childBlueprint = ProductSequenceBuilder(product)
            .asSequence()
            .find { item -> item is ChildBlueprint } as? ChildBlueprint

        val startStopOption = ProductSequenceBuilder(product)
            .asSequence()
            .find { item -> item is StartStopProductOption } as? StartStopProductOption

        val endStopOption = ProductSequenceBuilder(product)
            .asSequence()
            .find { item -> item is EndStopProductOption } as? EndStopProductOption

        val priceLevelOption = ProductSequenceBuilder(product)
            .asSequence()
            .find { item -> item is PriceLevelProductionOption } as? PriceLevelProductionOption

        val relationOption = ProductSequenceBuilder(product)
            .asSequence()
            .find { item -> item is RelationProductOption } as? RelationProductOption

        val routeAreasOption = ProductSequenceBuilder(product)
            .asSequence()
            .find { item -> item is RouteAreasProductOption } as? RouteAreasProductOption

        // Both stops must be chosen; otherwise the method returns without touching the options or
        // previousProduct.
        val fromStop = startStopOption?.actualDataValue ?: return null
        val toStop = endStopOption?.actualDataValue ?: return null

        // compare stops with the previous product
        previousProduct?.let { previousProduct ->

            val previousStartStopOption = ProductSequenceBuilder(previousProduct)
                .asSequence()
                .find { item -> item is StartStopProductOption } as? StartStopProductOption

            val previousEndStopOption = ProductSequenceBuilder(previousProduct)
                .asSequence()
                .find { item -> item is EndStopProductOption } as? EndStopProductOption

            val previousFromStop = previousStartStopOption?.actualDataValue
            val previousToStop = previousEndStopOption?.actualDataValue

            // Runs only when a previous product exists, so the first pass clears nothing. Clearing
            // the relation list forces the fetch below, and resetting price level and route areas
            // drops values derived from the old relation.
            if (previousFromStop != fromStop || previousToStop != toStop) {
                // only clear the zone list if stops have changed
                relationOption?.availableDataList = emptyList()
                relationOption?.actualDataValue = null
                priceLevelOption?.actualData = null
                routeAreasOption?.actualData = null
            }
        }

        // start and end stop must differ
        if (fromStop == toStop) {
            // Stops are compared with ==, so equal stop values are rejected even if they are
            // different instances.
            return TicketingError.fromError(ErrorCode.NotValidCombination, null)
        }

        // Fetches only when the list is empty, which happens on the first pass or after a stop
        // change. Repeated checks with unchanged stops keep the stored list and the user's
        // relation choice.
        if (relationOption != null && relationOption.availableDataList.isEmpty()) {

            // The blueprint's date is used, falling back to now(). product.tariff must be non-null
            // here.
            val (relationForOrigDestResponse, error) =
                DefaultTicketingEfaNetworkProvider(serverConfig!!).fetchRelationsForOrigDest(
                    childBlueprint?.actualDataValue ?: now(),
                    fromStop.id,
                    toStop.id,
                    product.tariff!!,
                    product.efaId
                )

            if (error != null) return error

            // A null response or an empty ticket list is logged and rejected as
            // NotValidCombination.
            if (relationForOrigDestResponse == null || relationForOrigDestResponse.tickets.isEmpty()) {
                client.warn { "No relations found between the selected stops" }
                return TicketingError.fromError(ErrorCode.NotValidCombination, null)
            }

            // Each ticket becomes a relation. Exact duplicates are removed, the rest are sorted by
            // price level and then by total, and distinctBy keeps the first relation for each
            // via-zone list. For example, two relations with the same via zones at price levels 2
            // and 3 leave only level 2.
            val targetAreaList = relationForOrigDestResponse.tickets.map { resultItem ->
                RelationForOrigDest(
                    priceLevel = resultItem.priceLevel,
                    total = resultItem.ticket.total,
                    startAreas = resultItem.startZones.map { zone ->
                        RelationArea(id = zone.id, name = zone.name)
                    },
                    viaAreas = resultItem.viaZones.map { zone ->
                        RelationArea(id = zone.id, name = zone.name)
                    },
                    endAreas = resultItem.endZones.map { zone ->
                        RelationArea(id = zone.id, name = zone.name)
                    }
                )
            }.distinct().sortedWith(
                compareBy<RelationForOrigDest> { sortItem -> sortItem.priceLevel }
                    .thenBy { sortItem -> sortItem.total }
            ).distinctBy { distinctItem -> distinctItem.viaAreas }

            relationOption.availableDataList = targetAreaList
            relationOption.actualDataValue = null

            // A single relation is selected automatically. With several, the selection stays null
            // until the user picks one.
            if (targetAreaList.count() == 1) {
                relationOption.actualDataValue = targetAreaList.first()
            }
        }

        val validStopValue = relationOption?.actualDataValue
        // With a selected relation, the price level becomes the available level whose value equals
        // the relation's priceLevel, or null if none does. The route areas are rebuilt as labels.
        if (validStopValue != null) {
            // reset price level
            priceLevelOption?.let {
                it.actualData = it.availablePriceLevels
                    .find { allPriceLevel ->
                        allPriceLevel.value == validStopValue.priceLevel
                    }
            }
            // reset area list
            routeAreasOption?.let {
                // Zone names are joined with " / ". For example, start zones A and B, no via zones
                // and end zone C give the labels "A / B" and "C". Start and end labels are always
                // added, even when empty; the via label is added only when non-empty.
                it.actualData = buildList {
                    val startValue = validStopValue
                        .startAreas
                        .joinToString(" / ") { area -> area.name }

                    val kreuzValue = validStopValue
                        .viaAreas
                        .joinToString(" / ") { area -> area.name }

                    val endValue = validStopValue
                        .endAreas
                        .joinToString(" / ") { area -> area.name }

                    add(RelationArea(name = startValue))

                    if (kreuzValue.isNotEmpty()) {
                        add(RelationArea(name = kreuzValue))
                    }

                    add(RelationArea(name = endValue))
                }
            }
        }

        // Cache current state as previous for future reference
        previousProduct = product.copy()

        // reset selected child
        product.selectedChild = null
        // previousProduct was stored just before this, so it includes the relation, price level
        // and route-area values set above. The selected child is cleared before
        // resolveSelectedOption runs.
        resolveSelectedOption(product)

        return null
    }

    /**
     * Wraps the base creation. A missing product, an error, or a created product lacking the
     * route-area option, either stop option or either stop value returns the base result
     * unchanged.
     */
    override suspend fun createProduct(
        productDataForm: ProductDataForm,
        existingProducts: List<Product>,
        globalDescriptions: Map<String, ProductDescription>,
        serverConfig: ServerConfig?
    ): Pair<Product?, TicketingError?> {
        val createResult = super.createProduct(
            productDataForm = productDataForm,
            existingProducts = existingProducts,
            globalDescriptions = globalDescriptions,
            serverConfig = serverConfig
        )

        if (createResult.first == null || createResult.second != null) {
            return createResult
        }

        val createdProduct = createResult.first!!

        val originalRouteAreasElement = ProductSequenceBuilder(createdProduct)
            .asSequence()
            .find { item -> item is RouteAreasProductOption } as? RouteAreasProductOption
            ?: return createResult

        val startStopOption = ProductSequenceBuilder(createdProduct)
            .asSequence()
            .find { item -> item is StartStopProductOption } as? StartStopProductOption
            ?: return createResult

        val fromStop = startStopOption.actualDataValue ?: return createResult

        val endStopOption = ProductSequenceBuilder(createdProduct)
            .asSequence()
            .find { item -> item is EndStopProductOption } as? EndStopProductOption
            ?: return createResult

        val toStop = endStopOption.actualDataValue ?: return createResult

        // Uses the form's validFrom, tariff and efaId rather than the product's values.
        // serverConfig must be non-null here.
        val (relationForOrigDestResponse, error) =
            DefaultTicketingEfaNetworkProvider(serverConfig!!).fetchRelationsForOrigDest(
                productDataForm.validFrom ?: now(),
                fromStop.id,
                toStop.id,
                productDataForm.tariff,
                productDataForm.efaId
            )

        // Fails with the provider's error, or with NotValidCombination when no tickets came back,
        // and discards the created product.
        if (error != null || relationForOrigDestResponse == null || relationForOrigDestResponse.tickets.isEmpty()) {
            return Pair(null, error ?: TicketingError.fromError(ErrorCode.NotValidCombination, null))
        }


        // Nested route-area selections are flattened into one list of zone ids; a null selection
        // becomes an empty list.
        val chosenRouteArray = productDataForm
            .selectedRouteAreas
            .orEmpty()
            .flatten()

        // Among tickets at the form's price level, picks the one with the most start, via and end
        // zone ids found in the selection. For example, with selection [1,2,5], a ticket with
        // zones 1, 2 and 3 scores 2 and beats one with zones 1 and 4, which scores 1. On a tie,
        // maxByOrNull keeps the earlier ticket, so an empty selection picks the first ticket at
        // that level.
        val chosenResultList = relationForOrigDestResponse
            .tickets
            .filter { ticket ->
                ticket.priceLevel == productDataForm.priceLevel
            }
            .maxByOrNull { ticket ->
                ticket.startZones.count { zone ->
                    chosenRouteArray.contains(zone.id)
                }
                    .plus(
                        ticket.viaZones.count { zone ->
                            chosenRouteArray.contains(zone.id)
                        }
                    )
                    .plus(
                        ticket.endZones.count { zone ->
                            chosenRouteArray.contains(zone.id)
                        }
                    )
            }

        // A null result means no ticket has the form's price level.
        if (chosenResultList == null) {
            client.warn { "No matching relation found for $productDataForm" }
            return Pair(null, TicketingError.fromError(ErrorCode.NotValidCombination, null))
        }

        // Uses the same label format as checkTicketEntitlement: start, an optional via label, then
        // end.
        val targetAreaList = buildList {
            val startValue = chosenResultList
                .startZones
                .joinToString(" / ") { zone -> zone.name }

            val kreuzValue = chosenResultList
                .viaZones
                .joinToString(" / ") { zone -> zone.name }

            val endValue = chosenResultList
                .endZones
                .joinToString(" / ") { zone -> zone.name }

            add(RelationArea(name = startValue))
            if (kreuzValue.isNotEmpty()) {
                add(RelationArea(name = kreuzValue))
            }
            add(
                RelationArea(
                    name = endValue
                )
            )
        }

        // Default and actual data both receive the labels, so the option starts already filled in.
        val updatedRouteAreasElement = originalRouteAreasElement.copy(
            defaultData = targetAreaList,
            actualData = targetAreaList
        )

        // Persist updated route area selection into the appropriate option list
        var updatedProduct = createdProduct
        // Only the first route-area option in the first list that contains one is replaced. The
        // lists are checked in this order: configurable options, the selected child's required and
        // then optional options, then the product's required and then optional options.
        val routeAreaIndexInConfigurable = updatedProduct.configurableOptions.indexOfFirst { option -> option is RouteAreasProductOption }
        if (routeAreaIndexInConfigurable > -1) {
            val newOptions = updatedProduct.configurableOptions.toMutableList()
            newOptions[routeAreaIndexInConfigurable] = updatedRouteAreasElement
            updatedProduct = updatedProduct.copy(configurableOptions = newOptions)
        } else {
            val selectedChild = updatedProduct.selectedChild
            val newSelectedChild = selectedChild?.let { childProd ->
                val idxRequired = childProd.customRequiredOptions?.indexOfFirst { opt -> opt is RouteAreasProductOption } ?: -1
                if (idxRequired > -1) {
                    val updatedRequired = childProd.customRequiredOptions!!.toMutableList().also { it[idxRequired] = updatedRouteAreasElement }
                    childProd.copy(customRequiredOptions = updatedRequired)
                } else {
                    val idxOptional = childProd.customOptionalOptions?.indexOfFirst { opt -> opt is RouteAreasProductOption } ?: -1
                    if (idxOptional > -1) {
                        val updatedOptional = childProd.customOptionalOptions!!.toMutableList().also { it[idxOptional] = updatedRouteAreasElement }
                        childProd.copy(customOptionalOptions = updatedOptional)
                    } else {
                        null
                    }
                }
            }
            if (newSelectedChild != null) {
                updatedProduct = updatedProduct.copy(selectedChild = newSelectedChild)
            }
            // The product's own option lists are changed only when there is no selected child, or
            // the selected child has no route-area option. If no list contains one, the created
            // product is returned unchanged.
            if (newSelectedChild == null) {
                val idxBaseRequired = updatedProduct.customRequiredOptions.indexOfFirst { opt -> opt is RouteAreasProductOption }
                if (idxBaseRequired > -1) {
                    val updatedBaseRequired = updatedProduct.customRequiredOptions.toMutableList().also { it[idxBaseRequired] = updatedRouteAreasElement }
                    updatedProduct = updatedProduct.copy(customRequiredOptions = updatedBaseRequired)
                } else {
                    val idxBaseOptional = updatedProduct.customOptionalOptions.indexOfFirst { opt -> opt is RouteAreasProductOption }
                    if (idxBaseOptional > -1) {
                        val updatedBaseOptional = updatedProduct.customOptionalOptions.toMutableList().also { it[idxBaseOptional] = updatedRouteAreasElement }
                        updatedProduct = updatedProduct.copy(customOptionalOptions = updatedBaseOptional)
                    }
                }
            }
        }

        // Returns the updated product, replaced through copies rather than by changing the created
        // product.
        return Pair(updatedProduct, null)
    }

}
