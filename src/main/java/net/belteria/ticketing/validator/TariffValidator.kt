/*
 * Base class for tariff-specific validators that check and prepare ticket products before
 * purchase; subclasses supply the tariff key, product validation, option generation and the lookup
 * of catalog products. The shared helpers here do four jobs: pick the active child product from
 * the values chosen in its options, check ticket entitlements through the personalization backend,
 * and work out remaining multi-trip or multi-unit credit from purchased tickets and the shopping
 * cart through the shop backend. validateProductDataForm turns a submitted data form into a copy
 * of the catalog product with fixed options and a newly built active child, and
 * validateCreditMyTicketForProduct maps a credit ticket back to a catalog product. Several helpers
 * change the passed product in place, such as its selected child, authorization data, price and
 * quota info.
 */
package net.belteria.ticketing.validator

import kotlin.math.ceil
import kotlin.math.max
import kotlinx.serialization.json.JsonObject
import net.belteria.common.error.BelteriaError
import net.belteria.common.logger.Logger
import net.belteria.common.logger.Logging
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601Formatter
import net.belteria.efa.model.EFA
import net.belteria.ticketing.AreaChoiceProductOption
import net.belteria.ticketing.AuthorizationPermissionProductionOption
import net.belteria.ticketing.ChildProduct
import net.belteria.ticketing.DateTimeProductOption
import net.belteria.ticketing.EndStopProductOption
import net.belteria.ticketing.LicensePlateProductOption
import net.belteria.ticketing.MunicipalityProductOption
import net.belteria.ticketing.OriginStopTariffAuthorityAssignedIdProductOption
import net.belteria.ticketing.OriginZoneIdProductOption
import net.belteria.ticketing.OriginZoneNameProductOption
import net.belteria.ticketing.ParkingPlaceProductOption
import net.belteria.ticketing.PassengerInfoProductOption
import net.belteria.ticketing.PassengerTypeProductOption
import net.belteria.ticketing.Price
import net.belteria.ticketing.PriceLevel
import net.belteria.ticketing.PriceLevelProductionOption
import net.belteria.ticketing.Product
import net.belteria.ticketing.ProductDescription
import net.belteria.ticketing.ProductNumberProductOption
import net.belteria.ticketing.ProductOption
import net.belteria.ticketing.QuotaPurchaseInfo
import net.belteria.ticketing.RelationIdValueProductionOption
import net.belteria.ticketing.RequiredTicketClassProductOption
import net.belteria.ticketing.RequiredTicketNumberProductOption
import net.belteria.ticketing.StartStopProductOption
import net.belteria.ticketing.TargetZoneIdProductOption
import net.belteria.ticketing.TargetZoneNameProductOption
import net.belteria.ticketing.blueprint.DocumentType
import net.belteria.ticketing.blueprint.ParentProductBlueprint
import net.belteria.ticketing.data.LoginParameters
import net.belteria.ticketing.data.ProductDataForm
import net.belteria.ticketing.data.RelationArea
import net.belteria.ticketing.data.RelationKey
import net.belteria.ticketing.data.TicketDetail
import net.belteria.ticketing.data.personalization.TicketEntitlement
import net.belteria.ticketing.data.shop.CreditMyTicket
import net.belteria.ticketing.data.shop.MyTicket
import net.belteria.ticketing.data.shop.OrderResultTicket
import net.belteria.ticketing.data.shop.ShoppingCart
import net.belteria.ticketing.error.ProductDataFormError
import net.belteria.ticketing.error.ProductDataFormErrorCodes
import net.belteria.ticketing.error.TicketingError
import net.belteria.ticketing.error.TicketingErrorCodes
import net.belteria.ticketing.extension.searchForProductOption
import net.belteria.ticketing.http.model.PersonalizationBackend
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.provider.network.DefaultPersonalizationNetworkProvider
import net.belteria.ticketing.provider.network.DefaultShopNetworkProvider
import net.belteria.ticketing.provider.network.DefaultTicketingEfaNetworkProvider
import net.belteria.ticketing.provider.network.TicketingEfaNetworkProvider

/**
 * Each subclass is keyed by tariffKey, which validateCreditMyTicketForProduct compares
 * case-insensitively with Product.tariff and the logger uses as a fallback name.
 */
abstract class TariffValidator {
    /**
     * Lazy, so tariffKey is read only at the first log call, after the subclass has set it; when
     * the class has no simple name (an anonymous subclass), the name becomes the tariff key plus
     * "TariffValidator".
     */
    protected val logger: Logger by lazy { Logging.logger(this::class.simpleName ?: "${tariffKey}TariffValidator") }

    /**
     * Matched case-insensitively against Product.tariff when resolving credit tickets, so its
     * casing does not matter there.
     */
    abstract val tariffKey: String

    /**
     * Like the helpers below, a returned BelteriaError signals failure and null signals that the
     * product passed.
     */
    abstract suspend fun validateProduct(
        product: Product,
        isDirectPurchase: Boolean,
        personalizationBackend: PersonalizationBackend? = null,
        efaBackend: EFA? = null,
        loginParameters: LoginParameters?
    ): BelteriaError?

    abstract fun generateCustomProductOptions(
        parentBlueprint: ParentProductBlueprint?,
        blueprintListObject: JsonObject,
        isExternal: Boolean
    ): List<ProductOption>

    /**
     * Unlike generateCustomProductOptions, isExternal defaults to false here.
     */
    abstract fun generateConfigurableAndCustomProductOptions(
        blueprintObject: ParentProductBlueprint,
        blueprintListObject: JsonObject,
        isExternal: Boolean = false
    ): List<ProductOption>

    /**
     * Returns either the rebuilt product or the error that stopped it, as a pair.
     */
    abstract suspend fun repurchaseProductFromMyTicket(
        myTicket: MyTicket,
        originalProductList: List<Product>,
        efaBackend: EFA
    ): Pair<Product?, BelteriaError?>

    /**
     * validateProductDataForm calls this with isDirectPurchase = false and turns a null result
     * into a NoMatchingProduct error.
     */
    abstract fun getOriginalProduct(
        productDataForm: ProductDataForm,
        productList: List<Product>,
        isDirectPurchase: Boolean
    ): Product?

    /**
     * At initialization we put together the child products, active child product and the product options, validate
     * and add the data to the product options if necessary
     */
    abstract suspend fun setUpActiveChildProduct(
        product: Product,
        isDirectPurchase: Boolean,
        efaBackend: EFA? = null,
        shopBackend: ShopBackend?,
        loginParameters: LoginParameters?,
        shoppingCart: ShoppingCart?
    ): BelteriaError?

    protected open fun getActiveChildProduct(product: Product): Pair<ChildProduct?, BelteriaError?> {
        // A product with exactly one child needs no filtering: that child is returned without
        // looking at any option and with no error.
        if (product.childProducts.size == 1) return Pair(first = product.childProducts.first(), second = null)

        // The PriceLevel option is held in prDepartureStop. Each cast is to a nullable type, so a
        // missing option passes through as null and its filter below is skipped.
        val prDepartureStop = product.searchForProductOption("PriceLevel") as PriceLevelProductionOption?
        val prParkingPlace = product.searchForProductOption("ParkingPlace") as ParkingPlaceProductOption?
        val prPassengerType = product.searchForProductOption("PassengerType") as PassengerTypeProductOption?
        val prMunicipality = product.searchForProductOption("Municipality") as MunicipalityProductOption?
        var filteredChildProducts: List<ChildProduct> = product.childProducts

        // Stays null unless a PriceLevel option exists; it is returned only when no single child
        // can be picked.
        var optionsError: BelteriaError? = null

        /**
         * Filter the child products by the price level
         */
        if (prDepartureStop != null) {
            logger.debug("getActiveChildProductFromPriceLevel") { "get active child product from PriceLevelProductOption" }
            // actualData?.value is used directly, so with no value set the filter keeps only
            // children whose priceLevels list holds null. setSelectedChild instead skips the
            // filter in that case.
            filteredChildProducts = filteredChildProducts.filter { it.priceLevels.contains(prDepartureStop.actualData?.value) }
        }
        if (prDepartureStop != null) {
            // Set whenever a PriceLevel option exists, whatever the filter kept; the error reaches
            // the caller only if selection fails at the end.
            optionsError = TicketingError(TicketingErrorCodes.StopIsNotMatchingThePriceLevel.code, "")
        }

        /**
         * Filter the child products by the parking place
         */
        if (prParkingPlace != null) {
            logger.debug("getActiveChildProductFromPriceLevel") { "get active child product from ParkingPlaceProductOption" }
            // Compares with ==, so a null actualData keeps exactly the children whose parkingPlace
            // is also null.
            filteredChildProducts = filteredChildProducts.filter { it.parkingPlace == prParkingPlace.actualData }
        }

        /**
         * Filter the child products by the passenger type
         */
        if (prPassengerType != null) {
            logger.debug("getActiveChildProductFromPriceLevel") { "get active child product from PassengerTypeProductOption" }
            // Same equality rule as the parking filter: a null passenger type matches only
            // children with a null passengerType.
            filteredChildProducts = filteredChildProducts.filter { it.passengerType == prPassengerType.actualData }
        }

        /**
         * Filter the child products by the municipality
         */
        if (prMunicipality != null) {
            // Narrows by municipality only when the option carries a ticketId, matching it against
            // each child's efaId.
            prMunicipality.actualData?.ticketId?.let { ticketId ->
                filteredChildProducts = filteredChildProducts.filter { it.efaId == ticketId }
            }
        }

        // Selection succeeds only when exactly one child survives all filters. Example: with three
        // children, price level "2" keeps two, and a passenger type that only one of those has
        // leaves a single child, which is chosen.
        if (filteredChildProducts.size > 1 || filteredChildProducts.isEmpty()) {
            logger.debug("getActiveChildProductFromPriceLevel") { "child product cannot be determined" }
            // Without a PriceLevel option this returns (null, null), so callers must treat a null
            // child without an error as "not yet determined".
            return Pair(first = null, second = optionsError)
        }
        logger.debug("getActiveChildProductFromPriceLevel") { "child product is selected" }
        // The list has exactly one element here, so firstOrNull never yields null.
        return Pair(first = filteredChildProducts.firstOrNull(), second = null)
    }

    /**
     * Same filtering as getActiveChildProduct, but it writes the result into product.selectedChild
     * instead of returning it, and any option without a value is ignored rather than used as a
     * filter.
     */
    protected open fun setSelectedChild(product: Product) {
        if (product.childProducts.size == 1) {
            // With one child, an existing selection is kept and only an empty one is filled.
            if (product.selectedChild == null) product.selectedChild = product.childProducts.firstOrNull()
            return
        }

        val prDepartureStop = product.searchForProductOption("PriceLevel") as PriceLevelProductionOption?
        val prParkingPlace = product.searchForProductOption("ParkingPlace") as ParkingPlaceProductOption?
        val prPassengerType = product.searchForProductOption("PassengerType") as PassengerTypeProductOption?
        val prMunicipality = product.searchForProductOption("Municipality") as MunicipalityProductOption?
        var filteredChildProducts: List<ChildProduct> = product.childProducts

        /**
         * Filter the child products by the price level
         */
        if (prDepartureStop != null) {
            // Each filter below runs only when its option actually holds a value, so options left
            // blank do not rule out children.
            prDepartureStop.actualData?.value?.let { actualData ->
                filteredChildProducts = filteredChildProducts.filter { it.priceLevels.contains(actualData) }
            }
        }

        /**
         * Filter the child products by the parking place
         */
        if (prParkingPlace != null) {
            prParkingPlace.actualData?.let { actualData ->
                filteredChildProducts = filteredChildProducts.filter { it.parkingPlace == actualData }
            }
        }

        /**
         * Filter the child products by the passenger type
         */
        if (prPassengerType != null) {
            prPassengerType.actualData?.let { actualData ->
                filteredChildProducts = filteredChildProducts.filter { it.passengerType == actualData }
            }
        }

        /**
         * Filter the child products by the municipality
         */
        if (prMunicipality != null) {
            // Municipality narrows only by a set ticketId, as in getActiveChildProduct.
            prMunicipality.actualData?.ticketId?.let { ticketId ->
                filteredChildProducts = filteredChildProducts.filter { it.efaId == ticketId }
            }
        }

        // The candidate is the sole remaining child, or null when zero or several remain. The
        // selection is rewritten when nothing was selected or the efaId differs, so an ambiguous
        // result clears an earlier choice. Example: two children remain and child "A" was
        // selected; the candidate efaId is null, which differs from "A", so selectedChild becomes
        // null.
        if (product.selectedChild == null
            || product.selectedChild?.efaId != (if (filteredChildProducts.size > 1) null else filteredChildProducts.firstOrNull())?.efaId)
            product.selectedChild = if (filteredChildProducts.size <= 1) filteredChildProducts.firstOrNull() else null
    }

    /**
     * Returns null at once for products without an AuthorizationPermission option. Otherwise it
     * needs a non-null personalizationBackend, and it may set or clear the option's actualData as
     * a side effect.
     */
    protected open suspend fun checkPermissions(
        product: Product,
        loginParameters: LoginParameters,
        personalizationBackend: PersonalizationBackend?
    ): BelteriaError? {
        val authorizationPermissionOption = product.searchForProductOption("AuthorizationPermission") as AuthorizationPermissionProductionOption?
            ?: return null
        // Entitlements are checked against the chosen DateTime option value, or a
        // default-constructed DateTime when none is set.
        val dateTimePrOption: DateTimeProductOption? = product.searchForProductOption("DateTime") as DateTimeProductOption?

        val dateTimeReferencePoint = dateTimePrOption?.actualData ?: DateTime()

        // Ticket allowed tickets by user
        val allowedTickets: List<TicketEntitlement> = DefaultPersonalizationNetworkProvider(personalizationBackend!!).requestTicketEntitlements(loginParameters.accessToken, true)
        // Logs the full entitlement list at debug level, which helps trace why an authorization
        // was or was not assigned.
        logger.debug("CheckPermission") { "Ticket entitlements: $allowedTickets" }

        // Keeps entitlements listing a ticket whose key equals the product's efaId.
        val validAllowedTickets: List<TicketEntitlement> = allowedTickets.filter { entitlement -> entitlement.tickets.map { ticket -> ticket.key }.contains(product.efaId) }
        // Time window: a missing eligibleFrom counts as already eligible, but a missing
        // eligibleUntil excludes the entitlement. Example: from = null and until = tomorrow,
        // checked at now, is kept; from = yesterday and until = null is dropped.
        val validAndValidAtRelevantTimePointAllowedTickets: List<TicketEntitlement> = validAllowedTickets
            .filter { entitlement: TicketEntitlement ->
                null == entitlement.eligibleFrom || entitlement.eligibleFrom!! <= dateTimeReferencePoint
            }
            .filter { entitlement: TicketEntitlement ->
                null != entitlement.eligibleUntil && entitlement.eligibleUntil!! > dateTimeReferencePoint
            }

        // An authorization already chosen is only re-checked: if no matching entitlement is valid
        // at the reference time, it is cleared and an error is returned.
        if (null != authorizationPermissionOption.actualData) {
            // We check whether the selected ticket (date time) is valid.
            // If it's not, then we clear the authorization data.
            if (validAndValidAtRelevantTimePointAllowedTickets.isEmpty()) {
                authorizationPermissionOption.actualData = null

                return TicketingError(TicketingErrorCodes.TicketEntitlementMissingAtSelectedDateTime.code, "")
            }

            return null
        } else {
            // A product with no matching entitlement at all passes without an error and without
            // any authorization being assigned.
            if (validAllowedTickets.isEmpty()) {
                return null
            }

            val allowedTicketsWithCurrentDateTime: List<TicketEntitlement> = validAndValidAtRelevantTimePointAllowedTickets

            // Matching entitlements exist but none covers the reference time, so the result is an
            // error and nothing is assigned.
            if (allowedTicketsWithCurrentDateTime.isEmpty()) {
                return TicketingError(TicketingErrorCodes.TicketEntitlementMissingAtSelectedDateTime.code, "")
            }

            // Document types filter the entitlements only when the list is non-null, non-empty and
            // its first entry is not Unknown; an entitlement passes when any documentType's
            // annotationValue equals its extracted annotation text.
            val filteredAllowedTicketsByOtherRequirements = if (
                null != authorizationPermissionOption.documentTypes &&
                authorizationPermissionOption.documentTypes.isNotEmpty() &&
                authorizationPermissionOption.documentTypes.first().type != DocumentType.Type.Unknown
            ) {
                allowedTicketsWithCurrentDateTime.filter { entitlement: TicketEntitlement ->
                    authorizationPermissionOption.documentTypes.any { documentType -> documentType.annotationValue == entitlement.getExtractedAnnotationText() }
                }
            } else {
                allowedTicketsWithCurrentDateTime
            }

            // The first remaining entitlement becomes the authorization. If the document filter
            // removed all of them, the method still returns null and leaves actualData unset.
            if (filteredAllowedTicketsByOtherRequirements.isNotEmpty()) {
                authorizationPermissionOption.actualData = filteredAllowedTicketsByOtherRequirements.first()
            }
        }

        return null
    }

    /**
     * Works out how much prepaid credit covers the product and writes the result onto its active
     * child. A null loginParameters gives NotLoggedIn. Otherwise shopBackend and shoppingCart must
     * be non-null, and the active child's timeValidity decides between the multi-trip and the
     * multi-unit calculation.
     */
    protected open suspend fun checkAndAdjustAvailableCredit(
        product: Product,
        efaBackend: EFA,
        shopBackend: ShopBackend?,
        loginParameters: LoginParameters?,
        shoppingCart: ShoppingCart?
    ): BelteriaError? {
        return if (loginParameters == null) {
            TicketingError(TicketingErrorCodes.NotLoggedIn.code, "")
        } else {
            if (product.activeChildProduct?.ticketDetail?.timeValidity != "MULTIUNITS") {
                // Fetches all purchased tickets with fresh data (forceReload); both filter masks
                // are passed as 1.
                val (orderResults, _) = DefaultShopNetworkProvider(shopBackend!!)
                    .requestPurchasedTicketsV2(
                        from = null,
                        to = null,
                        index = null,
                        maxNumber = null,
                        listOrdersTimeFilterMask = 1,
                        listOrdersTicketFilterMask = 1,
                        accessToken = loginParameters.accessToken,
                        forceReload = true
                    )

                // Maps a price-level key to the quota left on purchased tickets, summed over all
                // tickets sharing that key.
                val purchasedTickets: MutableMap<String, Int> = mutableMapOf()
                val validityCondition = product.mainTicketDetail?.properties?.validityCondition

                val tickets: MutableList<OrderResultTicket> = mutableListOf()
                // Flattens every order's tickets, leaving out those whose ticketId is "storno".
                orderResults?.forEach { orderResult -> tickets.addAll(orderResult.tickets.filter { ticket -> ticket.ticketId != "storno" }) }

                for (ticket in tickets) {
                    var priceLevel = ticket.ticketId!!
                    // When the validity condition lists ticket ids, tickets outside the list are
                    // skipped and those inside are pooled under its first id. Example: ids [A, B]
                    // and a ticket B with 10 allowed and 3 used adds 7 to key A.
                    if (validityCondition?.ticketIds?.isNotEmpty() == true) {
                        when {
                            validityCondition.ticketIds.contains(ticket.ticketId) -> priceLevel = validityCondition.ticketIds[0]
                            else -> continue
                        }
                    }

                    // For PRICELEVEL_AND_RELATION the key becomes "ticketId;areaNumber" of the
                    // first detail, built from the raw ticketId, which replaces any pooled id set
                    // just above. Example: "T1;42".
                    if (validityCondition?.type == "PRICELEVEL_AND_RELATION") {
                        priceLevel = "${ticket.ticketId};${ticket.details!![0].areaNumber!!}"
                    }

                    // Each ticket adds allowed minus used to its key. Example: two T1 tickets with
                    // 10/3 and 5/5 give T1 = 7 + 0 = 7.
                    val ticketNumber = if (purchasedTickets.containsKey(priceLevel)) {
                        purchasedTickets[priceLevel]!! + (ticket.allowedQuota!! - ticket.usedQuota!!)
                    } else {
                        ticket.allowedQuota!! - ticket.usedQuota!!
                    }

                    purchasedTickets[priceLevel] = ticketNumber
                }

                // The collected balances are then reduced by what the cart already uses before the
                // product's own quota is set.
                return checkMultiTripCredits(
                    product = product,
                    shoppingCart = shoppingCart!!,
                    purchasedTickets = purchasedTickets,
                    efaBackend = efaBackend
                )
            } else {
                val purchasedTickets: MutableMap<String, Int> = mutableMapOf()
                // Multi-unit tickets read quota credits from a separate endpoint, and a request
                // error is returned unchanged.
                val (quotaTickets, error) = DefaultShopNetworkProvider(shopBackend!!)
                    .requestQuotaTicketInfo(
                        accessToken = loginParameters.accessToken
                    )
                if (error != null) return error

                // Sums quotaCredit per basicTicketId, so several quota tickets on the same basic
                // ticket pool together.
                quotaTickets?.forEach { quotaTicket ->
                    val basicTicket = quotaTicket.basicTicketId
                    purchasedTickets[basicTicket] = (purchasedTickets[basicTicket] ?: 0) + quotaTicket.quotaCredit
                }
                return checkMultiUnitCredits(
                    product = product,
                    shoppingCart = shoppingCart!!,
                    purchasedTickets = purchasedTickets,
                    efaBackend = efaBackend
                )
            }
        }
    }

    /**
     * Deducts multi-trip units already claimed by cart items from purchasedTickets (changing the
     * caller's map), then sets remainingQuota, and where covered a zero price and quota info, on
     * the product's active child. It requires an active child.
     */
    private fun checkMultiTripCredits(
        product: Product,
        shoppingCart: ShoppingCart,
        purchasedTickets: MutableMap<String, Int>,
        efaBackend: EFA
    ): BelteriaError? {
        val validityCondition = product.mainTicketDetail?.properties?.validityCondition
        // The units this product consumes, default 1. The same figure is deducted for every
        // qualifying cart item, not each item's own units.
        val numberOfUnitsOfActiveChild = product.mainTicketDetail?.properties?.numberOfUnits ?: 1
        var totalUnitsOfSelectedPriceLevel: Int
        for (shoppingCartItem in shoppingCart.shoppingCartItems) {
            // A cart item counts as a credit bundle only when it offers more than one unit, taken
            // from totalCredit or else from totalUnits.
            totalUnitsOfSelectedPriceLevel = if (shoppingCartItem.product.totalCredit > 1) {
                shoppingCartItem.product.totalCredit
            } else {
                shoppingCartItem.product.mainTicketDetail?.properties?.totalUnits ?: 1
            }

            if (totalUnitsOfSelectedPriceLevel > 1) {
                var priceLevel = shoppingCartItem.product.activeChildProduct!!.efaId

                // Cart items are keyed with the checked product's validity condition, using the
                // same pooling and relation rules as when collecting purchased tickets.
                if (validityCondition?.ticketIds?.isNotEmpty() == true) {
                    when {
                        validityCondition.ticketIds.contains(shoppingCartItem.product.activeChildProduct!!.efaId) -> priceLevel = validityCondition.ticketIds[0]
                        else -> continue
                    }
                }

                if (validityCondition?.type == "PRICELEVEL_AND_RELATION") {
                    priceLevel = shoppingCartItem.product.activeChildProduct!!.efaId + ";" + shoppingCartItem.product.activeChildProduct!!.areaNumber!!
                }

                // A positive or negative balance is reduced by the unit count. A zero or missing
                // balance is replaced by the item's bundle minus the unit count. Example: no key
                // and a 10-unit item with 1 unit per trip gives 9; a balance of 7 becomes 6.
                if (purchasedTickets.containsKey(priceLevel)) {
                    if (purchasedTickets[priceLevel]!! != 0) {
                        purchasedTickets[priceLevel] =
                            purchasedTickets[priceLevel]!! - numberOfUnitsOfActiveChild
                    } else {
                        purchasedTickets[priceLevel] = totalUnitsOfSelectedPriceLevel - numberOfUnitsOfActiveChild
                    }
                } else {
                    purchasedTickets[priceLevel] = totalUnitsOfSelectedPriceLevel - numberOfUnitsOfActiveChild
                }
            }
        }

        // For pooled ids only remainingQuota and, when the balance covers the units, a zero price
        // are set; no quota purchase info is built.
        if (validityCondition?.ticketIds?.isNotEmpty() == true) {
            val nU = if (purchasedTickets.containsKey(validityCondition.ticketIds[0])) {
                purchasedTickets[validityCondition.ticketIds[0]]!!
            } else 0
            product.activeChildProduct!!.remainingQuota = nU
            if (nU >= numberOfUnitsOfActiveChild) product.activeChildProduct!!.price = Price(0.0)
        } else {
            // The key is the active child's efaId, with ";areaNumber" appended for
            // PRICELEVEL_AND_RELATION.
            var priceLevel = product.activeChildProduct!!.efaId
            if (validityCondition?.type == "PRICELEVEL_AND_RELATION") {
                priceLevel += ";" + product.activeChildProduct!!.areaNumber!!
            }

            if (purchasedTickets.containsKey(priceLevel)) {
                val nU = purchasedTickets[priceLevel]!!
                // Describes the charge the buyer would need, priced at the active child's gross
                // ticket price. Example: balance 0 with 1 unit needed gives one charge; balance 3
                // gives none.
                product.activeChildProduct!!.quotaPurchaseInfo = QuotaPurchaseInfo(
                    chargingTicketName = product.activeChildProduct?.ticketDetail?.name ?: product.name,
                    chargingTicketId = product.activeChildProduct?.ticketDetail?.id ?: product.efaId,
                    chargingTicketDetails = product.activeChildProduct?.ticketDetail!!,
                    requiredQuota = numberOfUnitsOfActiveChild,
                    remainingQuota = nU,
                    requiredNumberOfCharges = if (nU >= numberOfUnitsOfActiveChild) {
                        0
                    } else {
                        1
                    },
                    pricePerCharge = Price(product.activeChildProduct?.ticketDetail!!.priceBrutto)
                )
                // Only a balance of at least the needed units makes the product free and records
                // the remaining quota.
                if (nU >= numberOfUnitsOfActiveChild) {
                    product.activeChildProduct!!.remainingQuota = nU
                    product.activeChildProduct!!.price = Price(0.0)
                }

            } else {
                // -1 marks a product with no known balance under its key.
                product.activeChildProduct!!.remainingQuota = -1
            }
        }
        return null
    }

    /**
     * The default basic ticket id is the product's own efaId; subclasses may override it.
     */
    protected open fun getBasicTicketId(product: Product): String {
        return product.efaId
    }

    /**
     * Multi-unit version of the credit check. It pools credits from every basic ticket that can
     * charge the active child under one "#"-joined key, deducts what the cart uses, then always
     * zeroes the child's price and records quota purchase info fetched from the basic ticket.
     */
    private suspend fun checkMultiUnitCredits(
        product: Product,
        shoppingCart: ShoppingCart,
        purchasedTickets: Map<String, Int>,
        efaBackend: EFA
    ): BelteriaError? {
        // Keyed by the joined basic ticket id string, never by a single product id.
        val reallyPurchasedTickets = mutableMapOf<String, Int>()
        // Sorted, distinct ids of the default and optional tariff products of the active child
        val basicTicketIds = product.activeChildProduct?.ticketDetail?.properties?.tariffProductDefault
            ?.union(product.activeChildProduct?.ticketDetail?.properties?.tariffProductOption ?: emptyList())
            ?.map { it.productId }
            ?.sorted()
            ?.distinct()
            ?: listOf(getBasicTicketId(product = product))
        // Example: default ids [B2] and option ids [A1, B2] give the key "A1#B2"; with no ticket
        // detail it falls back to getBasicTicketId.
        val basicTicketIdString = basicTicketIds.joinToString("#")

        // Sums the credits of every purchased product id in the basic set. Example: A1 = 3, B2 = 2
        // and C = 5 give "A1#B2" = 5; C is ignored.
        purchasedTickets
            .forEach { (productId, creditCount) ->
                if (basicTicketIds.contains(productId)) {
                    if (reallyPurchasedTickets.containsKey(basicTicketIdString)) {
                        reallyPurchasedTickets[basicTicketIdString] = reallyPurchasedTickets[basicTicketIdString]!! + creditCount
                    } else {
                        reallyPurchasedTickets[basicTicketIdString] = creditCount
                    }
                }
            }

        var totalNumberOfUnitsOfSelectedPriceLevel: Int
        shoppingCart
            .shoppingCartItems
            .forEach { shoppingCartItem ->
                totalNumberOfUnitsOfSelectedPriceLevel = if (shoppingCartItem.product.totalCredit > 1) {
                    shoppingCartItem.product.totalCredit
                } else {
                    shoppingCartItem.product.mainTicketDetail?.properties?.totalUnits ?: 1
                }

                if (totalNumberOfUnitsOfSelectedPriceLevel > 1) {
                    // Builds the cart item's key the same way, so it meets the product's bucket
                    // only when both sets of basic ids match exactly.
                    val shoppingCartItemBasicTicketIds = shoppingCartItem.product.activeChildProduct?.ticketDetail?.properties?.tariffProductDefault
                        ?.union(shoppingCartItem.product.activeChildProduct?.ticketDetail?.properties?.tariffProductOption ?: emptyList())
                        ?.map { it.productId }
                        ?.sorted()
                        ?.distinct()
                        ?.joinToString("#")
                        ?: getBasicTicketId(product = shoppingCartItem.product)
                    val amount = reallyPurchasedTickets[shoppingCartItemBasicTicketIds] ?: 0

                    // Artificial cart items add their units as credit. Other items use up their
                    // numberOfUnits (default 0), and a zero balance starts from the item's own
                    // bundle, as in the multi-trip rule.
                    if (shoppingCartItem.isArtificial) {
                        reallyPurchasedTickets[shoppingCartItemBasicTicketIds] = amount + totalNumberOfUnitsOfSelectedPriceLevel
                    } else {
                        val numUnitString = shoppingCartItem.product.activeChildProduct?.ticketDetail?.properties?.numberOfUnits ?: 0

                        if (amount == 0) {
                            reallyPurchasedTickets[shoppingCartItemBasicTicketIds] = totalNumberOfUnitsOfSelectedPriceLevel - numUnitString
                        } else {
                            reallyPurchasedTickets[shoppingCartItemBasicTicketIds] = amount - numUnitString
                        }
                    }
                }
            }

        // nU is the credit left for this product; totalAmount is how many units its active child
        // needs and requires its ticket detail and properties.
        val nU = reallyPurchasedTickets[basicTicketIdString] ?: 0
        val totalAmount = product.activeChildProduct!!.ticketDetail!!.properties!!.numberOfUnits ?: 0
        // A failed lookup of the basic ticket ends the check with that error, leaving the product
        // unchanged.
        val (basicTicketDetails, basicTicketError) = getBasicTicketDetails(
            efaBackend = efaBackend,
            product = product
        )
        if (basicTicketError != null) return basicTicketError

        // Units bought per charge: totalCredit when above 1, else totalUnits, else 1.
        val totalCredit = if (product.totalCredit > 1) {
            product.totalCredit
        } else {
            product.mainTicketDetail?.properties?.totalUnits ?: 1
        }
        // Charges needed = max(0, ceil((needed − remaining) / units per charge)). Example: 5
        // needed, 2 left and 2 per charge give ceil(1.5) = 2; 7 left gives a negative value, so 0.
        val requestedOrderQuantity = max(0, ceil((totalAmount - nU).toDouble() / totalCredit).toInt())
        // Requires non-null ticket details whenever no error came back.
        val quotaPurchaseInfo = QuotaPurchaseInfo(
            chargingTicketName = basicTicketDetails?.name ?: product.name,
            chargingTicketId = basicTicketDetails?.id ?: getBasicTicketId(product = product),
            chargingTicketDetails = basicTicketDetails!!,
            requiredQuota = totalAmount,
            remainingQuota = nU,
            requiredNumberOfCharges = requestedOrderQuantity,
            pricePerCharge = Price(basicTicketDetails.priceBrutto)
        )

        // The price is zeroed even when charges are needed; the cost is expressed only through
        // quotaPurchaseInfo.
        product.activeChildProduct!!.remainingQuota = nU
        product.activeChildProduct!!.price = Price(0.0)
        product.activeChildProduct!!.quotaPurchaseInfo = quotaPurchaseInfo

        return null
    }

    /**
     * Loads the basic ticket's details for the product's tariff, which must be non-null, using a
     * default-constructed DateTime.
     */
    protected open suspend fun getBasicTicketDetails(
        efaBackend: EFA,
        product: Product
    ): Pair<TicketDetail?, BelteriaError?> {
        val networkProvider: TicketingEfaNetworkProvider = DefaultTicketingEfaNetworkProvider(efaBackend)
        return networkProvider.requestTicketDetails(
            tariff = product.tariff!!,
            ticketId = getBasicTicketId(product = product),
            dateTime = DateTime()
        )
    }

    /**
     * Checks that the data form has an area number when relation options are used and a use quota of at least one
     * @return the error, or null if the data is complete
     */
    protected open fun hasRequiredChildProductData(
        productDataForm: ProductDataForm,
        usableProductOptions: List<ProductOption>
    ): BelteriaError? {
        // The area number is required only when the options include a relation option.
        val relIdPrOption: List<RelationIdValueProductionOption> = usableProductOptions.filterIsInstance<RelationIdValueProductionOption>()

        if (relIdPrOption.isNotEmpty() && productDataForm.areaNumber.isEmpty()) {
            return ProductDataFormError(
                ProductDataFormErrorCodes.EmptyAreaNumber.code,
                "AreaNumber is empty"
            )
        }

        // A zero or negative useQuota is rejected regardless of the options.
        if (productDataForm.useQuota < 1) {
            return ProductDataFormError(
                ProductDataFormErrorCodes.UseQuotaIsLessThanOne.code,
                "Use quota cannot be less than 1"
            )
        }

        return null
    }

    /**
     * Returns (true, null) when the form holds what this option needs, otherwise (false, error).
     * Only DateTime and PriceLevel options need form data; all others pass.
     */
    protected open fun hasRequiredProductOptionData(
        prOption: ProductOption,
        productDataForm: ProductDataForm
    ): Pair<Boolean, BelteriaError?> {
        when (prOption) {
            is DateTimeProductOption -> {
                val hasValidFrom: Boolean = productDataForm.validFrom.isNotEmpty()
                return Pair(
                    first = hasValidFrom,
                    second = if (hasValidFrom) {
                        null
                    } else {
                        ProductDataFormError(
                            ProductDataFormErrorCodes.EmptyValidFromDate.code,
                            "ValidFrom date is empty"
                        )
                    }
                )
            }
            is PriceLevelProductionOption -> {
                val hasPriceLevel: Boolean = productDataForm.priceLevel.isNotEmpty()
                return Pair(
                    first = hasPriceLevel,
                    second = if (hasPriceLevel) {
                        null
                    } else {
                        ProductDataFormError(
                            ProductDataFormErrorCodes.EmptyPriceLevel.code,
                            "PriceLevel is empty"
                        )
                    }
                )
            }
            else -> return Pair(true, null)
        }
    }

    /**
     * Builds a purchasable product from a submitted form. The flow is: check the efaId, find the
     * catalog product, match the area restriction, run form-level checks, then create fixed copies
     * of each option from form values and attach a new active child made from the form. The first
     * failure returns (null, error).
     */
    open suspend fun validateProductDataForm(
        productDataForm: ProductDataForm,
        originalTripResultsProductList: List<Product>,
        productDescriptions: Map<String, ProductDescription>,
        efa: EFA
    ): Pair<Product?, BelteriaError?> {
        if (productDataForm.efaId.isEmpty()) {
            return Pair(
                first = null,
                second = ProductDataFormError(
                    ProductDataFormErrorCodes.NotValidEfaId.code,
                    "Efa id is not valid"
                )
            )
        }

        // Lookup is delegated to the subclass with isDirectPurchase = false.
        val originalProduct: Product = getOriginalProduct(
            productDataForm = productDataForm,
            productList = originalTripResultsProductList,
            isDirectPurchase = false
        )
            ?: return Pair(
                first = null,
                second = ProductDataFormError(
                    ProductDataFormErrorCodes.NoMatchingProduct.code,
                    "There isn't a matching product"
                )
            )

        // A product without an area restriction accepts any form; otherwise the two must match
        // ignoring case.
        if (originalProduct.areaRestriction != null
            && !originalProduct.areaRestriction.equals(other = productDataForm.areaRestriction, ignoreCase = true)
        ) {
            return Pair(
                first = null,
                second = ProductDataFormError(
                    ProductDataFormErrorCodes.AreaRestrictionNotMet.code,
                    "The area restriction of the data form does not match the product's restriction"
                )
            )
        }

        // Collects fixed copies of the options; options of types not handled below are dropped
        // from the result.
        var usableProductOptions: MutableList<ProductOption> = mutableListOf()
        val allProductOptions: List<ProductOption> = originalProduct.allProductOptions()
        // Form-level checks run against all options before any per-option check.
        val productOptionDataError: BelteriaError? = hasRequiredChildProductData(
            productDataForm = productDataForm,
            usableProductOptions = allProductOptions
        )

        if (productOptionDataError != null) {
            return Pair(
                first = null,
                second = productOptionDataError
            )
        }

        // Per option: presence check first, then a copy filled from the form and marked fixed so
        // it can no longer be edited.
        for (prOption: ProductOption in allProductOptions) {
            val hasOptionDataError = hasRequiredProductOptionData(
                prOption = prOption,
                productDataForm = productDataForm
            )

            if (!hasOptionDataError.first) {
                return Pair(
                    first = null,
                    second = hasOptionDataError.second
                )
            }

            when (prOption) {
                is DateTimeProductOption -> {
                    // If DateTime product option type is fixed, we do not need any data. Datetime is already predefined.
                    if (prOption.type == DateTimeProductOption.Type.FIXED_NOW) {
                        usableProductOptions.add(
                            prOption.copy()
                        )
                    } else {
                        // An unparsable validFrom reuses the EmptyValidFromDate code with a
                        // different message.
                        val validFrom: DateTime = ISO8601Formatter.parse(productDataForm.validFrom)
                            ?: return Pair(
                                first = null,
                                second = ProductDataFormError(
                                    ProductDataFormErrorCodes.EmptyValidFromDate.code,
                                    "ValidFrom date is not valid"
                                )
                            )
                        // Earliest, latest, initial and actual dates all become validFrom, which
                        // pins the option to that single instant.
                        usableProductOptions.add(
                            prOption.copy(
                                type = prOption.type,
                                isFixed = true,
                                actualData = validFrom,
                                earliestDate = validFrom,
                                initialData = validFrom,
                                latestDate = validFrom
                            )
                        )
                    }
                }
                is PriceLevelProductionOption -> {
                    // The available levels shrink to the one submitted level.
                    val priceLevel = PriceLevel(value = productDataForm.priceLevel)
                    usableProductOptions.add(
                        prOption.copy(
                            isFixed = true,
                            availablePriceLevels = listOf(PriceLevel(value = productDataForm.priceLevel)),
                            actualData = priceLevel,
                            initialData = priceLevel
                        )
                    )
                }
                is OriginZoneNameProductOption -> {
                    // Zones are joined with "/": ["1", "2"] becomes "1/2"; null zones leave the
                    // value null.
                    usableProductOptions.add(
                        prOption.copy(
                            isFixed = true,
                            actualData = productDataForm.zones?.joinToString("/"),
                            initialData = productDataForm.zones?.joinToString("/")
                        )
                    )
                }
                is OriginZoneIdProductOption -> {
                    usableProductOptions.add(
                        prOption.copy(
                            isFixed = true,
                            actualData = productDataForm.zones?.joinToString("/"),
                            initialData = productDataForm.zones?.joinToString("/")
                        )
                    )
                }
                is TargetZoneIdProductOption -> {
                    usableProductOptions.add(
                        prOption.copy(
                            isFixed = true,
                            actualData = productDataForm.targetZone,
                            initialData = productDataForm.targetZone
                        )
                    )
                }
                is TargetZoneNameProductOption -> {
                    usableProductOptions.add(
                        prOption.copy(
                            isFixed = true,
                            actualData = productDataForm.targetZone,
                            initialData = productDataForm.targetZone
                        )
                    )
                }
                is StartStopProductOption -> {
                    usableProductOptions.add(
                        prOption.copy(
                            isFixed = true,
                            actualData = productDataForm.originStop,
                            initialData = productDataForm.originStop
                        )
                    )
                }
                is EndStopProductOption -> {
                    usableProductOptions.add(
                        prOption.copy(
                            isFixed = true,
                            actualData = productDataForm.destinationStop,
                            initialData = productDataForm.destinationStop
                        )
                    )
                }
                is RelationIdValueProductionOption -> {
                    // Only the first relation key is used, with its id as both id and name; with
                    // no key both are empty strings.
                    val relationKey: RelationKey? = productDataForm.relationKeys.firstOrNull()
                    val areaNumber = relationKey?.id ?: ""
                    val relationArea = RelationArea(
                        id = relationKey?.id ?: "",
                        name = areaNumber
                    )

                    usableProductOptions.add(
                        prOption.copy(
                            isFixed = true,
                            actualData = relationArea,
                            initialData = relationArea,
                            availableDataList = listOf(relationArea)
                        )
                    )
                }
                is ProductNumberProductOption -> {
                    // An empty productNumber keeps the original option, not a fixed copy.
                    if (productDataForm.productNumber.isNotEmpty()) {
                        usableProductOptions.add(
                            prOption.copy(
                                isFixed = true,
                                actualData = productDataForm.productNumber,
                                initialData = productDataForm.productNumber
                            )
                        )
                    } else {
                        usableProductOptions.add(prOption)
                    }
                }
                is OriginStopTariffAuthorityAssignedIdProductOption -> {
                    // Filled from the origin stop's stopId but, unlike the options above, not
                    // marked fixed.
                    val originStopTAAID = productDataForm.originStop?.stopId
                    usableProductOptions.add(
                        prOption.copy(
                            actualData = originStopTAAID,
                            initialData = originStopTAAID
                        )
                    )
                }
                is AreaChoiceProductOption -> {
                    // These option types need no form data and are carried over as unchanged
                    // copies.
                    usableProductOptions.add(
                        prOption.copy()
                    )
                }
                is LicensePlateProductOption -> {
                    usableProductOptions.add(
                        prOption.copy()
                    )
                }
                is RequiredTicketClassProductOption -> {
                    usableProductOptions.add(
                        prOption.copy()
                    )
                }
                is RequiredTicketNumberProductOption -> {
                    usableProductOptions.add(
                        prOption.copy()
                    )
                }
                is AuthorizationPermissionProductionOption -> {
                    usableProductOptions.add(
                        prOption.copy()
                    )
                }
                is PassengerInfoProductOption -> {
                    usableProductOptions.add(
                        prOption.copy()
                    )
                }
                else -> {}
            }
        }

        /** CHILD PRODUCT SELECTION ************************************/
        var activeChildProduct: ChildProduct? = null

        // A single child only supplies the product name; the active child itself is rebuilt below.
        if (originalProduct.childProducts.size == 1) {
            activeChildProduct = originalProduct.childProducts.first()
        }

        // The form's ticketName is used unless a single child's name overrides it; an empty result
        // falls back to the catalog name.
        var productName = productDataForm.ticketName

        if (null != activeChildProduct) {
            productName = activeChildProduct.name
        }

        val productId = productDataForm.efaId
        // Descriptions are looked up by the form's efaId; a missing entry yields "", which later
        // falls back to the catalog product's text.
        val productDescription = if (productDescriptions.containsKey(productId)) {
            productDescriptions[productId]!!.description
        } else {
            ""
        }

        val productShortDescription = if (productDescriptions.containsKey(productId)) {
            productDescriptions[productId]!!.shortDescription
        } else {
            ""
        }

        val areaNumber = productDataForm.areaNumber

        // The result is a copy of the catalog product with the fixed options, no child list, no
        // custom required options, and an active child whose id, area, price level, price,
        // passenger count and use quota all come from the form.
        return Pair(
            first = originalProduct.copy(
                configurableOptions = usableProductOptions,
                childProducts = emptyList(),
                customRequiredOptions = emptyList(),
                activeChildProduct = ChildProduct(
                    efaId = productId,
                    areaNumber = areaNumber,
                    description = if (productDescription.isEmpty()) {
                        originalProduct.description
                    } else {
                        productDescription
                    },
                    name = if (productName.isNullOrEmpty()) originalProduct.name else productName,
                    shortDescription = if (productShortDescription.isEmpty()) {
                        originalProduct.shortDescription
                    } else {
                        productShortDescription
                    },
                    priceLevels = listOf(productDataForm.priceLevel),
                    price = Price(productDataForm.price),
                    numberOfPassenger = productDataForm.passengerCount,
                    useQuota = productDataForm.useQuota
                )
            ),
            second = null
        )
    }

    /**
     * Resolves the catalog product for a credit ticket; an empty ticketId or no match gives an
     * error.
     */
    open fun validateCreditMyTicketForProduct(
        creditTicket: CreditMyTicket,
        originalProductList: List<Product>
    ): Pair<Product?, BelteriaError?> {
        if (creditTicket.ticketId.isEmpty()) {
            return Pair(
                first = null,
                second = ProductDataFormError(
                    ProductDataFormErrorCodes.NotValidEfaId.code,
                    "Efa id is not valid"
                )
            )
        }

        // First looks for a product of this tariff whose efaId equals the ticket's class, then
        // falls back to any product whose efaId equals the ticketId, whatever its tariff.
        val filteredOriginalProductList: Product? = originalProductList.firstOrNull {
            it.efaId == creditTicket.ticketClass && it.tariff.equals(tariffKey, ignoreCase = true)
        }
        var originalProduct: Product? = filteredOriginalProductList

        if (null == originalProduct) {
            originalProduct = originalProductList.firstOrNull {
                it.efaId == creditTicket.ticketId
            }
        }

        // Neither lookup matched, so the caller receives NoMatchingProduct and no product.
        if (originalProduct == null) {
            return Pair(
                first = null,
                second = ProductDataFormError(
                    ProductDataFormErrorCodes.NoMatchingProduct.code,
                    "There isn't a matching product"
                )
            )
        }

        return Pair(
            first = originalProduct,
            second = null
        )
    }
}
