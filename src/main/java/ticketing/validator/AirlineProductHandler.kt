/*
 * Builds the purchase options for products of one tariff, picks the child offer that fits the
 * chosen price level, and fills in prices and zone data from the network provider.
 * loadProductOptions adds price-level and passenger-count options taken from the blueprint's
 * children, then appends the tariff options that fetchProductOptions parses from the attributes.
 * Later calls read those options back by building a new sequence over the product's items and
 * taking the first item of each type. resolveSelectedOption and resolveProduct narrow the child
 * and the zone or relation choices, and priceProduct fetches ticket details for the active child
 * and stores its price. Provider errors and invalid combinations are returned as values rather
 * than thrown.
 */
package ticketing.validator

import Ha.BlueprintListFactory
import api.DefaultTicketingEfaNetworkProvider
import api.fetchProductDetails
import app.backend2.PersonalizationBackend
import app.backend2.ShopBackend
import app.config2.ServerConfig
import app.device.now
import app.mapper.ProductSequenceBuilder
import app.products.ParentProductBlueprint
import app.rental.SequenceUtils
import app.task.IndexedTask
import app.task.SimpleTask
import app.ticket.CheckInMessageSupplier
import app.ticket.DestinationMessageSupplier
import app.ticket.LazyDebugMessage
import app.ticket.MiscMessage
import app.ticket.StorageMessageSupplier
import app.ticket.TicketMessageSupplier
import messages.ZoneRequestMessage
import ticketing.BlueprintItem
import ticketing.ChildBlueprint
import ticketing.ChildProduct
import ticketing.LocalizedText
import ticketing.Price
import ticketing.PriceLevel
import ticketing.PriceLevelProductionOption
import ticketing.PassengerCountProductOption
import ticketing.AuthorizationPermissionProductionOption
import ticketing.OriginStopTariffAuthorityAssignedIdProductOption
import ticketing.OriginZoneIdProductOption
import ticketing.OriginZoneNameProductOption
import ticketing.Product
import ticketing.ProductNumberProductOption
import ticketing.TariffZoneProductOption
import ticketing.RelationIdValueProductionOption
import ticketing.RelationTariffAreaOption
import ticketing.Requirement
import ticketing.StartStopProductOption
import ticketing.TargetZoneIdProductOption
import ticketing.TargetZoneNameProductOption
import ticketing.data.LoginParameters
import ticketing.data.ProductDataForm
import ticketing.data.TicketDetail
import ticketing.error.ErrorCode
import ticketing.error.TicketingError
import ticketing.shop.ShoppingCart
import fare.options.TariffOptionsParser
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonPrimitive

class AirlineProductHandler : ProductProcessor() {

    /**
     * Tariff code: findMatchingProduct accepts only products whose tariff equals it ignoring case,
     * and getProductCode returns it.
     */
    private val code = "AAC"

    companion object {
        /**
         * Picks the child whose priceLevels contain the value of the product's first price-level
         * option. Without such an option the lookup value is null, so only a list holding null
         * could match. Example: children with levels [A], [B] and [A, C], with A selected, give
         * two matches and null; with B selected, the second child is returned.
         */
        private fun selectMatchingOffer(product: Product): ChildProduct? {
            // A new sequence is built over the product for each lookup, and the first option of
            // the wanted type is taken; the rest of the class does the same.
            val purchaseLevelOption =
                SequenceUtils.buildSequence(ProductSequenceBuilder(product))
                    .filterIsInstance<PriceLevelProductionOption>()
                    .firstOrNull()
            val matching = ArrayList<ChildProduct>()
            val matchingChildren = product.childProducts.filter {
                it.priceLevels.contains(purchaseLevelOption?.actualData?.value)
            }
            // The list starts out empty, so its emptiness check always passes. The children are
            // copied whenever the product has at least one.
            if (matching.isEmpty() && product.childProducts.size >= 1) {
                matching.addAll(matchingChildren)
            }
            // Returns a child only when exactly one matches. No match or several matches give
            // null. If the product has a single child, it is returned only when it matches.
            return if (matching.size <= 1) matching.firstOrNull() else null
        }
    }

    /**
     * The price-level option is added only when the attributes have a PriceLevel key, and the
     * passenger-count option only when they have a Persons key. Both are added before the result
     * of fetchProductOptions, so they come ahead of the tariff options in the returned list.
     */
    override fun loadProductOptions(
        blueprint: ParentProductBlueprint, attributes: JsonObject, editable: Boolean
    ): MutableList<BlueprintItem> {
        val result = BlueprintListFactory.create(attributes, "blueprintListObject")
        // True when at least one child has a non-null, non-empty priceLevels list; otherwise the
        // option is still added, but with no levels.
        val hasPriceLevels = blueprint.childProducts.isNotEmpty() && blueprint.childProducts.any {
            !it.priceLevels.isNullOrEmpty()
        }
        if (attributes.containsKey("PriceLevel")) {
            val priceLevels = if (hasPriceLevels) {
                blueprint.childProducts.map {
                    // Only the last price level of each child is offered. Children with a null or
                    // empty priceLevels list are skipped.
                    it.priceLevels?.lastOrNull() to LocalizedText.pickLocalized(it.shortDescription)
                }.toList().mapNotNull { pair -> pair.first?.let { level -> PriceLevel(level, pair.second) } }
            } else {
                emptyList()
            }
            // Preselects a level only when exactly one is offered. Example: a single child with
            // levels [L1, L2] yields the one entry L2, which becomes the current value; two
            // entries leave the value null.
            result.add(PriceLevelProductionOption(
                false, priceLevels,
                actualDataValue = if (priceLevels.size == 1) priceLevels.firstOrNull() else null
            ))
        }
        if (attributes.containsKey("Persons")) {
            // Takes the first person count of each child and drops children without one.
            // Duplicates are kept, so two children with the same first count give a two-entry list
            // and no preselection.
            val personCounts: List<Int> = blueprint.childProducts.map { it.persons?.firstOrNull() }.mapNotNull { it }.toList()
            result.add(PassengerCountProductOption(
                actualData = if (personCounts.size == 1) personCounts.firstOrNull() else null,
                availablePersonCountList = personCounts.toMutableList()
            ))
        }
        result.addAll(fetchProductOptions(blueprint, attributes, editable))
        return result
    }

    /**
     * Each parser returns null when the attributes lack its data, and only non-null options are
     * added. The order is fixed: authorization, origin stop, valid-from, relation, origin zone id
     * and name, destination zone id and name, product number, tariff authority, then ticket
     * holder. The parser instance is passed only to the two zone-name parsers.
     */
    override fun fetchProductOptions(
        blueprint: ParentProductBlueprint, attributes: JsonObject, editable: Boolean
    ): MutableList<BlueprintItem> {
        val result = BlueprintListFactory.create(attributes, "blueprintListObject")
        val parser = TariffOptionsParser()
        if (attributes.containsKey("AuthorizationRequired")) {
            result.add(AuthorizationPermissionProductionOption())
        }
        val startStopOption = TariffOptionsParser.parseOriginStop(attributes, true)
        if (startStopOption != null) {
            val originStop = attributes["OriginStop"]
            if (originStop is JsonObject) {
                // A hidden origin stop is not offered as an option
                val hidden = originStop["Hidden"] ?: originStop["hidden"]
                if (hidden == null || !hidden.jsonPrimitive.boolean) {
                    result.add(startStopOption)
                }
            } else {
                // When OriginStop is missing or is not a JSON object, the parsed option is added
                // without a hidden check.
                result.add(startStopOption)
            }
        }
        val validFromOption = TariffOptionsParser.parseValidFrom(attributes, editable)
        if (validFromOption != null) {
            result.add(validFromOption)
        }
        val relationOption = TariffOptionsParser.parseRelation(attributes)
        if (relationOption != null) {
            result.add(relationOption)
        }
        val originZoneIdOption = TariffOptionsParser.parseOriginZoneId(attributes, true)
        if (originZoneIdOption != null) {
            result.add(originZoneIdOption)
        }
        val originZoneNameOption = TariffOptionsParser.parseOriginZoneName(parser, attributes)
        if (originZoneNameOption != null) {
            result.add(originZoneNameOption)
        }
        val destinationZoneIdOption = TariffOptionsParser.parseDestinationZoneId(attributes, true)
        if (destinationZoneIdOption != null) {
            result.add(destinationZoneIdOption)
        }
        val destinationZoneNameOption = TariffOptionsParser.parseDestinationZoneName(parser, attributes)
        if (destinationZoneNameOption != null) {
            result.add(destinationZoneNameOption)
        }
        val productNumberOption = TariffOptionsParser.parseProductNumber(attributes)
        if (productNumberOption != null) {
            result.add(productNumberOption)
        }
        val tariffAuthorityOption = TariffOptionsParser.parseOriginStopTariffAuthority(attributes)
        if (tariffAuthorityOption != null) {
            result.add(tariffAuthorityOption)
        }
        val ticketHolderOption = TariffOptionsParser.parseTicketHolder(attributes)
        if (ticketHolderOption != null) {
            result.add(ticketHolderOption)
        }
        return result
    }

    /**
     * Zone options are refilled from the first relation key of the form. Origin options take its
     * first area and target options its last, and both copy arguments get the same value. With
     * areas [X, Y, Z], origin fields come from X and target fields from Z; with a single area,
     * both sides get that area. A missing key or area gives null, and every other option type goes
     * to the base implementation.
     */
    protected override fun buildOptionUpdate(productOption: BlueprintItem, productDataForm: ProductDataForm): Requirement {
        if (productOption is OriginZoneNameProductOption) {
            return productOption.copy(
                productDataForm.relationKeys.firstOrNull()?.areas?.firstOrNull()?.name,
                productDataForm.relationKeys.firstOrNull()?.areas?.firstOrNull()?.name)
        } else if (productOption is OriginZoneIdProductOption) {
            return productOption.copy(
                productDataForm.relationKeys.firstOrNull()?.areas?.firstOrNull()?.id,
                productDataForm.relationKeys.firstOrNull()?.areas?.firstOrNull()?.id)
        } else if (productOption is TargetZoneIdProductOption) {
            return productOption.copy(
                productDataForm.relationKeys.firstOrNull()?.areas?.lastOrNull()?.id,
                productDataForm.relationKeys.firstOrNull()?.areas?.lastOrNull()?.id)
        } else if (productOption is TargetZoneNameProductOption) {
            return productOption.copy(
                productDataForm.relationKeys.firstOrNull()?.areas?.lastOrNull()?.name,
                productDataForm.relationKeys.firstOrNull()?.areas?.lastOrNull()?.name)
        }
        return super.buildOptionUpdate(productOption, productDataForm)
    }

    override fun findMatchingProduct(
        productDataForm: ProductDataForm, productList: List<Product>, unknownParentRequest: Boolean
    ): Product? {
        // Normally only the part before the first hyphen is compared with each product's efaId, so
        // "123-4" looks for "123". With unknownParentRequest set, the whole code is used.
        val source = productDataForm.productCode.split("-")
        var productCode: Any = source.first()
        if (unknownParentRequest) productCode = productDataForm.productCode
        var product: Product? = null
        // An empty code skips the search and returns null. Splitting an empty string yields one
        // empty element, so first() above does not throw.
        if (productDataForm.productCode.isNotEmpty()) {
            product = productList.find {
                (it.efaId == productCode) && it.tariff.equals(code, ignoreCase = true)
            }
        }
        return product
    }

    override fun getProductCode(): String {
        return code
    }

    /**
     * When a price-level option exists and the selected child already covers its value, the method
     * returns at once, skipping the send and the single-child rule below. Otherwise the relation
     * area option is reset and the first child whose levels contain the value is selected, or
     * null. Without a price-level option, only the send and the single-child rule run.
     */
    protected override fun resolveSelectedOption(product: Product) {
        val purchaseLevelOption = SequenceUtils.buildSequence(ProductSequenceBuilder(product))
            .filterIsInstance<PriceLevelProductionOption>()
            .firstOrNull()
        if (purchaseLevelOption != null) {
            val priceLevel = purchaseLevelOption.actualData?.value
            if (product.selectedChild != null && product.selectedChild!!.priceLevels.contains(priceLevel)) {
                return
            }
            val areaOption = SequenceUtils.buildSequence(ProductSequenceBuilder(product))
                .filterIsInstance<RelationTariffAreaOption>()
                .firstOrNull()
            if (areaOption != null) {
                // The area selection and both of its lists are emptied whenever a new child is
                // about to be chosen for the price level.
                areaOption.setActualData(null)
                areaOption.availableDestinationDataList = emptyList()
                areaOption.availableOriginDataList = emptyList()
            }
            // Unlike selectMatchingOffer, this takes the first match even when several children
            // match.
            product.selectedChild = product.childProducts.filter {
                it.priceLevels.contains(purchaseLevelOption.actualData?.value)
            }.firstOrNull()
        }
        client.send(SimpleTask(5))
        // Runs after the filter, so a product with exactly one child ends with that child selected
        // even when it did not match the level.
        if (product.childProducts.size == 1) {
            product.selectedChild = product.childProducts.firstOrNull()
        }
    }

    /**
     * With recalculate false, the active child is priced again unconditionally. With recalculate
     * true and a price-level option, the child from selectMatchingOffer is used instead. Pricing
     * fetches ticket details for the tariff and the child's efaId, at the blueprint length or the
     * current time. It then replaces activeChildProduct with a copy that carries the price, the
     * details and levelId. Returns an error value or null.
     */
    override suspend fun priceProduct(
        product: Product,
        recalculate: Boolean,
        immediate: Boolean,
        config: ServerConfig?,
        shopBackend: ShopBackend,
        loginParameters: LoginParameters,
        cart: ShoppingCart
    ): Any? {
        val childBlueprint = SequenceUtils.buildSequence(ProductSequenceBuilder(product))
            .filterIsInstance<ChildBlueprint>()
            .firstOrNull()
        val priceLevelOption = SequenceUtils.buildSequence(ProductSequenceBuilder(product))
            .filterIsInstance<PriceLevelProductionOption>()
            .firstOrNull()
        val relationOption = SequenceUtils.buildSequence(ProductSequenceBuilder(product))
            .filterIsInstance<RelationIdValueProductionOption>()
            .firstOrNull()
        val areaOption = SequenceUtils.buildSequence(ProductSequenceBuilder(product))
            .filterIsInstance<RelationTariffAreaOption>()
            .firstOrNull()
        val productNumberOption = SequenceUtils.buildSequence(ProductSequenceBuilder(product))
            .filterIsInstance<ProductNumberProductOption>()
            .firstOrNull()
        // childProduct stays null unless this is a recalculation and a price-level option exists.
        var childProduct = if (!recalculate || priceLevelOption == null) {
            null
        } else {
            selectMatchingOffer(product)
        }
        // Example: a recalculation where two children match the selected level leaves childProduct
        // null, so NotValidCombination is returned before any fetch.
        if (recalculate && (childProduct == null) && (priceLevelOption != null) &&
            product.childProducts.isNotEmpty()
        ) {
            return TicketingError(ErrorCode.NotValidCombination.code, "")
        }
        // Pricing is skipped when the matching child is already the active one
        val needsPricing = (!recalculate) || (product.activeChildProduct?.efaId != childProduct?.efaId)
        if (needsPricing) {
            // Falls back to the current active child whenever no new match was chosen. The later
            // childProduct!! then needs an active child on this path, and config!! needs a config.
            if (!recalculate || priceLevelOption == null || childProduct == null) {
                childProduct = product.activeChildProduct
            }
            // When recalculating without a matched child, the comparison above is against null, so
            // pricing still runs whenever the active child has an efaId.
            val (ticketDetail, error) = DefaultTicketingEfaNetworkProvider(config!!).fetchProductDetails(
                product.tariff ?: "",
                childProduct!!.efaId,
                childBlueprint?.length ?: now())
            if (error != null) return error
            if (productNumberOption != null && ticketDetail != null) {
                // The product number comes from the detail's properties, or is empty when that
                // value is null.
                productNumberOption.actualDataValue = ticketDetail.properties.value ?: ""
            }
            // Without recalculate, levelId is the child's areaNumber. Otherwise it is the id of
            // the last selected area if the area option has a selection, or else the relation
            // option's current id, which may be null. Example: selected areas [origin,
            // destination] give the destination's id.
            val levelId = if (!recalculate) {
                childProduct!!.areaNumber
            }
 else if (areaOption != null && areaOption.actualDataList?.isNotEmpty() == true) {
                areaOption.actualDataList?.last()!!.id
            }
 else {
                relationOption?.actualDataValue?.id
            }
            // The level id is sent tagged before the active child is replaced.
            client.sendTagged("ActiveChild", IndexedTask(5, levelId))
            // The price falls back to 0.0 when no detail was returned.
            val updatedChild = childProduct!!.copy(
                price = Price(ticketDetail?.priceBrutto ?: 0.0),
                details = ticketDetail, levelId = levelId)
            product.mainTicketDetail = ticketDetail
            product.activeChildProduct = updatedChild
        }
        // Runs only when a child is active and totalCredit exceeds 1, including when needsPricing
        // was false and nothing was re-priced.
        if ((product.activeChildProduct != null) && product.totalCredit > 1) {
            applyPermissionCheck(product, config!!, shopBackend, loginParameters, cart)
        }
        return null
    }

    override suspend fun checkTicketEntitlement(
        product: Product,
        enabled: Boolean,
        personalizationBackend: PersonalizationBackend,
        config: ServerConfig,
        loginParameters: LoginParameters
    ): Any? {
        // When disabled, nothing is resolved and null is returned. resolveSelectedOption runs
        // first, so the selected child and the reset area option are in place before zones or
        // relations are fetched.
        if (enabled) {
            resolveSelectedOption(product)
            return resolveProduct(product, config)
        }
        return null
    }

    /**
     * Uses the stop-based branch when start-stop, child blueprint, tariff zone and price-level
     * options all exist. Otherwise it uses the relation-area branch when a child blueprint, an
     * area option and a price level exist. A relation option then triggers a detail fetch for the
     * product itself, and finally a product without children takes its price level from the
     * fetched detail. Early returns in either branch skip these later steps.
     */
    private suspend fun resolveProduct(product: Product, config: ServerConfig): Any? {
        val priceLevelOption = SequenceUtils.buildSequence(ProductSequenceBuilder(product))
            .filterIsInstance<PriceLevelProductionOption>()
            .firstOrNull()
        val productNumberOption = SequenceUtils.buildSequence(ProductSequenceBuilder(product))
            .filterIsInstance<ProductNumberProductOption>()
            .firstOrNull()
        val startStopOption = SequenceUtils.buildSequence(ProductSequenceBuilder(product))
            .filterIsInstance<StartStopProductOption>()
            .firstOrNull()
        val childBlueprint = SequenceUtils.buildSequence(ProductSequenceBuilder(product))
            .filterIsInstance<ChildBlueprint>()
            .firstOrNull()
        val targetZoneIdOption = SequenceUtils.buildSequence(ProductSequenceBuilder(product))
            .filterIsInstance<TargetZoneIdProductOption>()
            .firstOrNull()
        val tariffAuthorityOption = SequenceUtils.buildSequence(ProductSequenceBuilder(product))
            .filterIsInstance<OriginStopTariffAuthorityAssignedIdProductOption>()
            .firstOrNull()
        if (startStopOption != null && tariffAuthorityOption != null) {
            // An empty stop id is stored as null rather than as an empty text.
            tariffAuthorityOption.actualDataText = startStopOption.actualDataValue?.stopId?.ifEmpty { null }
        }
        val zoneOption = SequenceUtils.buildSequence(ProductSequenceBuilder(product))
            .filterIsInstance<TariffZoneProductOption>()
            .firstOrNull()
        val areaOption = SequenceUtils.buildSequence(ProductSequenceBuilder(product))
            .filterIsInstance<RelationTariffAreaOption>()
            .firstOrNull()
        var detail: TicketDetail? = null
        if (startStopOption != null && childBlueprint != null && zoneOption != null && (priceLevelOption != null)) {
            val priceLevel: String? = priceLevelOption.actualData?.value
            val stopId = startStopOption.actualDataValue?.id
            val validFrom = childBlueprint.location
            // Incomplete input ends quietly with null.
            if (priceLevel.isNullOrBlank() || stopId.isNullOrBlank() ||
                validFrom == null) {
                return null
            }
            // The zones for this combination are already loaded
            if (zoneOption.priceLevel == priceLevel && zoneOption.stopId == stopId &&
                zoneOption.requestedTime == validFrom &&
                zoneOption.availableDataList.isNotEmpty()) {
                return null
            }
            // Fetches the zones for this stop, price level and valid-from value.
            val (zones, zonesError) = DefaultTicketingEfaNetworkProvider(config)
                .fetchStopZones(validFrom, priceLevel, stopId)
            if (zonesError != null) return zonesError
            var childProduct: ChildProduct? = null
            if (zones != null) {
                // Keeps only zones whose tariff authority equals the product tariff ignoring case;
                // when none match, NotValidStop is returned.
                val matchingZones = zones.filter {
                    it.tariffAuthority.equals(product.tariff, ignoreCase = true)
                }.toMutableList()
                if (matchingZones.isNotEmpty()) {
                    // Stores the request key (level, stop and time) with the zones, so the check
                    // above skips an identical later call. The first zone becomes the selection.
                    zoneOption.availableDataList = matchingZones
                    zoneOption.priceLevel = priceLevel
                    zoneOption.stopId = stopId
                    zoneOption.requestedTime = validFrom
                    zoneOption.setActualData(matchingZones.first())
                    childProduct = selectMatchingOffer(product)
                } else if (matchingZones.isEmpty()) {
                    return TicketingError(ErrorCode.NotValidStop.code, "")
                }
            }
            // A null zone list with no error also ends here, giving NotValidCombination, because
            // selectMatchingOffer only ran when zones were found.
            if (childProduct == null) {
                return TicketingError(ErrorCode.NotValidCombination.code, "")
            }
            // Details for the matched child at the blueprint length or now; unlike priceProduct,
            // this branch does not update activeChildProduct.
            val (childDetail, detailError) = DefaultTicketingEfaNetworkProvider(config).fetchProductDetails(
                product.tariff ?: "",
                childProduct.efaId, childBlueprint.length ?: now())
            if (detailError != null) return detailError
            detail = childDetail
            if (productNumberOption != null && detail != null) {
                productNumberOption.actualDataValue = detail.properties.value ?: ""
            }
        } else if (childBlueprint != null && areaOption != null && priceLevelOption != null) {
            val priceLevel: String? = priceLevelOption.actualData?.value
            val validFrom = childBlueprint.location
            if (priceLevel.isNullOrBlank() || validFrom == null) {
                return null
            }
            // An existing target-zone id option clears the area selection before the origins are
            // reloaded.
            if (targetZoneIdOption != null) {
                client.send(CheckInMessageSupplier(5))
                areaOption.clearSelection()
            }
            client.send(ZoneRequestMessage(3))
            // The null last argument requests origins, and product.tariff!! needs a tariff on this
            // path.
            val (origins, originsError) = DefaultTicketingEfaNetworkProvider(config)
                .fetchRelations(validFrom, product.tariff!!, product.efaId, priceLevel, null)
            if (originsError != null) return originsError
            if (origins != null) {
                // Each origin is the first area of the relation's first key; a relation without
                // keys or areas throws here.
                areaOption.availableOriginDataList = origins.map { it.relationKeys!!.first().areas!!.first() }
                if (areaOption.actualDataList != null && areaOption.actualDataList!!.isNotEmpty()) {
                    // A selected origin that is no longer offered clears the whole selection,
                    // which skips the destination and zone steps below.
                    if (!areaOption.availableOriginDataList.contains(areaOption.actualDataList!![0])) {
                        client.send(StorageMessageSupplier(6))
                        areaOption.setActualData(null)
                    }
                }
            }
            if (!areaOption.actualDataList.isNullOrEmpty()) {
                if (areaOption.requiresDestination) {
                    client.send(DestinationMessageSupplier(2))
                    // Requests destinations for the id of the selected origin.
                    val (destinations, destinationsError) = DefaultTicketingEfaNetworkProvider(config)
                        .fetchRelations(
                            validFrom, product.tariff, product.efaId, priceLevel,
                            areaOption.actualDataList!!.firstOrNull()?.id)
                    if (destinationsError != null) return destinationsError
                    if (destinations != null) {
                        areaOption.availableDestinationDataList =
                            destinations.map { it.relationKeys!!.first().areas!!.last() }
                        if (areaOption.actualDataList != null && areaOption.actualDataList!!.size > 1) {
                            // A selected destination that is no longer offered is dropped and the
                            // origin kept: [O, D] becomes [O].
                            if (!areaOption.availableDestinationDataList.contains(areaOption.actualDataList!![1])) {
                                client.send(TicketMessageSupplier(4))
                                areaOption.setActualData(listOf(areaOption.actualDataList!![0]))
                            }
                        }
                    }
                }
                // From here the selected origin is copied into the origin zone name and id
                // options.
                client.send(MiscMessage(5))
                val originZoneNameOption = SequenceUtils.buildSequence(ProductSequenceBuilder(product))
                    .filterIsInstance<OriginZoneNameProductOption>()
                    .firstOrNull()
                val originZoneIdOption = SequenceUtils.buildSequence(ProductSequenceBuilder(product))
                    .filterIsInstance<OriginZoneIdProductOption>()
                    .firstOrNull()
                if (originZoneNameOption != null) {
                    originZoneNameOption.setActualData(areaOption.actualDataList!![0].name)
                }
                if (originZoneIdOption != null) {
                    originZoneIdOption.setActualData(areaOption.actualDataList!![0].id)
                }
                if (areaOption.requiresDestination) {
                    // Target zone options are filled only when a destination is actually selected.
                    if (areaOption.actualDataList!!.size > 1) {
                        val targetZoneNameOption = SequenceUtils.buildSequence(ProductSequenceBuilder(product))
                            .filterIsInstance<TargetZoneNameProductOption>()
                            .firstOrNull()
                        val destinationZoneIdOption = SequenceUtils.buildSequence(ProductSequenceBuilder(product))
                            .filterIsInstance<TargetZoneIdProductOption>()
                            .firstOrNull()
                        if (targetZoneNameOption != null) {
                            targetZoneNameOption.setActualData(areaOption.actualDataList!![1].name)
                        }
                        if (destinationZoneIdOption != null) {
                            destinationZoneIdOption.setActualData(areaOption.actualDataList!![1].id)
                        }
                    }
                }
            }
        }
        // Runs after either branch, or when neither branch applied.
        val relationOption = SequenceUtils.buildSequence(ProductSequenceBuilder(product))
            .filterIsInstance<RelationIdValueProductionOption>()
            .firstOrNull()
        if (relationOption != null) {
            // Fetches details for the product's own efaId, not for a child.
            val result = DefaultTicketingEfaNetworkProvider(config).fetchProductDetails(
                product.tariff ?: "",
                product.efaId,
                childBlueprint?.length ?: now()
            )
            client.send(LazyDebugMessage(7, result))
            // On error, the error half of the pair is returned after the debug message has been
            // sent.
            if (result.second != null) return result.second
            detail = result.first
            if (productNumberOption != null && detail != null) {
                productNumberOption.actualDataValue = detail.properties.value ?: ""
            }
            val originZoneNameOption = SequenceUtils.buildSequence(ProductSequenceBuilder(product))
                .filterIsInstance<OriginZoneNameProductOption>()
                .firstOrNull()
            val originZoneIdOption = SequenceUtils.buildSequence(ProductSequenceBuilder(product))
                .filterIsInstance<OriginZoneIdProductOption>()
                .firstOrNull()
            if (originZoneNameOption != null) {
                // When these zone options exist, the relation option must have a current value, or
                // the !! throws.
                originZoneNameOption.setActualData(relationOption.actualDataValue!!.name)
            }
            if (originZoneIdOption != null) {
                originZoneIdOption.setActualData(relationOption.actualDataValue!!.id)
            }
            // The new active child is built from the product itself, with the relation id, or an
            // empty string, as its origin and no price set.
            product.activeChildProduct = ChildProduct(
                efaId = product.efaId, name = product.name,
                origin = relationOption.actualDataValue?.id ?: "")
        }
        // The detail comes from whichever fetch ran last. Example: a product with no children and
        // an empty level list gets one level from the detail, with an empty description, and it
        // becomes the selection. A level list that already has entries is left unchanged.
        if (priceLevelOption != null && product.childProducts.isEmpty() && detail?.priceLevel != null) {
            if (priceLevelOption.availablePriceLevels.isEmpty()) {
                priceLevelOption.availablePriceLevels = listOf(
                    PriceLevel(detail.priceLevel!!, ""))
                priceLevelOption.actualData = PriceLevel(detail.priceLevel!!, "")
            }
        }
        return null
    }
}
