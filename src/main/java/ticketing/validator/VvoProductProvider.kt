/*
 * Builds, validates and prices products for the "vvo" tariff area on top of ProductProcessor.
 * createProduct matches a ProductDataForm against the catalogue list and copies the matching
 * product's blueprint options, prefilled from the form. It also attaches one new ChildProduct
 * whose ticket detail carries the form's zone relations. While booking, checkTicketEntitlement
 * updates dependent options in a cascade: price level, then origin zones, then target zones, then
 * start/stop. Each step is compared with the product kept from the previous call in
 * pendingProduct, so the order of calls matters. priceProduct resolves the child and derives
 * origin, target and via zone ids, then fetches a ticket detail over the EFA network provider and
 * writes the price and detail back onto the product.
 */
package ticketing.validator

import api.DefaultTicketingEfaNetworkProvider
import api.fetchTicketDetail
import app.backend2.PersonalizationBackend
import app.backend2.ShopBackend
import app.config2.ServerConfig
import app.device.currentDateTime
import app.products.ParentProductBlueprint
import blueprint.BlueprintListFactory
import fare.options.TariffOptionsParser
import json.JsonAttributes
import ticketing.AuthorizationPermissionProductionOption
import ticketing.BlueprintItem
import ticketing.ChildBlueprint
import ticketing.ChildProduct
import ticketing.EndStopProductOption
import ticketing.OriginZoneIdProductOption
import ticketing.PassengerInfoProductOption
import ticketing.Price
import ticketing.PriceLevel
import ticketing.PriceLevelProductionOption
import ticketing.Product
import ticketing.ProductDescription
import ticketing.ProductNumberProductOption
import ticketing.QuotaComponent
import ticketing.StartStopProductOption
import ticketing.TargetZoneIdProductOption
import ticketing.data.LoginParameters
import ticketing.data.ProductDataForm
import ticketing.data.TicketDetail
import ticketing.error.ErrorCode
import ticketing.error.ErrorKind
import ticketing.error.TicketingError
import ticketing.error.errorOf
import ticketing.options.findOption
import ticketing.shop.ShoppingCart

class VvoProductProvider : ProductProcessor() {
    /**
     * Holds the product from the last checkTicketEntitlement call. Its option selections are the
     * "previous" values that each call compares against to decide what to reset or reload. It is
     * null before the first call, so every selection then counts as changed. Because it is a
     * single field, calls for different products compare against each other's selections.
     */
    private var pendingProduct: Product? = null
    /**
     * Returned as the product code, and compared case-insensitively with tariffArea in the second
     * matching pass of findMatchingProduct.
     */
    private val areaId = "vvo"

    // A data form lies in the border zone when its EFA id has one of these prefixes
    // and its first relation spans more than one zone.
    private fun isBorderZone(productDataForm: ProductDataForm): Boolean {
        // Example: efaId "10212" whose first relation has two keys starts with "102", so the
        // result is true. With one key, or with no relations at all (null keys count as size 0),
        // it is false.
        val borderZonePrefixes = listOf("100", "102", "103", "150", "152", "300", "302", "305", "352", "350")
        val matchesPrefix = borderZonePrefixes.any { productDataForm.efaId.startsWith(it) }
        val keys = productDataForm.relations.firstOrNull()?.keys
        val hasMultipleZones = keys.orEmpty().size > 1
        return matchesPrefix && hasMultipleZones
    }

    override fun fetchProductOptions(
        descriptorBlueprint: ParentProductBlueprint?,
        attributes: JsonAttributes?,
        properties: Boolean
    ): List<BlueprintItem> {
        // Each parser result is appended only when it is non-null, in the fixed order below, after
        // whatever the factory returned. The blueprint order therefore follows these calls.
        val list = BlueprintListFactory.createList(attributes, "blueprintListObject")

        // The parent blueprint's defaultPriceLevel is passed, or null when there is no parent
        // blueprint.
        TariffOptionsParser().parsePriceLevel(
            attributes,
            descriptorBlueprint?.defaultPriceLevel
        )?.let { list.add(it) }

        // The properties flag is forwarded only to the child blueprint and quota parsers. The zone
        // and start-stop parsers always receive false.
        TariffOptionsParser.parseOriginZone(attributes, false)?.let { list.add(it) }
        TariffOptionsParser.parseTargetZone(attributes, false)?.let { list.add(it) }
        TariffOptionsParser.parseStartStop(attributes, false)?.let { list.add(it) }
        TariffOptionsParser.parseChildBlueprint(attributes, properties)?.let { list.add(it) }
        TariffOptionsParser.parseQuota(attributes, properties)?.let { list.add(it) }
        TariffOptionsParser.parseProductNumber(attributes)?.let { list.add(it) }
        TariffOptionsParser.parsePassengerInfo(attributes)?.let { list.add(it) }

        return list
    }

    override suspend fun loadTicketDetail(
        config: ServerConfig?,
        product: Product
    ): Pair<TicketDetail?, TicketingError?> {
        // No network call is made. The detail already stored on the product is returned as is,
        // possibly null, and the error half is always null.
        return Pair(product.ticketDetail, null)
    }

    override fun getProductKey(product: Product): String {
        // Products with no selected child all share the empty key.
        return product.selectedChild?.id.orEmpty()
    }

    override fun findMatchingProduct(
        productDataForm: ProductDataForm,
        productList: List<Product>,
        exactMatch: Boolean
    ): Product? {
        // Only the text before the first "_" is compared: "10212_3" becomes "10212", and an id
        // without "_" is used whole.
        val efaId = productDataForm.efaId.split("_")[0]

        if (efaId.isNotEmpty()) {
            // The first pass takes any product that owns a child with exactly this id, whatever
            // its area. Only if none is found does the second pass take a "vvo" product whose
            // efaId equals the form id or is a prefix of it. For example, product "102" matches
            // form id "10212".
            val product =
                productList.firstOrNull { p ->
                    p.children.any { it.id == efaId }
                } ?: productList.firstOrNull { p ->
                    (p.efaId == efaId ||
                            efaId.startsWith(p.efaId)) &&
                            p.tariffArea.equals(areaId, ignoreCase = true)
                }

            if (product != null)
                return product
        }

        return null
    }

    override fun getProductCode(): String {
        return areaId
    }

    override fun validateDataForm(
        productDataForm: ProductDataForm,
        blueprint: ArrayList<BlueprintItem>?
    ): TicketingError? {
        // Zero or a negative useQuota is rejected. The blueprint argument is not consulted.
        if (productDataForm.useQuota < 1) {
            return TicketingError.errorOf(
                ErrorCode.UseQuotaIsLessThanOne.code,
                "Use quota cannot be less than 1"
            )
        }
        return null
    }

    override suspend fun priceProduct(
        product: Product,
        isBooking: Boolean,
        hasItems: Boolean,
        config: ServerConfig?,
        shop: ShopBackend,
        login: LoginParameters,
        cart: ShoppingCart
    ): TicketingError? {

        // The pricing block is skipped only when booking a product without children. In that case
        // only the additional-ticket check at the end runs. Products built by createProduct have
        // empty children.
        if (!(isBooking && product.children.isEmpty())) {
            val childBlueprint = product.findOption<ChildBlueprint>()

            var resolved: Pair<ChildProduct?, TicketingError?>? = null
            // A child is resolved on every booking call, and outside booking only when none is
            // selected yet. A resolver error is returned at once. While booking, a missing
            // resolved child is a NotValidCombination error.
            if (isBooking || product.selectedChild == null) {
                logger.debug { "Resolving child product" }
                resolved = resolveChild(product)
            }
            resolved?.second?.let { return it }
            if (isBooking && resolved?.first == null) {
                return TicketingError(ErrorKind.NotValidCombination.code, "")
            }

            logger.debug { "Resolved child product: $resolved" }

            val originZone = product.findOption<OriginZoneIdProductOption>()
            val targetZone = product.findOption<TargetZoneIdProductOption>()
            val priceLevel = product.findOption<PriceLevelProductionOption>()
            val productNumberBlueprint = product.findOption<ProductNumberProductOption>()

            // Outside booking, an already selected child wins over the resolved one. While
            // booking, the freshly resolved child is always used.
            val child = if (!isBooking && product.selectedChild != null) product.selectedChild else resolved?.first
            if (child == null) {
                return TicketingError(ErrorKind.NotValidCombination.code, "")
            }

            logger.debug { "Selected child product: $child" }

            // Zone values are stored as "name;id", so the id is the text after the last ";". For
            // example, "Centre;10" gives "10", and a bare "10" also gives "10". Without an origin
            // option, the origin is the first key of the ticket detail's first relation.
            var originId = originZone?.selectedValue?.split(";")?.lastOrNull()
            if (originZone == null) {
                originId = product.ticketDetail?.relations?.firstOrNull()?.keys?.firstOrNull()?.id
            }

            // Outside booking, with two or more keys in the stored relation, the target becomes
            // the last key and the via the middle key when there are exactly three. Keys [A,B,C]
            // give target C and via B. Keys [A,B] give target B and no via. Otherwise the target
            // option's id is used and there is no via.
            val zoneCount = product.ticketDetail?.relations?.firstOrNull()?.keys?.size ?: 0
            var targetId = targetZone?.selectedValue?.split(";")?.lastOrNull()
            val viaId: String?
            if (!isBooking && zoneCount >= 2) {
                targetId = product.ticketDetail?.relations?.firstOrNull()?.keys?.lastOrNull()?.id
                viaId = if (zoneCount == 3) {
                    product.ticketDetail?.relations?.firstOrNull()?.keys?.getOrNull(1)?.id
                } else {
                    null
                }
            } else {
                viaId = null
            }

            val now = currentDateTime()
            // The child blueprint's selected date is used, falling back to the current time.
            val selectedDate = childBlueprint?.selectedDate ?: now

            // Pricing needs a server config and a resolved child; the config is asserted non-null
            // and throws if missing.
            val api = DefaultTicketingEfaNetworkProvider(config!!)
            val area = product.tariffArea ?: ""
            val childId = child!!.id
            val priceLevelId = priceLevel?.selectedValue?.id
            // The stored product number is sent only outside booking.
            val productNumber = if (!isBooking && productNumberBlueprint != null) productNumberBlueprint.value else null

            // When the cart has no items and the selected date lies in the past, the current time
            // is sent instead of the selected date.
            var result = api.fetchTicketDetail(
                area,
                childId,
                if (!hasItems && selectedDate < now) now else selectedDate,
                priceLevelId = priceLevelId,
                originId = originId,
                targetId = targetId,
                productNumber = productNumber,
                viaId = viaId
            )
            // A network error is returned before anything on the product is changed.
            result.second?.let { return it }

            // Multi-unit tickets are priced again with the zones and product id of the first answer.
            if ("MULTIUNITS" == result.first?.type) {
                // The target and via zones for the second request are read from the first answer's
                // relation, using the same two- or three-key rule as above. The origin is the same
                // as in the first request.
                val unitCount = result.first?.relations?.firstOrNull()?.keys?.size ?: 0
                // With fewer than two keys in the answer, neither target nor via is sent in the
                // second request.
                val unitTargetId: String?
                val unitViaId: String?
                if (unitCount >= 2) {
                    unitTargetId = result.first?.relations?.firstOrNull()?.keys?.lastOrNull()?.id
                    unitViaId = if (unitCount == 3) {
                        result.first?.relations?.firstOrNull()?.keys?.getOrNull(1)?.id
                    } else {
                        null
                    }
                } else {
                    unitTargetId = null
                    unitViaId = null
                }

                val unitApi = DefaultTicketingEfaNetworkProvider(config)
                val unitArea = product.tariffArea ?: ""
                val unitChildId = child.id
                val unitOriginId = originId
                val unitPriceLevelId = priceLevel?.selectedValue?.id
                // The productId from the first answer is sent as the product number. Child, price
                // level and date are the same as in the first request.
                val productId = result.first?.properties?.productId

                result = unitApi.fetchTicketDetail(
                    unitArea,
                    unitChildId,
                    if (!hasItems && selectedDate < now) now else selectedDate,
                    priceLevelId = unitPriceLevelId,
                    originId = unitOriginId,
                    targetId = unitTargetId,
                    productNumber = productId,
                    viaId = unitViaId
                )
                // An error from the second request is returned, leaving the product unchanged.
                result.second?.let { return it }
            }

            val detail = result.first
            // Only when the cart has no items must the final answer carry a non-empty productId.
            // That id is then copied into the product number option, if the product has one.
            if (!hasItems) {
                if (detail?.properties?.productId.isNullOrEmpty()) {
                    return TicketingError(ErrorKind.TicketDetailsNotAvailable.code, "ProductID not available")
                }
                val productNumberOption = product.findOption<ProductNumberProductOption>()
                if (productNumberOption != null && detail != null) {
                    productNumberOption.value = detail.properties?.productId
                }
            }

            val quota = product.findOption<QuotaComponent>()
            // The quota's validity is taken from the final answer only when the cart has no items,
            // and only if a quota option exists.
            if (!hasItems && quota != null) {
                quota.validUntil = detail?.validUntil
            }

            // A missing detail or price is stored as 0.0. The priced copy of the child replaces
            // the selected child, and the same answer becomes the product's ticket detail.
            val price = detail?.price ?: 0.0
            val pricedChild = child.copy(price = Price(price), ticketDetail = detail)
            product.ticketDetail = result.first
            product.selectedChild = pricedChild
        }

        // Additional tickets are created when quantity exceeds 1 or the detail reports more than
        // one ticket. For example, quantity 1 with ticketCount 3 creates them, while quantity 1
        // with no ticketCount returns early. Here config is asserted non-null and throws if it is
        // missing.
        if (product.selectedChild != null) {
            if (product.quantity <= 1) {
                val ticketCount = product.ticketDetail?.properties?.ticketCount ?: 0
                if (ticketCount <= 1) {
                    return null
                }
            }
            createAdditionalTickets(product, config!!, shop, login, cart)
        }
        return null
    }

    override suspend fun checkTicketEntitlement(
        product: Product,
        isBooking: Boolean,
        personalizationBackend: PersonalizationBackend,
        config: ServerConfig?,
        login: LoginParameters
    ): TicketingError? {
        // Outside booking, nothing is checked or changed.
        if (!isBooking)
            return null

        productProvider(product)

        val productNumber = product.findOption<ProductNumberProductOption>()
        val priceLevel = product.findOption<PriceLevelProductionOption>()
        // Each "previous" option comes from pendingProduct. It is null on the first call, so the
        // comparisons below treat everything as changed.
        val previousPriceLevel = pendingProduct?.findOption<PriceLevelProductionOption>()
        val startStop = product.findOption<StartStopProductOption>()
        val originZone = product.findOption<OriginZoneIdProductOption>()
        val previousOriginZone = pendingProduct?.findOption<OriginZoneIdProductOption>()
        val targetZone = product.findOption<TargetZoneIdProductOption>()
        val previousTargetZone = pendingProduct?.findOption<TargetZoneIdProductOption>()
        val childBlueprint = product.findOption<ChildBlueprint>()

        // Changing the price level invalidates a stored product number.
        if (priceLevel?.selectedValue != previousPriceLevel?.selectedValue && productNumber != null) {
            productNumber.value = null
        }

        // Without a chosen price level or an origin option, nothing is loaded. The product is
        // still remembered so that the next call has a baseline.
        if (priceLevel?.selectedValue == null || originZone == null) {
            this.pendingProduct = product
            return null
        }

        val priceLevelId = priceLevel.selectedValue!!.id

        // Origin zones are reloaded when missing or when the price level changed.
        if (originZone.values.isNullOrEmpty() || priceLevel.selectedValue != previousPriceLevel?.selectedValue) {
            // Start/stop, the target zone selection and values, and the product number all depend
            // on the origin, so they are cleared before the origin list is rebuilt.
            startStop?.clear()
            targetZone?.selectedValue = null
            targetZone?.values = null
            productNumber?.value = null

            val api = DefaultTicketingEfaNetworkProvider(config!!)
            val area = product.tariffArea!!
            val childId = product.defaultChild?.id ?: ""
            val startDate = childBlueprint?.startDate ?: currentDateTime()

            // Passing a null origin asks for origin options. Only the first half of the result is
            // used: when it is null, the origin values and selection stay as they were and no
            // error is returned.
            var options = api.fetchOptions(startDate, area, childId, priceLevelId, null).first
            if (options != null) {
                // When price level "12" is selected and "14" is among the offered levels, options
                // whose first relation starts with key id "10" are dropped.
                if (priceLevelId == "12") {
                    if (priceLevel.values.any { it.id == "14" }) {
                        options = options.filter {
                            it.relations!!.first().keys!!.first().id != "10"
                        }
                    }
                }

                // Each origin value is built from the first key of the option's first relation as
                // "name;id". A missing relation, key, name or id throws.
                originZone.values = options.map { detail ->
                    val name = detail.relations!!.first().keys!!.first().name!!
                    val id = detail.relations.first().keys!!.first().id!!
                    "$name;$id"
                }

                // A non-empty selection that is no longer offered is cleared, not replaced. A
                // selection that is still valid is kept, and an empty one falls back to the first
                // offered value.
                if (originZone.selectedValue != null &&
                    originZone.selectedValue!!.isNotEmpty() &&
                    !originZone.values!!.contains(originZone.selectedValue!!)
                ) {
                    logger.debug { "Selected origin zone is no longer available" }
                    originZone.selectedValue = null
                } else if (originZone.selectedValue.isNullOrEmpty()) {
                    originZone.selectedValue = originZone.values?.firstOrNull()
                }
            }
        }

        // On the first call, or after any origin change, the target selection and product number
        // are cleared. The target list itself is rebuilt below.
        if (previousOriginZone?.selectedValue != originZone.selectedValue) {
            targetZone?.selectedValue = null
            productNumber?.value = null
        }

        // Target zones are only handled once a non-empty origin is selected. Otherwise the target
        // option keeps its cleared or earlier state.
        if (targetZone != null && !originZone.selectedValue.isNullOrEmpty()) {
            // Target zones are reloaded when missing or when the origin zone changed.
            if (targetZone.values.isNullOrEmpty() || originZone.selectedValue != previousOriginZone?.selectedValue) {
                val api = DefaultTicketingEfaNetworkProvider(config!!)
                val area = product.tariffArea!!
                val targetPriceLevelId = priceLevel.selectedValue!!.id
                val childId = product.defaultChild?.id ?: ""
                val originValue = originZone.selectedValue
                val originId = originValue?.split(";")?.lastOrNull()
                val startDate = childBlueprint?.startDate ?: currentDateTime()

                // Passing the origin id asks for the targets reachable from it. Unlike the origin
                // fetch, an error here is returned.
                val result = api.fetchOptions(startDate, area, childId, targetPriceLevelId, originId)
                result.second?.let { return it }

                val options = result.first
                if (options != null) {
                    // Targets use the last key of each option's first relation. The first offered
                    // value is always selected, replacing any earlier target.
                    val values = options.map { detail ->
                        val name = detail.relations!!.first().keys!!.last().name!!
                        val id = detail.relations.first().keys!!.last().id!!
                        "$name;$id"
                    }
                    targetZone.values = values
                    targetZone.selectedValue = values.firstOrNull()
                }
            }

            // A changed target invalidates the product number, as the price level and origin do
            // above.
            if (targetZone.selectedValue != previousTargetZone?.selectedValue && productNumber != null) {
                productNumber.value = null
            }
        }

        // Start/stop becomes enabled once an origin is set and either no target option exists or a
        // target is chosen.
        if (startStop != null) {
            startStop.isEnabled =
                originZone.selectedValue != null && (targetZone == null || targetZone.selectedValue != null)
        }

        // Stored as the baseline for the next call's comparisons.
        this.pendingProduct = product
        return null
    }

    override suspend fun createProduct(
        productDataForm: ProductDataForm,
        list: List<Product>,
        map: Map<String, ProductDescription>,
        config: ServerConfig?
    ): Pair<Product?, TicketingError?> {
        // An empty EFA id is rejected before any matching.
        if (productDataForm.efaId.isEmpty()) {
            val error = TicketingError.errorOf(ErrorCode.NotValidEfaId.code, "Efa id is not valid")
            return Pair(null, error)
        }

        val matchingProduct =
            findMatchingProduct(productDataForm, list, false)

        if (matchingProduct == null) {
            val error = TicketingError.errorOf(ErrorCode.NoMatchingProduct.code, "There isn't a matching product")
            return Pair(null, error)
        } else if (matchingProduct.areaRestriction != null &&
            !matchingProduct.areaRestriction.equals(productDataForm.area, ignoreCase = true)
        ) {
            val error = TicketingError.errorOf(
                ErrorCode.AreaRestrictionNotMet.code,
                "The area restriction of the data form does not match the product's restriction"
            )
            return Pair(null, error)
        }

        // Collects copies of the blueprint items. Only the item types handled below are copied, so
        // any other type is left out of the new product's blueprint.
        val arrayList = ArrayList<BlueprintItem>()
        val blueprint = matchingProduct.blueprint

        // The form is validated once before the loop. The first failing item requirement inside
        // the loop is returned.
        validateDataForm(productDataForm, blueprint)?.let {
            return Pair(null, it)
        }

        for (item in blueprint) {
            val checkOptionRequirements = checkOptionRequirements(item, productDataForm)

            if (!checkOptionRequirements.first) {
                return Pair(null, checkOptionRequirements.second)
            }
            if (item is ChildBlueprint) {
                // FIXED_NOW windows are copied unchanged. Any other mode becomes editable, with
                // selected, start, min and max date all set to validFrom, so validFrom is the only
                // allowed date.
                if (item.purchaseWindowMode == ChildBlueprint.PurchaseWindowMode.FIXED_NOW) {
                    arrayList.add(item.copy())
                } else {
                    val validFrom = productDataForm.validFrom
                    arrayList.add(
                        item.copy(
                            purchaseWindowMode = item.purchaseWindowMode,
                            isEditable = true,
                            selectedDate = validFrom,
                            startDate = validFrom,
                            minDate = validFrom,
                            maxDate = validFrom
                        )
                    )
                }
            } else if (item is QuotaComponent) {
                arrayList.add(item.copy())
            } else if (item is PriceLevelProductionOption) {
                val efaId = productDataForm.efaId
                // The label is chosen from the form's price level id. For "12", a border zone wins
                // first, then the listed prefixes, then "103". For example, "10312" with a
                // single-key relation gives "Tarifzone Dresden", and with two keys it gives
                // "Grenzraum". Unknown levels get an empty label.
                val description = when (productDataForm.priceLevel) {
                    "12" -> {
                        val dresdenIds = listOf("102", "15012", "15212", "20212", "20312", "20512", "25512", "20412")
                        if (isBorderZone(productDataForm)) "Grenzraum" else {
                            if (dresdenIds.any { efaId.startsWith(it) })
                                "1 Tarifzone" else if (efaId.startsWith("103"))
                                "Tarifzone Dresden" else "1 Tarifzone (außer Tarifzone Dresden)"
                        }
                    }
                    "14" -> "Tarifzone Dresden"
                    "16" -> "2 Tarifzonen"
                    "18" -> {
                        // Unlike the prefix checks for "12", these ids must match the whole efaId
                        // exactly.
                        val ids = listOf("30018", "30218", "30518", "35018", "35218")
                        if (ids.contains(efaId)) "1 Tarifzone und umliegende" else "3 Tarifzonen"
                    }
                    "20" -> "VVO-Verbundraum"
                    else -> ""
                }
                // The option is narrowed to the single level from the form, which is both the
                // selected and the default value.
                val selectedPriceLevel = PriceLevel(productDataForm.priceLevel, description)
                arrayList.add(
                    item.copy(
                        values = listOf(PriceLevel(productDataForm.priceLevel, description)),
                        selectedValue = selectedPriceLevel,
                        defaultValue = selectedPriceLevel
                    )
                )
            } else if (item is StartStopProductOption) {
                val startStop = productDataForm.startStop
                arrayList.add(
                    item.copy(
                        value = productDataForm.startStop,
                        defaultValue = startStop
                    )
                )
            } else if (item is EndStopProductOption) {
                arrayList.add(item.copy(value = productDataForm.endStop, defaultValue = productDataForm.endStop))
            } else if (item is OriginZoneIdProductOption) {
                // Options are stored as "name;id".
                val firstKeyName = productDataForm.relations.firstOrNull()?.keys?.firstOrNull()?.name
                // The name prefix is added only when the first key has a non-empty name. Name
                // "Centre" with id "10" gives "Centre;10", no name gives "10", and no relations
                // give an empty value. priceProduct reads the id after the last ";" in either
                // form.
                val prefix = if (!firstKeyName.isNullOrEmpty()) {
                    "${productDataForm.relations.firstOrNull()?.keys?.firstOrNull()?.name};"
                } else {
                    ""
                }
                val zoneId = productDataForm.relations.firstOrNull()?.keys?.firstOrNull()?.id ?: ""
                val value = prefix + zoneId
                arrayList.add(
                    item.copy(
                        selectedValue = value,
                        defaultValue = value
                    )
                )
            } else if (item is ProductNumberProductOption) {
                arrayList.add(
                    item.copy(
                        value = productDataForm.productNumber,
                        defaultValue = productDataForm.productNumber
                    )
                )
            } else if (item is AuthorizationPermissionProductionOption) {
                arrayList.add(item.copy())
            } else if (item is PassengerInfoProductOption) {
                arrayList.add(item.copy())
            }
        }

        // A matching product with exactly one child supplies that child's description. Otherwise
        // the form's description is used, and if that is null or empty, the product's own
        // description is used further down.
        val child = if (matchingProduct.children.size == 1) matchingProduct.children.first() else null
        var text = productDataForm.description
        if (child != null) {
            text = child.description
        }
        // This detail holds only the form's relations. priceProduct later reads its first relation
        // for the origin, target and via ids.
        val ticketDetail = TicketDetail(relations = productDataForm.relations)
        val efaId = productDataForm.efaId.split("_")[0]
        // Descriptions are looked up by the id before "_". Without an entry, the product's title
        // and subtitle are used. With an entry, an empty title or subtitle falls back field by
        // field to the product's.
        val pdOrNull: ProductDescription? = map[efaId]
        val description: ProductDescription
        if (pdOrNull == null) {
            description = ProductDescription(matchingProduct.title, matchingProduct.subtitle, null, null)
        } else {
            var title = pdOrNull.title
            if (title.isEmpty()) {
                title = matchingProduct.title
            }
            var subtitle = pdOrNull.subtitle
            if (subtitle.isEmpty()) {
                subtitle = matchingProduct.subtitle
            }
            // For border-zone forms, the "grenzraum" alternative title from the description is
            // preferred, then the product's. If neither exists, the title is kept.
            if (isBorderZone(productDataForm)) {
                val borderZoneTitle = pdOrNull.alternativeTitles?.get("grenzraum")
                    ?: matchingProduct.alternativeTitles?.get("grenzraum")
                if (borderZoneTitle != null) {
                    title = borderZoneTitle
                }
            }
            description = ProductDescription(title, subtitle, null, null)
        }

        val dataFormId = productDataForm.id
        val childDescription = if (text.isNullOrEmpty()) matchingProduct.description else text
        val childTitle = description.title
        val childSubtitle = description.subtitle
        val useQuota = productDataForm.useQuota
        val quantity = productDataForm.quantity
        val priceLevelIds = listOf(productDataForm.priceLevel)
        val price = Price(productDataForm.price)
        val newChild = ChildProduct(
            id = efaId,
            title = childTitle,
            description = childDescription,
            subtitle = childSubtitle,
            priceLevelIds = priceLevelIds,
            price = price,
            ticketDetail = ticketDetail,
            dataFormId = dataFormId,
            quantity = quantity,
            useQuota = useQuota
        )

        // Children and variants are emptied and the new child is preselected. As a result,
        // priceProduct skips its pricing block when booking, and outside booking it uses this
        // child without resolving one.
        val product = matchingProduct.copy(
            blueprint = arrayList,
            children = emptyList(),
            variants = emptyList(),
            ticketDetail = ticketDetail,
            selectedChild = newChild
        )

        return Pair(product, null)
    }
}
