/*
 * Builds the option lists for a tariff product from its blueprint JSON, matches a submitted
 * product form to a product, prices the active child product and keeps the price-level, origin and
 * target zone options consistent with each other. loadProductOptions and fetchProductOptions both
 * start from the options BlueprintListFactory reads under "blueprintListObject" and add
 * price-level or zone options only when the JSON has a "PriceLevel" entry. The descriptor triples
 * stored on PriceLevelProductionOption are later read by validateProduct, which narrows the target
 * zones to the chosen origin and picks the matching price level. setUpActiveChildProduct changes
 * the product in place, setting activeChildProduct and ticketDetail, and reports expected failures
 * as a returned TicketingError.
 */
package ticketing.validator

import app.backend2.PersonalizationBackend
import app.backend2.ShopBackend
import app.products.ParentProductBlueprint
import app.config2.ServerConfig
import datetime.now
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonPrimitive
import options.ProductOptionFactory
import parsing.BlueprintListFactory
import pricing.DefaultTicketingNetworkProvider
import pricing.createChildProduct
import app.mapper.ProductSequenceBuilder
import ticketing.ChildBlueprint
import ticketing.ChildProduct
import ticketing.OriginZoneIdProductOption
import ticketing.Price
import ticketing.PriceLevel
import ticketing.PriceLevelProductionOption
import ticketing.Product
import ticketing.ProductOption
import ticketing.TargetZoneIdProductOption
import ticketing.data.LoginParameters
import ticketing.data.ProductDataForm
import ticketing.error.ErrorResponses
import ticketing.error.TicketingError
import ticketing.shop.ShoppingCart

/**
 * Keeps no state of its own; every override reads or writes option objects held on the product or
 * builds new option lists.
 */
class TariffBlueprintValidator : ProductProcessor() {
    companion object {
        /**
         * findMatchingProduct compares this with product.tariffCode ignoring case, and
         * getProductCode returns it unchanged.
         */
        const val code = ""
    }

    /**
     * Adds a PriceLevelProductionOption only when the blueprint JSON has a "PriceLevel" key; a
     * descriptor-type PriceLevel in the parent's attributes wins, otherwise levels are derived
     * from the child blueprints.
     */
    override fun loadProductOptions(
        blueprint: ParentProductBlueprint,
        json: JsonObject,
        active: Boolean
    ): List<ProductOption> {
        val options: MutableList<ProductOption> = BlueprintListFactory.createOptionList(json, "blueprintListObject")
        if (json.containsKey("PriceLevel")) {
            val parentAttributes: JsonObject? = blueprint.attributes
            when {
                // Only the parent's attributes are consulted here; a PriceLevel that is not a
                // JsonObject, or whose Type is not descriptor, falls through to the JSON-based
                // path below.
                parentAttributes != null && parentAttributes.containsKey("PriceLevel") -> {
                    val element: JsonElement? = parentAttributes["PriceLevel"]
                    if (element is JsonObject) {
                        val type: String? = if (element.containsKey("Type")) {
                            element["Type"]!!.jsonPrimitive.content
                        } else {
                            null
                        }
                        // Either capitalisation of the flag is accepted, the capitalised one
                        // first; a missing flag means the option is shown.
                        val hiddenElement: JsonElement? = element["Hidden"] ?: element["hidden"]
                        val hidden = if (hiddenElement != null) {
                            hiddenElement.jsonPrimitive.boolean
                        } else {
                            false
                        }
                        if ("descriptor" == type) {
                            val jsonArray: JsonArray = element["Descriptor"] as JsonArray
                            val questions: MutableList<Triple<String, String, String>> = ArrayList<Triple<String, String, String>>()
                            for (entry in jsonArray) {
                                val sourceDestinationPair = entry.jsonPrimitive.content.split(*charArrayOf())
                                // Entries that give fewer than three parts are dropped, and any
                                // parts beyond the third are ignored.
                                if (sourceDestinationPair.size >= 3) {
                                    questions.add(
                                        Triple(
                                            sourceDestinationPair[0],
                                            sourceDestinationPair[1],
                                            sourceDestinationPair[2]
                                        )
                                    )
                                }
                            }
                            // The option is enabled unless Hidden is true and carries no plain
                            // level list; the early return skips the child-derived levels below.
                            options.add(PriceLevelProductionOption(!hidden, emptyList(), questions))
                            return options
                        }
                    }
                }

                else -> {}
            }

            // Type here is read from the blueprint JSON, not from the parent attributes; a
            // PriceLevel that is not an object gives a null type.
            val jsonTypeElement: JsonElement? = if (json["PriceLevel"] is JsonObject) {
                val priceLevel = json["PriceLevel"] as JsonObject
                if (priceLevel.containsKey("Type")) priceLevel["Type"]!! else null
            } else {
                null
            }
            val jsonType: String? = if (jsonTypeElement != null) {
                jsonTypeElement.jsonPrimitive.content
            } else {
                null
            }

            // Child-derived levels are built only when no Type is given at all, so any explicit
            // Type that the descriptor branch above did not handle adds no price-level option.
            if (jsonType == null && blueprint.childBlueprints.isNotEmpty()) {
                var hasPriceLevels = false
                for (child in blueprint.childBlueprints) {
                    if (!child.priceLevels.isNullOrEmpty()) {
                        hasPriceLevels = true
                        break
                    }
                }

                if (hasPriceLevels) {
                    // Each child becomes a pair of its first and last price level: a child with
                    // levels [A, B, C] gives (A, C), one with the single level A gives (A, A), and
                    // one without levels gives (null, "").
                    val pairs: List<Pair<String?, String>> = blueprint.childBlueprints.map { child ->
                        Pair(
                            child.priceLevels?.firstOrNull(),
                            child.priceLevels?.lastOrNull() ?: ""
                        )
                    }
                    // distinct() merges children with the same pair, and the labelled return drops
                    // pairs without a first level, which come from children that have no price
                    // levels.
                    val priceLevels = pairs.distinct().mapNotNull { pair ->
                        PriceLevel(
                            pair.first ?: return@mapNotNull null,
                            pair.second
                        )
                    }
                    // Unlike the descriptor case this option is created disabled, with the first
                    // derived level as its default.
                    options.add(
                        PriceLevelProductionOption(
                            false,
                            priceLevels,
                            defaultLevel = priceLevels.firstOrNull()
                        )
                    )
                }
            }
        }
        return options
    }


    /**
     * Here a descriptor PriceLevel yields origin and target zone options instead of a price-level
     * option; the ProductOptionFactory options are then appended in the order validity, passenger,
     * child blueprint, number of days, variant, quota, each only when the factory returns one.
     */
    override fun fetchProductOptions(
        blueprint: ParentProductBlueprint,
        json: JsonObject,
        active: Boolean
    ): List<ProductOption> {
        val options: MutableList<ProductOption> = BlueprintListFactory.createOptionList(json, "blueprintListObject")

        if (json.containsKey("PriceLevel")) {
            val element: JsonObject? = json["PriceLevel"] as JsonObject?
            val type: String? = element?.get("Type")?.let { it.jsonPrimitive.content }
            if ("descriptor" == type) {
                val jsonArray: JsonArray = element?.get("Descriptor") as JsonArray
                // Each descriptor entry holds the price level, the origin zone and the target zone.
                val sources = ArrayList<Triple<String, String, String>>()
                for (source in jsonArray) {
                    val sourceDestinationPair = source.jsonPrimitive.content.split(*charArrayOf())
                    if (sourceDestinationPair.size >= 3) {
                        sources.add(
                            Triple(
                                sourceDestinationPair[0],
                                sourceDestinationPair[1],
                                sourceDestinationPair[2]
                            )
                        )
                    }
                }
                // Origins are the distinct second parts in descriptor order: for (L1,A,B),
                // (L2,A,C), (L3,D,B) they are [A, D], and A becomes the default origin.
                val originOptions = sources.map { x -> x.second }.distinct()
                options.add(
                    OriginZoneIdProductOption(
                        true,
                        false,
                        defaultOriginZoneId = originOptions.firstOrNull(),
                        originZones = originOptions
                    )
                )
                // No target zone list is given here; validateProduct assigns targetZones from the
                // descriptors once an origin is chosen.
                options.add(TargetZoneIdProductOption(enabled = true, validWithoutOrigin = false))
            }
        }
        ProductOptionFactory.createValidityOption(json)?.let {
            options.add(it)
        }
        ProductOptionFactory.createPassengerOption(json, true)?.let {
            options.add(it)
        }
        ProductOptionFactory.createChildBlueprint(json, active)?.let {
            options.add(it)
        }
        ProductOptionFactory.createNumberOfDaysOption(json, false)?.let {
            options.add(it)
        }
        ProductOptionFactory.createVariantOption(json)?.let { options.add(it) }
        ProductOptionFactory.createQuotaOption(json)?.let { options.add(it) }
        return options
    }

    /**
     * Only the part of productId before the first hyphen is compared, so "T12-3" matches a product
     * with id "T12"; the first product that also carries this processor's code wins, and an empty
     * productId returns null.
     */
    override fun findMatchingProduct(
        productDataForm: ProductDataForm,
        productList: List<Product>,
        active: Boolean
    ): Product? {
        val productId: String = productDataForm.productId
        if (productId.isNotEmpty()) {
            val prefix = productId.split("-")[0]
            for (product in productList) {
                if (product.id == prefix && product.tariffCode.equals(code, ignoreCase = true)) {
                    return product
                }
            }
        }
        return null
    }

    override fun getProductCode(): String {
        return code
    }

    /**
     * Decides which child is active, asks the ticketing network for its price when needed, stores
     * the result on the product, and hands over to holder_result only for quantities above one.
     */
    override suspend fun setUpActiveChildProduct(
        product: Product, forceSelection: Boolean, refresh: Boolean, config: ServerConfig?, shopBackend: ShopBackend,
        loginParameters: LoginParameters?, cart: ShoppingCart
    ): TicketingError? {

        // A forced selection on a product without children skips pricing and uses the product
        // itself as its active child in the else branch.
        if (!forceSelection || product.childProducts.isNotEmpty()) {
            var childBlueprint: ChildBlueprint? = null
            // The scan stops at the first ChildBlueprint or at the first null element, which
            // leaves childBlueprint null; its startTime later sets the pricing time, with now() as
            // fallback.
            for (option in iterator(ProductSequenceBuilder(product))) {
                if (option != null) {
                    if (option !is ChildBlueprint) {
                        continue
                    }
                }
                childBlueprint = option as ChildBlueprint?
                break
            }
            var childSelection: Pair<ChildProduct?, TicketingError?>? = null
            // Selection runs only when forced or when no child is active yet; otherwise
            // childSelection stays null and the active child is kept.
            if (forceSelection || product.activeChildProduct == null) {
                childSelection = selectChildProduct(product)
            }
            if (childSelection?.second != null) {
                return childSelection?.second
            }

            // A forced selection that found no child is reported as NotValidCombination instead of
            // leaving the old child active.
            if (forceSelection && childSelection?.first == null) {
                return TicketingError(
                    ErrorResponses.NotValidCombination.code,
                    ""
                )
            }

            logger.debug { "Child product selection: $childSelection" }

            // The price is only requested again when the selected child differs from the active one.
            if (!forceSelection || product.activeChildProduct?.id != childSelection?.first?.id) {
                // Unforced calls reprice the already active child when one exists; forced calls
                // use the newly selected child.
                val childProduct: ChildProduct? =
                    if (!forceSelection && product.activeChildProduct != null) product.activeChildProduct else childSelection?.first
                logger.debug { "Setting up child product: $childProduct" }

                val provider = DefaultTicketingNetworkProvider(config!!)
                val result = provider.createChildProduct(
                    product.tariffCode ?: "",
                    childProduct!!.id,
                    childBlueprint?.startTime ?: now()
                )
                // Returning here happens before anything on the product is changed, so it keeps
                // its previous ticketDetail and active child.
                if (result.second != null) {
                    return result.second
                }
                val ticketDetail = result.first
                // The priced copy replaces the active child; a missing ticket detail gives a price
                // of 0.0.
                val updatedChild = childProduct.copy(
                    price = Price(ticketDetail?.amount ?: 0.0),
                    ticketDetail = ticketDetail
                )
                product.ticketDetail = ticketDetail
                product.activeChildProduct = updatedChild
            }
        } else if (forceSelection) {
            // The child reuses the product's id, name and ticket detail, and gets a price only
            // when that detail has an amount.
            product.activeChildProduct = ChildProduct(
                id = product.id,
                name = product.name,
                ticketDetail = product.ticketDetail
            )
            if (product.ticketDetail?.amount != null) {
                product.activeChildProduct!!.price = Price(product.ticketDetail!!.amount)
            }
        }

        // No active child, or a quantity of one or less, ends here without calling holder_result.
        if (product.activeChildProduct == null || product.quantity <= 1) {
            return null
        }
        return holder_result(
            product,
            config!!,
            shopBackend,
            loginParameters,
            cart
        )
    }



    /**
     * Checks personalization when login parameters exist and, only when updateOptions is set,
     * re-derives the target zones and price level from the chosen origin and target before calling
     * productRef.
     */
    override suspend fun validateProduct(
        product: Product,
        updateOptions: Boolean,
        personalizationBackend: PersonalizationBackend,
        config: ServerConfig?,
        loginParameters: LoginParameters?
    ): TicketingError? {
        if (loginParameters != null) {
            val error = validatePersonalization(product, loginParameters, personalizationBackend)
            if (error != null) {
                return error
            }
        }
        if (updateOptions) {
            var match: PriceLevelProductionOption? = null
            // Each of the three scans takes the first option of the wanted type, or stops at a
            // null element and leaves its variable null.
            for (option in iterator(ProductSequenceBuilder(product))) {
                if (option == null || option is PriceLevelProductionOption) {
                    match = option as PriceLevelProductionOption?
                    break
                }
            }
            var productOptionO: OriginZoneIdProductOption? = null
            for (device in iterator(ProductSequenceBuilder(product))) {
                if (device == null || device is OriginZoneIdProductOption) {
                    productOptionO = device as OriginZoneIdProductOption?
                    break
                }
            }
            var productOptionD: TargetZoneIdProductOption? = null
            for (option in iterator(ProductSequenceBuilder(product))) {
                if (option == null || option is TargetZoneIdProductOption) {
                    productOptionD = option as TargetZoneIdProductOption?
                    break
                }
            }

            val destinations: List<String>
            // Zones are recomputed only when descriptors exist and both zone options are found;
            // the target option is disabled first and re-enabled only if the origin has targets.
            if (match?.descriptors != null && productOptionO != null && productOptionD != null) {
                productOptionD.setEnabled(false)
                if (productOptionO.originZoneId != null) {
                    // Targets are the third parts of descriptors whose origin matches: with
                    // (L1,A,B), (L2,A,C) and origin A they are [B, C].
                    destinations =
                        match.descriptors!!.filter { x ->
                            x.second == productOptionO.originZoneId
                        }.map { x -> x.third }
                    productOptionD.targetZones = destinations
                    productOptionD.setEnabled(destinations.isNotEmpty())
                    // A target that the current origin cannot reach is replaced by the first
                    // reachable one, or null when there is none, and the earlier price level is
                    // cleared.
                    if (!productOptionD.targetZones!!.contains(productOptionD.targetZoneId)) {
                        productOptionD.targetZoneId = productOptionD.targetZones!!.firstOrNull()
                        match.selectedPriceLevel = null
                    }
                    if (productOptionO.originZoneId != null && productOptionD.targetZoneId != null) {
                        // A matching descriptor always exists here, because targetZoneId was just
                        // checked against, or taken from, targets derived from descriptors with
                        // this origin; for origin A and target C this picks (L2,A,C) and selects
                        // L2 as both PriceLevel values.
                        val exchange: Triple<String, String, String> =
                            match.descriptors!!.first { x ->
                                x.second == productOptionO.originZoneId && x.third == productOptionD.targetZoneId
                            }
                        match.selectedPriceLevel =
                            PriceLevel(
                                exchange.first,
                                exchange.first
                            )
                    }
                }
            }
            // productRef runs only on the updateOptions path; otherwise the method returns after
            // the personalization check alone.
            productRef(product)
            return null
        }
        return null
    }
}
