/*
 * Builds the option lists shown for products of one tariff, keeps dependent choices consistent
 * while the user edits them, and prepares the chosen child product, its price and its quota
 * charges for a purchase. The two generate methods turn blueprint JSON into option objects.
 * validateProduct then changes those same objects in place, deriving the target zone and price
 * level from the origin zone, and the stop list from the municipality. setUpActiveChildProduct
 * picks the matching child and fetches its ticket details from the EFA backend. For products with
 * more than one credit it then runs checkAndAdjustAvailableCredit, which adds quota and charge
 * information to the active child.
 */
package net.belteria.ticketing.validator

import kotlin.math.max
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonPrimitive
import net.belteria.common.error.BelteriaError
import net.belteria.common.util.DateTime
import net.belteria.efa.model.EFA
import net.belteria.ticketing.ChildProduct
import net.belteria.ticketing.DateTimeProductOption
import net.belteria.ticketing.LicensePlateProductOption
import net.belteria.ticketing.MunicipalityProductOption
import net.belteria.ticketing.OriginZoneIdProductOption
import net.belteria.ticketing.ParkingPlaceProductOption
import net.belteria.ticketing.PassengerInfoProductOption
import net.belteria.ticketing.PassengerTypeProductOption
import net.belteria.ticketing.Price
import net.belteria.ticketing.PriceLevel
import net.belteria.ticketing.PriceLevelProductionOption
import net.belteria.ticketing.Product
import net.belteria.ticketing.ProductOption
import net.belteria.ticketing.QuotaPurchaseInfo
import net.belteria.ticketing.RequiredTicketClassProductOption
import net.belteria.ticketing.RequiredTicketNumberProductOption
import net.belteria.ticketing.StartStopProductOption
import net.belteria.ticketing.TargetZoneIdProductOption
import net.belteria.ticketing.blueprint.ParentProductBlueprint
import net.belteria.ticketing.data.LoginParameters
import net.belteria.ticketing.data.ProductDataForm
import ticketing.data.TicketStop
import net.belteria.ticketing.data.shop.MyTicket
import net.belteria.ticketing.data.shop.PurchasedMyTicket
import net.belteria.ticketing.data.shop.ShoppingCart
import net.belteria.ticketing.error.ProductDataFormError
import net.belteria.ticketing.error.ProductDataFormErrorCodes
import net.belteria.ticketing.error.TicketingError
import net.belteria.ticketing.error.TicketingErrorCodes
import net.belteria.ticketing.extension.searchForProductOption
import net.belteria.ticketing.extension.toStringMap
import net.belteria.ticketing.generators.productoptions.ProductOptionGenerator
import net.belteria.ticketing.http.model.PersonalizationBackend
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.provider.network.DefaultShopNetworkProvider
import net.belteria.ticketing.provider.network.DefaultTicketingEfaNetworkProvider

/**
 * The RVVTariffValidator is responsible for validating the options selected from the user.
 */
internal class RVVTariffValidator : TariffValidator() {

    /**
     * Compared case-insensitively with product.tariff in getOriginalProduct and
     * repurchaseProductFromMyTicket to pick products belonging to this validator.
     */
    override val tariffKey: String = ""

    /**
     * Builds configurable options in a fixed order: price level first, then passenger type, then
     * parking place. Each is added only when its key is present in the blueprint list object;
     * isExternal is not read here.
     */
    override fun generateConfigurableAndCustomProductOptions(
        blueprintObject: ParentProductBlueprint,
        blueprintListObject: JsonObject,
        isExternal: Boolean
    ): List<ProductOption> {
        val productOptions = mutableListOf<ProductOption>()
        addPriceLevelProductOption(
            blueprintObject,
            blueprintListObject,
            productOptions
        )

        // Offers the first passenger type of each child, without duplicates, and preselects the
        // first one. If no child has a passenger type, the option still appears, with an empty
        // list and no selection.
        if (blueprintListObject.containsKey("PassengerType")) {
            val passengerTypes = blueprintObject.childProducts.mapNotNull {
                it.passengerType?.firstOrNull()
            }.distinct()
            productOptions.add(
                PassengerTypeProductOption(
                    availableTypes = passengerTypes,
                    actualData = passengerTypes.firstOrNull()
                )
            )
        }

        // Follows the same rule as passenger types: the first parking place of each child, without
        // duplicates, with the first one preselected.
        if (blueprintListObject.containsKey("ParkingPlace")) {
            val parkingPlaces = blueprintObject.childProducts.mapNotNull {
                it.parkingPlace?.firstOrNull()
            }.distinct()
            productOptions.add(
                ParkingPlaceProductOption(
                    availableParkingPlaces = parkingPlaces,
                    actualData = parkingPlaces.firstOrNull()
                )
            )
        }
        return productOptions
    }

    /**
     * Appends at most one PriceLevelProductionOption to productOptions. A descriptor-type entry in
     * the required custom blueprint wins and returns early. Otherwise price levels are gathered
     * from the children, but only when the list entry gives no Type; a Type other than descriptor
     * in that entry adds nothing.
     */
    private fun addPriceLevelProductOption(
        blueprintObject: ParentProductBlueprint,
        blueprintListObject: JsonObject,
        productOptions: MutableList<ProductOption>,
    ) {
        if (blueprintListObject.containsKey("PriceLevel")) {
            val customOptionsRequiredBlueprint =
                blueprintObject.customOptionsRequiredBlueprint
            if (customOptionsRequiredBlueprint != null && customOptionsRequiredBlueprint.containsKey("PriceLevel")) {
                val priceLevelBlueprint =
                    customOptionsRequiredBlueprint["PriceLevel"]
                if (priceLevelBlueprint is JsonObject) {
                    val type = if (priceLevelBlueprint.containsKey("Type")) {
                        priceLevelBlueprint["Type"]!!.jsonPrimitive.content
                    } else null
                    // Accepts either capitalisation of the hidden flag; a missing flag means
                    // visible.
                    val hidden =
                        (priceLevelBlueprint["Hidden"]
                            ?: priceLevelBlueprint["hidden"])?.jsonPrimitive?.boolean
                            ?: false

                    if ("descriptor" == type) {
                        // The cast throws if a descriptor-type entry has no Descriptor array, so
                        // such blueprints must carry one.
                        val descriptorJson =
                            priceLevelBlueprint["Descriptor"] as JsonArray
                        val descriptor1 = mutableListOf<Triple<String, String, String>>()
                        // Each row that splits into at least three parts becomes a triple.
                        // validateProduct reads the triple as (price level value, origin zone,
                        // target zone). Shorter rows are skipped silently.
                        descriptorJson.forEach {
                            val row = it.jsonPrimitive.content.split(*charArrayOf())
                            if (row.size >= 3) {
                                descriptor1.add(Triple(row[0], row[1], row[2]))
                            }
                        }
                        // Descriptor price levels start with no list of levels and no selection;
                        // validateProduct fills in the selection once the origin and target zones
                        // are known.
                        productOptions.add(
                            PriceLevelProductionOption(
                                availablePriceLevels = emptyList(),
                                isVisible = !hidden,
                                descriptor = descriptor1
                            )
                        )
                        return
                    }
                }
            }

            val type =
                (blueprintListObject["PriceLevel"] as? JsonObject)?.let {
                    if (it.containsKey("Type")) {
                        it["Type"]!!.jsonPrimitive.content
                    } else null
                }
            if (type == null) {
                // Children count only when at least one of them has a non-empty price level list;
                // otherwise no price level option is added.
                if (blueprintObject.childProducts.isNotEmpty() && blueprintObject.childProducts.any { childProductBlueprint ->
                        !childProductBlueprint.priceLevels.isNullOrEmpty()
                    }) {
                    // Uses the first entry of each child's list as the value and the last as the
                    // description. For example, ["2", "Zone 2"] gives PriceLevel("2", "Zone 2"),
                    // and a single entry ["3"] gives ("3", "3"). A child with no levels gives
                    // (null, "").
                    val priceLevels =
                        blueprintObject.childProducts.map { childBlueprint ->
                            Pair(
                                childBlueprint.priceLevels?.firstOrNull(),
                                childBlueprint.priceLevels?.lastOrNull() ?: ""
                            )
                        }
                    // distinct runs on the pairs before conversion, so children sharing a level
                    // produce one entry. Pairs with a null value (children without levels) are
                    // dropped.
                    val distinctPriceLevels =
                        priceLevels.distinct().mapNotNull { pair -> pair.first?.let { PriceLevel(it, pair.second) } }
                    productOptions.add(
                        PriceLevelProductionOption(
                            availablePriceLevels = distinctPriceLevels,
                            actualData = distinctPriceLevels.firstOrNull()
                        )
                    )
                }
            }
        }
    }

    /**
     * Builds the options that come from the custom blueprint list. Zone options are derived from a
     * descriptor price level, the stop and municipality options from OriginStop. The remaining
     * options come from the tariff-specific generator and are appended in a fixed order.
     */
    override fun generateCustomProductOptions(
        parentBlueprint: ParentProductBlueprint?,
        blueprintListObject: JsonObject,
        isExternal: Boolean
    ): List<ProductOption> {
        val productOptions = mutableListOf<ProductOption>()
        // The generator is chosen by the parent blueprint's tariff, which may be null when no
        // parent blueprint is given.
        val productOptionGenerator = ProductOptionGenerator.getGenerator(parentBlueprint?.tariff)
        if (blueprintListObject.containsKey("PriceLevel")) {
            val priceLevelBlueprint =
                blueprintListObject["PriceLevel"] as JsonObject?
            val type = priceLevelBlueprint?.get("Type")?.jsonPrimitive?.content
            // The origin zones offered are the distinct second columns of the descriptor rows, and
            // the first one is preselected. For rows (L1,A,B) and (L2,A,C), only zone A is
            // offered.
            if ("descriptor" == type) {
                val descriptorJson =
                    priceLevelBlueprint["Descriptor"] as JsonArray
                val descriptor1 = mutableListOf<Triple<String, String, String>>()
                descriptorJson.forEach {
                    val row = it.jsonPrimitive.content.split(*charArrayOf())
                    if (row.size >= 3) {
                        descriptor1.add(Triple(row[0], row[1], row[2]))
                    }
                }
                productOptions.add(
                    OriginZoneIdProductOption(
                        isVisible = true,
                        availableZones = descriptor1.map { it.second }.distinct(),
                        actualData = descriptor1.map { it.second }.distinct().firstOrNull()
                    )
                )
                // The target zone starts disabled with no zones; validateProduct fills and enables
                // it after an origin zone is chosen.
                productOptions.add(
                    TargetZoneIdProductOption(
                        isVisible = true,
                        isEnabled = false
                    )
                )
            }
        }
        if (blueprintListObject.containsKey("OriginStop")) {
            // An explicit JSON null still yields a stop option, built with the default constructor
            // arguments.
            if (blueprintListObject["OriginStop"] is JsonNull) {
                productOptions.add(
                    StartStopProductOption()
                )
            } else {
                val originStopBlueprint =
                    blueprintListObject["OriginStop"] as JsonObject?
                val type = originStopBlueprint?.get("Type")?.jsonPrimitive?.content
                val hidden =
                    (originStopBlueprint?.get("Hidden") ?: originStopBlueprint?.get("hidden"))?.jsonPrimitive?.boolean
                        ?: false

                // The municipality option starts with an empty list; validateProduct sees the
                // empty list and loads the municipalities from the backend.
                if ("municipalityticket" == type) {
                    productOptions.add(
                        MunicipalityProductOption(availableMunicipalities = emptyList())
                    )
                }
                // Starts disabled; validateProduct enables it only once stops for a municipality
                // are loaded.
                val startStopProductOption =
                    StartStopProductOption(type = type, isVisible = !hidden, isEnabled = false)

                (originStopBlueprint?.get("Filter") as JsonObject?)?.let {
                    startStopProductOption.filter = it.toStringMap()
                }
                productOptions.add(startStopProductOption)
            }
        }
        // Each generator call may return null when its key is absent; only non-null options are
        // added.
        productOptionGenerator.generateLicensePlateOption(blueprintListObject)?.let {
            productOptions.add(it)
        }
        productOptionGenerator.generateDateTimeOption(blueprintListObject, isExternal)?.let {
            productOptions.add(it)
        }
        productOptionGenerator.generateRequiredTicketClassOption(blueprintListObject)?.let {
            productOptions.add(it)
        }
        productOptionGenerator.generateRequiredTicketNumberOption(blueprintListObject)?.let {
            productOptions.add(it)
        }
        productOptionGenerator.generateTicketHolderOption(blueprintListObject)?.let {
            productOptions.add(it)
        }
        return productOptions
    }

    /**
     * Computes how many charges the product's quota needs and stores the result on the active
     * child. The result combines the user's existing quota from the shop backend, the quota
     * already in the cart and the charging ticket's details from the EFA backend. Returns the
     * first network error, or null on success. The product's active child and its ticket details
     * must be set, as they are read with !!.
     */
    override suspend fun checkAndAdjustAvailableCredit(
        product: Product,
        efaBackend: EFA,
        shopBackend: ShopBackend?,
        loginParameters: LoginParameters?,
        shoppingCart: ShoppingCart?
    ): BelteriaError? {
        // Maps a product id to its quota units. Entries from several quota tickets with the same
        // basic ticket id are added together.
        val quota = mutableMapOf<String, Int>()
        // shopBackend must be non-null whenever loginParameters is given. Anonymous users start
        // with an empty quota map.
        if (loginParameters != null) {
            val (quotaTicketInfoList, error) = DefaultShopNetworkProvider(shopBackend!!).requestQuotaTicketInfo(
                loginParameters.accessToken
            )
            if (error != null) {
                return error
            }
            quotaTicketInfoList?.forEach { quotaTicketInfo ->
                val quotaTicketId = quotaTicketInfo.basicTicketId
                val quotaCredit =
                    if (quota.containsKey(quotaTicketId)) (quota[quotaTicketId]!! + quotaTicketInfo.quotaCredit) else quotaTicketInfo.quotaCredit
                quota[quotaTicketId] = quotaCredit
            }
        }
        // The cart must be non-null. Only items with more than one credit change the quota.
        shoppingCart!!.shoppingCartItems.forEach { shoppingCartItem ->
            if (shoppingCartItem.product.totalCredit > 1) {
                val key = shoppingCartItem.product.efaId
                val currentQuota = if (quota.containsKey(key)) quota[key]!! else 0
                val usedQuota =
                    shoppingCartItem.product.activeChildProduct?.ticketDetail?.properties?.numberOfUnits
                        ?: 0
                // Artificial items add their units. Otherwise an item with no known quota starts
                // from its total credit minus its units: credit 10 with 2 units gives 8. Later
                // items for the same product then subtract their units.
                if (shoppingCartItem.isArtificial) {
                    quota[key] = currentQuota + usedQuota
                } else if (currentQuota == 0) {
                    quota[key] = shoppingCartItem.product.totalCredit - usedQuota
                } else {
                    quota[key] = quota[key]!! - usedQuota
                }
            }
        }
        // Sums the quota recorded for every default and optional tariff product of the active
        // child. Ids without an entry count as 0.
        val usedQuota =
            (product.activeChildProduct!!.ticketDetail!!.properties.tariffProductDefault
                ?.sumOf { quota[it.productId] ?: 0 } ?: 0) + (product.activeChildProduct!!.ticketDetail!!.properties.tariffProductOption
                ?.sumOf { quota[it.productId] ?: 0 } ?: 0)
        val totalAvailableQuota =
            product.activeChildProduct!!.ticketDetail!!.properties.numberOfUnits
                ?: 0
        // Requests details of the product itself; this provides the name, id and gross price per
        // charge used below.
        val (totalCredit, totalCreditError) =
            DefaultTicketingEfaNetworkProvider(efaBackend).requestTicketDetails(
                product.tariff!!, product.efaId, DateTime()
            )
        if (totalCreditError != null) {
            return totalCreditError
        }

        // requiredNumberOfCharges is ceil((units - summed quota) / totalCredit), never below 0.
        // For example, 10 units with 3 already covered and a credit of 4 gives ceil(7 / 4.0) = 2
        // charges. It falls to 0 when the quota already covers the units.
        val quotaPurchaseInfo = QuotaPurchaseInfo(
            chargingTicketName = totalCredit?.name ?: product.name,
            chargingTicketId = totalCredit?.id ?: product.efaId,
            chargingTicketDetails = totalCredit!!,
            requiredQuota = totalAvailableQuota,
            remainingQuota = usedQuota,
            requiredNumberOfCharges = max(
                0,
                kotlin.math.ceil((totalAvailableQuota - usedQuota) / product.totalCredit.toDouble())
                    .toInt()
            ),
            pricePerCharge = Price(totalCredit.priceBrutto)
        )
        // The child's own price is zeroed, and the charges are carried in quotaPurchaseInfo
        // instead.
        product.activeChildProduct!!.remainingQuota = usedQuota
        product.activeChildProduct!!.price = Price(0.0)
        product.activeChildProduct!!.quotaPurchaseInfo = quotaPurchaseInfo

        return null
    }

    /**
     * Finds the product that a form refers to. A match on any child's efaId is preferred.
     * Otherwise the part of the id before the first "-" is compared with each product's own efaId,
     * for products of this tariff only: "123-A" matches product "123". An empty efaId gives null.
     */
    override fun getOriginalProduct(
        productDataForm: ProductDataForm,
        productList: List<Product>,
        isDirectPurchase: Boolean
    ): Product? {
        productDataForm.efaId.takeIf { it.isNotEmpty() }
            ?.let { efaId ->
                return productList.firstOrNull { product -> product.childProducts.any { it.efaId == efaId } }
                    ?: productList.firstOrNull { product -> product.efaId == efaId.split("-")[0] && product.tariff.equals(tariffKey, true) }
            }
        return null
    }

    /**
     * Rebuilds a purchasable product from an earlier ticket. It finds the product whose efaId
     * equals the ticket class and narrows it to the ticket's price level and origin stop. Returns
     * a NoMatchingProduct error when no product of this tariff matches.
     */
    override suspend fun repurchaseProductFromMyTicket(
        myTicket: MyTicket,
        originalProductList: List<Product>,
        efaBackend: EFA
    ): Pair<Product?, BelteriaError?> {
        val productList = originalProductList.firstOrNull {
            myTicket.ticketClass == it.efaId && it.tariff.equals(tariffKey, true)
        } ?: return Pair(
            null,
            ProductDataFormError(
                ProductDataFormErrorCodes.NoMatchingProduct.code,
                "There isn't a matching product"
            )
        )
        // Only the option types listed below are carried over, as copies, so the original
        // product's options stay unchanged. Other types, such as zone, municipality, passenger
        // type and parking place, are dropped from the rebuilt product.
        val productOptions = mutableListOf<ProductOption>()
        productList.allProductOptions().forEach {
            if (it is DateTimeProductOption) {
                productOptions.add(it.copy())
            } else if (it is PriceLevelProductionOption) {
                // Pins the price level to the ticket's level and offers no other level.
                productOptions.add(
                    it.copy(
                        actualData = PriceLevel(myTicket.priceLevel),
                        availablePriceLevels = listOf(PriceLevel(myTicket.priceLevel))
                    )
                )
            } else if (it is StartStopProductOption) {
                // Only purchased tickets carry an origin; other tickets get a stop with blank id
                // and name.
                productOptions.add(
                    it.copy(
                        actualData = TicketStop(
                            id = if (myTicket is PurchasedMyTicket) myTicket.origin else "",
                            name = if (myTicket is PurchasedMyTicket) myTicket.originName else ""
                        )
                    )
                )
            } else if (it is PassengerInfoProductOption) {
                productOptions.add(it.copy())
            } else if (it is LicensePlateProductOption) {
                productOptions.add(it.copy())
            } else if (it is RequiredTicketClassProductOption) {
                productOptions.add(it.copy())
            } else if (it is RequiredTicketNumberProductOption) {
                productOptions.add(it.copy())
            }
        }
        // Keeps only the children that offer the ticket's price level. Custom options are cleared,
        // so the rebuilt product has only the copied configurable options.
        val childProducts =
            productList.childProducts.filter { it.priceLevels.contains(myTicket.priceLevel) }
        val product = productList.copy(
            configurableOptions = productOptions,
            customRequiredOptions = emptyList(),
            customOptionalOptions = emptyList(),
            childProducts = childProducts
        )
        return Pair(product, null)
    }

    /**
     * Brings dependent options in line with the user's current choices, then hands the product to
     * setSelectedChild before each successful return. It does nothing unless this is a direct
     * purchase. Returns a network or stop error, or null.
     */
    override suspend fun validateProduct(
        product: Product,
        isDirectPurchase: Boolean,
        personalizationBackend: PersonalizationBackend?,
        efaBackend: EFA?,
        loginParameters: LoginParameters?
    ): BelteriaError? {
        if (!isDirectPurchase) {
            return null
        }

        val priceLevelProductOption =
            product.searchForProductOption("PriceLevel") as PriceLevelProductionOption?
        val originZoneIdProductOption =
            product.searchForProductOption("OriginZoneId") as OriginZoneIdProductOption?
        val targetZoneIdProductOption =
            product.searchForProductOption("TargetZoneId") as TargetZoneIdProductOption?
        val municipalityProductOption =
            product.searchForProductOption("Municipality") as MunicipalityProductOption?
        val startStopProductOption =
            product.searchForProductOption("StartStop") as StartStopProductOption?

        if (priceLevelProductOption?.descriptor != null && originZoneIdProductOption != null && targetZoneIdProductOption != null) {
            // The target zone stays disabled unless an origin zone is chosen and at least one
            // descriptor row starts from it.
            targetZoneIdProductOption.isEnabled = false
            if (originZoneIdProductOption.actualData != null) {
                // The target zones are the third columns of rows whose origin matches. With rows
                // (L1,A,B) and (L2,A,C) and origin A, the targets are [B, C].
                targetZoneIdProductOption.availableZones =
                    priceLevelProductOption.descriptor!!.filter {
                        it.second == originZoneIdProductOption.actualData
                    }.map {
                        it.third
                    }
                targetZoneIdProductOption.isEnabled =
                    targetZoneIdProductOption.availableZones!!.isNotEmpty()
                // A target that is no longer valid for the new origin is replaced by the first
                // valid one, and the old price level is cleared.
                if (!targetZoneIdProductOption.availableZones!!.contains(
                        targetZoneIdProductOption.actualData
                    )
                ) {
                    targetZoneIdProductOption.actualData =
                        targetZoneIdProductOption.availableZones!!.firstOrNull()
                    priceLevelProductOption.actualData = null
                }
                if (originZoneIdProductOption.actualData != null && targetZoneIdProductOption.actualData != null) {
                    // first cannot miss here, because the target was taken from rows with this
                    // origin. For origin A and target C, the price level becomes L2, which is used
                    // as both value and description.
                    val priceLevelActualData =
                        priceLevelProductOption.descriptor!!.first {
                            it.second == originZoneIdProductOption.actualData &&
                                    it.third == targetZoneIdProductOption.actualData
                        }.let {
                            it.first
                        }
                    priceLevelProductOption.actualData = PriceLevel(
                        value = priceLevelActualData,
                        shortDescription = priceLevelActualData
                    )
                }
            }
        }

        // Products without both a stop option and a municipality option skip the municipality and
        // stop handling.
        if (startStopProductOption == null || municipalityProductOption == null) {
            setSelectedChild(product)
            return null
        } else if (municipalityProductOption.availableMunicipalities.isEmpty()) {
            // Municipalities are fetched only once, while the list is still empty, and the first
            // one is preselected.
            val (municipalities, municipalitiesError) =
                DefaultTicketingEfaNetworkProvider(efaBackend!!).requestMunicipalities(product.tariff!!)
            if (municipalitiesError != null) {
                return municipalitiesError
            }
            municipalityProductOption.availableMunicipalities = municipalities!!
            municipalityProductOption.actualData =
                municipalityProductOption.availableMunicipalities.firstOrNull()
        }
        // The stop option stays disabled until stops for the selected municipality are known.
        startStopProductOption.isEnabled = false
        if (municipalityProductOption.actualData == null) {
            setSelectedChild(product)
            return null
        } else if (!startStopProductOption.availableStops.isNullOrEmpty() && startStopProductOption.availableStops!!.first().municipalityId != municipalityProductOption.actualData!!.id) {
            startStopProductOption.availableStops = null
            startStopProductOption.actualData = null
        }
        // Reuses cached stops only when the municipality already has its ticket id. Otherwise the
        // stops are fetched again, which also stores that ticket id.
        if (!startStopProductOption.availableStops.isNullOrEmpty() && municipalityProductOption.actualData!!.ticketId != null) {
            startStopProductOption.isEnabled = !startStopProductOption.availableStops.isNullOrEmpty()
            setSelectedChild(product)
            return null
        } else {
            val (mappedStops, ticketIdOfChild, stopsError) =
                DefaultTicketingEfaNetworkProvider(efaBackend!!).requestMunicipalityStops(
                    product.tariff!!,
                    municipalityProductOption.actualData!!.id
                )
            if (stopsError != null) {
                return stopsError
            }
            // A missing stop list counts as an error, while an empty list just leaves the stop
            // option disabled.
            if (mappedStops == null) {
                return TicketingError(
                    TicketingErrorCodes.NotValidStop.code,
                    "No stops found for municipality"
                )
            }
            municipalityProductOption.actualData!!.ticketId = ticketIdOfChild
            startStopProductOption.availableStops = mappedStops
            startStopProductOption.isEnabled = mappedStops.isNotEmpty()
        }
        startStopProductOption.isEnabled = !startStopProductOption.availableStops.isNullOrEmpty()
        setSelectedChild(product)
        return null
    }

    /**
     * Makes product.activeChildProduct match the current choices, attaches fresh ticket details
     * and price, and then runs the quota check for multi-credit products. Returns the first error
     * met, or null.
     */
    override suspend fun setUpActiveChildProduct(
        product: Product,
        isDirectPurchase: Boolean,
        efaBackend: EFA?,
        shopBackend: ShopBackend?,
        loginParameters: LoginParameters?,
        shoppingCart: ShoppingCart?
    ): BelteriaError? {
        // The first branch covers products with children and every non-direct purchase. Direct
        // purchases without children fall to the else branch.
        if (!isDirectPurchase || product.childProducts.isNotEmpty()) {
            // Outside direct purchase, an existing active child is kept and only its details are
            // refreshed.
            val dateTimeProductOption =
                product.searchForProductOption("DateTime") as DateTimeProductOption?
            val activeChildResult =
                if (isDirectPurchase || product.activeChildProduct == null)
                    getActiveChildProduct(product)
                else null
            if (activeChildResult?.second != null) {
                return activeChildResult.second
            } else if (isDirectPurchase && activeChildResult?.first == null) {
                // A direct purchase whose choices match no child fails with NotValidCombination.
                return TicketingError(TicketingErrorCodes.NotValidCombination.code, "")
            }
            logger.debug { "activechild result=" + activeChildResult?.first?.toString() }
            // A direct purchase that still resolves to the same child efaId keeps its current
            // details, with no network call.
            if (!(isDirectPurchase && product.activeChildProduct?.efaId == activeChildResult?.first?.efaId)) {
                val tempActiveChild =
                    if (isDirectPurchase || product.activeChildProduct == null)
                        activeChildResult?.first
                    else product.activeChildProduct!!
                logger.debug { "tempactivechild !=null ->" + (tempActiveChild != null) }
                if (tempActiveChild == null) {
                    return TicketingError(TicketingErrorCodes.NotValidCombination.code, "")
                }
                val providerRVV = DefaultTicketingEfaNetworkProvider(efaBackend!!)
                // Ticket details are requested for the order time from the DateTime option when
                // one exists; otherwise a new DateTime() is used.
                val (ticketDetail, ticketDetailError) =
                    providerRVV.requestTicketDetails(
                        product.tariff ?: "",
                        tempActiveChild.efaId,
                        dateTimeProductOption?.getOrderDateTime() ?: DateTime()
                    )
                if (ticketDetailError != null) {
                    return ticketDetailError
                }
                // A copy of the child is stored, carrying the gross price (0.0 when no details
                // came back). The same details become the product's main ticket detail.
                tempActiveChild
                    .copy(
                        price = Price(ticketDetail?.priceBrutto ?: 0.0),
                        ticketDetail = ticketDetail
                    ).let {
                        product.mainTicketDetail = ticketDetail
                        product.activeChildProduct = it
                    }
            }
        } else if (isDirectPurchase) {
            // Without children, the product itself acts as the active child, reusing its main
            // ticket detail. It is priced only when that detail exists.
            product.activeChildProduct = ChildProduct(
                efaId = product.efaId,
                name = product.name,
                ticketDetail = product.mainTicketDetail
            )
            if (product.mainTicketDetail != null) {
                product.activeChildProduct!!.price =
                    Price(product.mainTicketDetail!!.priceBrutto)
            }
        }
        // Runs only with an active child and more than one credit. efaBackend must then be
        // non-null.
        if (product.activeChildProduct != null && product.totalCredit > 1) {
            return checkAndAdjustAvailableCredit(
                product,
                efaBackend = efaBackend!!,
                shopBackend,
                loginParameters,
                shoppingCart
            )
        }
        return null
    }
}
