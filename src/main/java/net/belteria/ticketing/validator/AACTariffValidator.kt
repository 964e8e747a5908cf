/*
 * Prepares and checks the options of a ticketing product for the tariff keyed "AAC", and builds
 * those options from a product blueprint. On a direct purchase, validateProduct first picks the
 * selected child from the chosen price level. It then fills the relation-id option from network
 * requests (stop-zone or tariff-area) and copies the results into the origin, target and
 * product-number options. setUpActiveChildProduct resolves the child whose ticket detail is
 * fetched and stores its price, area number and detail on the product. All state lives in the
 * mutable option objects of the Product passed in, so later calls read what earlier calls wrote
 * there.
 */
package net.belteria.ticketing.validator

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonPrimitive
import net.belteria.common.error.BelteriaError
import net.belteria.common.util.DateTime
import net.belteria.efa.model.EFA
import net.belteria.ticketing.ChildProduct
import net.belteria.ticketing.DateTimeProductOption
import net.belteria.ticketing.OriginStopTariffAuthorityAssignedIdProductOption
import net.belteria.ticketing.OriginZoneIdProductOption
import net.belteria.ticketing.OriginZoneNameProductOption
import net.belteria.ticketing.PassengerCountProductOption
import net.belteria.ticketing.Price
import net.belteria.ticketing.PriceLevel
import net.belteria.ticketing.PriceLevelProductionOption
import net.belteria.ticketing.Product
import net.belteria.ticketing.ProductNumberProductOption
import net.belteria.ticketing.ProductOption
import net.belteria.ticketing.RelationIdStopZoneProductionOption
import net.belteria.ticketing.RelationIdTariffAreaProductOption
import net.belteria.ticketing.RelationIdValueProductionOption
import net.belteria.ticketing.StartStopProductOption
import net.belteria.ticketing.TargetZoneIdProductOption
import net.belteria.ticketing.TargetZoneNameProductOption
import net.belteria.ticketing.TicketManager
import net.belteria.ticketing.blueprint.ParentProductBlueprint
import net.belteria.ticketing.data.LoginParameters
import net.belteria.ticketing.data.ProductDataForm
import net.belteria.ticketing.data.TicketDetail
import net.belteria.ticketing.data.shop.MyTicket
import net.belteria.ticketing.data.shop.ShoppingCart
import net.belteria.ticketing.error.TicketingError
import net.belteria.ticketing.error.TicketingErrorCodes
import net.belteria.ticketing.extension.searchForProductOption
import net.belteria.ticketing.generators.productoptions.ProductOptionGenerator
import net.belteria.ticketing.http.model.PersonalizationBackend
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.provider.network.DefaultTicketingEfaNetworkProvider

/**
 * Holds no state of its own beyond the tariff key; every method works by reading and mutating the
 * Product and option objects it is given.
 */
class AACTariffValidator: TariffValidator() {
    /**
     * Compared case-insensitively with each product's tariff in getOriginalProduct.
     */
    override val tariffKey: String = "AAC"
    override suspend fun validateProduct(
        product: Product,
        isDirectPurchase: Boolean,
        personalizationBackend: PersonalizationBackend?,
        efaBackend: EFA?,
        loginParameters: LoginParameters?
    ): BelteriaError? {
        var validationError: BelteriaError? = null
        // Non-direct purchases skip both steps below and report no error.
        if (!isDirectPurchase) {
            return validationError
        }
        // Must run before the relation-id setup: when the chosen price level no longer fits the
        // selected child, it clears the tariff-area relation data that the next step refills.
        setSelectedChild(product)
        // A direct purchase requires an EFA backend; the non-null assertion throws when none is
        // given.
        return setUpRelationIdProductOption(product, efaBackend!!)
    }

    /**
     * Picks the child whose priceLevels contain the chosen level. Example: children A with [1] and
     * B with [2], level "2" and A selected, so the tariff-area data is cleared and B becomes
     * selected. If A already lists "2", the method returns before touching anything, including the
     * single-child step at the end.
     */
    override fun setSelectedChild(product: Product) {
        val priceLevelProductOption = product.searchForProductOption("PriceLevel") as PriceLevelProductionOption?

        if (priceLevelProductOption != null) {
            val priceLevel = priceLevelProductOption.actualData?.value

            if (product.selectedChild != null && product.selectedChild!!.priceLevels.contains(priceLevel)) {
                // selected child already matches the chosen price level
                return
            }

            val relationIdProductOption =
                product.searchForProductOption("RelationId")

            // Only the tariff-area subtype is reset here; a stop-zone option keeps its cached
            // level, stop and time, which setUpRelationIdProductOption compares to decide whether
            // to request again.
            if (relationIdProductOption?.optionSubType == "TariffArea") {
                with(relationIdProductOption as RelationIdTariffAreaProductOption) {
                    actualData = null
                    availableDestinationDataList = emptyList()
                    availableOriginDataList = emptyList()
                }
            }
            // With no matching child the selection becomes null; with several, the first in list
            // order wins.
            product.selectedChild = product.childProducts.filter {
                it.priceLevels.contains(priceLevelProductOption.actualData?.value)
            }.firstOrNull()
        }
        logger.debug {
            "SelectedChild: selected child product has been updated"
        }

        // Also reached when the product has no price-level option, so a product with exactly one
        // child gets that child here, overriding a null from the filter above.
        if (product.childProducts.size == 1) {
            // there is only one child product
            product.selectedChild = product.childProducts.firstOrNull()
        }
    }

    /**
     * Copies the start stop into the origin-stop option, then fills the relation-id option along
     * one of two paths chosen by its subtype, then handles a RelationId/Value option with a
     * ticket-detail request, and finally seeds the price level from that detail. It returns the
     * first request error, a NotValidStop or NotValidCombination error, or null. Null also means
     * "wait for more user input"; those early returns skip the later steps.
     */
    private suspend fun setUpRelationIdProductOption(product: Product, efaBackend: EFA): BelteriaError? {
        val priceLevelProductOption = product.searchForProductOption("PriceLevel") as PriceLevelProductionOption?
        val productNumberOptionString = "ProductNumber"
        val productNumberProductOption = product.searchForProductOption(productNumberOptionString) as ProductNumberProductOption?
        val startStopProductOption = product.searchForProductOption("StartStop") as StartStopProductOption?
        val dateTimeProductOption = product.searchForProductOption("DateTime") as DateTimeProductOption?
        val targetZoneIdProductOption = product.searchForProductOption("TargetZoneId") as TargetZoneIdProductOption?
        val relationIdProductOption = product.searchForProductOption("RelationId")
        val originStopProductOption = product.searchForProductOption("OriginStopTariffAuthorityAssignedId") as OriginStopTariffAuthorityAssignedIdProductOption?

        if (startStopProductOption != null) {
            // The origin stop mirrors the start stop's stopId and is cleared when that id is
            // missing or empty, so it never keeps a stale stop; the stop-zone request below uses
            // the separate id field instead.
            if (originStopProductOption != null) {
                if (startStopProductOption.actualData != null && startStopProductOption.actualData!!.stopId?.isNotEmpty() == true) {
                    //set data from stop option
                    originStopProductOption.actualData = startStopProductOption.actualData!!.stopId
                } else {
                    originStopProductOption.actualData = null
                }
            }
        }

        // Set by the stop-zone path or the RelationId/Value block, and read at the end to seed the
        // price level; a later assignment replaces an earlier one.
        var ticketDetail: TicketDetail? = null

        // Only the first matching case runs; the stop-zone case additionally needs a start-stop
        // option, while the tariff-area case does not.
        when {

            startStopProductOption != null && dateTimeProductOption != null && relationIdProductOption !=null && relationIdProductOption.optionSubType == "StopZone" && priceLevelProductOption != null -> {
                with(relationIdProductOption as RelationIdStopZoneProductionOption) {
                    val priceLevel = priceLevelProductOption.actualData?.value
                    // A missing stop becomes an empty string, which the blank check below treats
                    // as "not yet entered".
                    val stopId = startStopProductOption.actualData?.id ?: ""
                    val time = dateTimeProductOption.actualData


                    if (priceLevel.isNullOrBlank()) {
                        // stop further processing until priceLevel option is set by user
                        return null
                    }

                    if (stopId.isBlank() || time == null) {
                        // stop further processing until enough data has been set by users
                        return null
                    }
                    // Cache hit: same level, stop and time with data already loaded returns null
                    // without any request, so the ticket detail and product number are also left
                    // as they were.
                    if (this.priceLevel == priceLevel &&
                        this.stopId == stopId &&
                        this.requestedTime == time &&
                        this.availableDataList.isNotEmpty()
                    ) {
                        // no need to fetch new data if everything is the same
                        return null
                    }

                    // =========================================================== STOP
                    val stopZoneRepository = DefaultTicketingEfaNetworkProvider(efaBackend)
                    // A request error is returned as-is and leaves the option's cached inputs
                    // unchanged.
                    val (stopZoneResponse, stopZoneError) = stopZoneRepository.requestStopZone(priceLevel, stopId, time)

                    if (stopZoneError != null) {
                        return stopZoneError
                    }

                    var childProduct: ChildProduct? = null
                    if (stopZoneResponse != null) {
                        // Keeps only zones whose tariff authority equals the product tariff
                        // ignoring case, e.g. "aac" matches "AAC".
                        val availableRelationIds = stopZoneResponse.filter { zoneInfo ->
                            zoneInfo.tariffAuthority.equals(product.tariff, true)
                        }

                        // The inputs are cached together with the list so the check above can skip
                        // an identical next call; the first zone becomes the selection.
                        if (availableRelationIds.isNotEmpty()) {
                            this.availableDataList = availableRelationIds
                            this.priceLevel = priceLevel
                            this.stopId = stopId
                            this.requestedTime = time
                            this.actualData = availableRelationIds.first()
                            // The child is resolved only here, so a null response leaves it null
                            // and leads to the NotValidCombination error below.
                            childProduct = getChildProductFromPriceLevel(product)
                        } else if (availableRelationIds.isEmpty()) {
                            // The stop exists but offers no zone for this tariff.
                            return TicketingError(TicketingErrorCodes.NotValidStop.code,"")
                        }
                    }

                    // =========================================================== RELATION ID
                    if (childProduct == null) {
                        // no child product matches the selected price level
                        return TicketingError(TicketingErrorCodes.NotValidCombination.code,"")
                    }
                    val tariffId = product.tariff ?: ""
                    // The stop-zone path requests details for the resolved child's id, not the
                    // parent product's.
                    val productCode = childProduct.efaId
                    // Falls back to a default DateTime() when the date option yields no order
                    // time.
                    val orderDateTime =
                        dateTimeProductOption.getOrderDateTime()
                            ?: DateTime()

                    val ticketingProvider = DefaultTicketingEfaNetworkProvider(efaBackend)
                    val ticketDetailResponsePairSecond = ticketingProvider.requestTicketDetails(
                        tariffId,
                        productCode,
                        orderDateTime
                    )

                    // On error the product-number option is left untouched.
                    if (ticketDetailResponsePairSecond.second != null) {

                        return ticketDetailResponsePairSecond.second
                    }
                    ticketDetail = ticketDetailResponsePairSecond.first

                    // A detail without a product id writes an empty string, replacing any earlier
                    // number.
                    if (productNumberProductOption != null && ticketDetail != null) {
                        productNumberProductOption.actualData =
                            ticketDetail.properties.productId ?: ""
                    }
                }
            }
            // Tariff-area path: the origin list is always requested, and a second request for
            // destinations follows only when destinations are enabled and an origin is chosen.
            dateTimeProductOption != null && relationIdProductOption != null && relationIdProductOption.optionSubType == "TariffArea" && priceLevelProductOption != null -> {
                with(relationIdProductOption as RelationIdTariffAreaProductOption) {
                    val priceLevel = priceLevelProductOption.actualData?.value
                    val time = dateTimeProductOption.actualData

                    // The first two cases return from the whole method, so the pair is only
                    // destructured after the request in the else case.
                    val (response, error) = when {
                        priceLevel.isNullOrBlank() -> {
                            // stop further processing until priceLevel option is set by user
                            return null
                        }
                        time == null -> {
                            // stop further processing until enough data has been set by users
                            return null
                        }
                        else -> {
                            // Presence of a TargetZoneId option turns destinations on; nothing
                            // here turns the flag back off on this option object.
                            if (targetZoneIdProductOption != null) {
                                // if targetZoneId product option is available, then set destinationEnabled to true
                                // and fetch data accordingly
                                logger.debug {
                                    "TariffArea: request with destinations enabled"
                                }
                                isDestinationEnabled = true
                            }

                            logger.debug {
                                "TariffArea: priceLevel or dateTime has changed"
                            }

                            val tariffAreaRepository = DefaultTicketingEfaNetworkProvider(efaBackend)

                            // The product tariff must be non-null on this path; the assertion
                            // throws otherwise.
                            tariffAreaRepository.requestTariffArea(
                                product.tariff!!,
                                time,
                                product.efaId,
                                priceLevel
                            )
                        }
                    }

                    if (error != null) {
                        return error
                    }

                    // Each origin is the first area of an entry's first relation key; with areas
                    // [A, B] the origin is A, and the destination request later takes the last
                    // area.
                    if (response != null) {
                        val originData = response.map { relationId ->
                            relationId.relationKeys!!.first().areas!!.first()
                        }

                        availableOriginDataList = originData
                        // actualData holds [origin] or [origin, destination]; the whole selection
                        // is dropped when the origin vanished from the refreshed list.
                        if (actualData != null && actualData!!.isNotEmpty() && !availableOriginDataList.contains(actualData!![0])) {
                            // reset actual data value if previous value is not present in new list of data
                            logger.debug {
                                "TariffArea: Reset actual data for origin because previous value is not present in new list."
                            }
                            actualData = null
                        }
                    }

                    // return@with leaves only this block: the RelationId/Value handling and
                    // price-level seeding below still run.
                    if (actualData == null || actualData!!.isEmpty()) {
                        // dataset value has not been set yet, need to wait until it does before doing another request
                        return@with
                    }

                    // Example: origin A is selected, the response holds areas [A, X] and [A, Y],
                    // so the destinations become [X, Y].
                    if (isDestinationEnabled) {
                        // destination enabled, target area request
                        logger.debug {
                            "TariffArea: request with destination relation keys enabled"
                        }

                        val tariffAreaRepository = DefaultTicketingEfaNetworkProvider(efaBackend)
                        with(
                            tariffAreaRepository.requestTariffArea(
                                product.tariff,
                                time,
                                product.efaId,
                                priceLevel,
                                startTariffArea = actualData!!.firstOrNull()?.id
                            )
                        ) {
                            // An error from the destination request ends the method before the
                            // zone options are written.
                            if (this.second != null) {
                                return this.second
                            }

                            if (this.first != null) {
                                val destinationData = this.first!!.map { relationId ->
                                    relationId.relationKeys!!.first().areas!!.last()
                                }

                                availableDestinationDataList = destinationData

                                // Only the destination is dropped and the origin is kept, e.g. [A,
                                // Z] becomes [A] when Z is no longer offered.
                                if (actualData != null && actualData!!.size > 1 && !availableDestinationDataList.contains(actualData!![1])) {
                                    // reset actual data value if previous value is not present in new list of data
                                    logger.debug {
                                        "TariffArea: Reset actual data for destination because previous value is not present in new list."
                                    }
                                    actualData = mutableListOf(actualData!![0])
                                }
                            }
                        }
                    }

                    logger.debug {
                        "TariffArea: Done with preparation of relationIdProductOption option data"
                    }

                    // The earlier empty check guarantees actualData has at least one element here,
                    // so index 0 is the origin.
                    val originZoneNameOption = product.searchForProductOption("OriginZoneName") as OriginZoneNameProductOption?
                    val originZoneIdOption = product.searchForProductOption("OriginZoneId") as OriginZoneIdProductOption?

                    originZoneNameOption?.let {
                        it.actualData = this.actualData!![0].name
                    }

                    originZoneIdOption?.let {
                        it.actualData = this.actualData!![0].id
                    }


                    // Target zones are written only when a destination has actually been chosen,
                    // i.e. a second element exists.
                    if (this.isDestinationEnabled && this.actualData!!.size > 1) {
                        val targetZoneNameOption = product.searchForProductOption("TargetZoneName") as TargetZoneNameProductOption?
                        val targetZoneIdOption = product.searchForProductOption("TargetZoneId") as TargetZoneIdProductOption?

                        targetZoneNameOption?.let {
                            it.actualData = this.actualData!![1].name
                        }

                        targetZoneIdOption?.let {
                            it.actualData = this.actualData!![1].id
                        }
                    }
                }
            }//end of tariff area option
        }

        // Runs after either path, or when neither matched, whenever a RelationId option of subtype
        // Value is present.
        with(
            product.searchForProductOption("RelationId", "Value") as RelationIdValueProductionOption?
        ) {
            if (this != null) {
                // =========================================================== TICKET DETAIL (for RelationIdValue option)
                val repository = DefaultTicketingEfaNetworkProvider(efaBackend)
                val tariffId = product.tariff ?: ""
                val productCode = product.efaId
                // The date option may be absent here, in which case the default DateTime() is
                // used.
                val orderDateTime = dateTimeProductOption?.getOrderDateTime()
                    ?: DateTime()
                val ticketDetailResponsePair =
                    repository.requestTicketDetails(tariffId, productCode, orderDateTime)

                logger.debug {
                    "setUpRelationIdProductOption ticketDetailResponsePair: $ticketDetailResponsePair"
                }

                if (ticketDetailResponsePair.second != null) {
                    return ticketDetailResponsePair.second
                }

                // If the stop-zone path also produced a detail, this result replaces it for the
                // price-level step below.
                ticketDetail = ticketDetailResponsePair.first

                if (productNumberProductOption != null && ticketDetail != null) {
                    productNumberProductOption.actualData =
                        ticketDetail.properties.productId ?: ""
                }

                // ============================================================= Generate origin zone name and id for RelationIdValueOption
                val originZoneNameOption = product.searchForProductOption("OriginZoneName") as OriginZoneNameProductOption?
                val originZoneIdOption = product.searchForProductOption("OriginZoneId") as OriginZoneIdProductOption?

                originZoneNameOption?.let {
                    // The value option must have a selection when the zone options exist; the
                    // assertion throws otherwise.
                    it.actualData = this.actualData!!.name
                }

                originZoneIdOption?.let {
                    it.actualData = this.actualData!!.id
                }

                val areaNumber = actualData?.id ?: ""
                // Replaces any active child; setUpActiveChildProduct later compares its efaId to
                // decide whether to request details again.
                product.activeChildProduct =  ChildProduct(product.efaId, name = product.name, areaNumber = areaNumber)

            }
        }

        val priceLevelFromTicketDetail = ticketDetail?.priceLevel

        // Seeding happens only for a product without children whose option has no levels yet, so
        // it runs at most once; later calls see a non-empty list.
        if (priceLevelProductOption != null
            && product.childProducts.isEmpty()
            && priceLevelFromTicketDetail !=null
            && priceLevelProductOption.availablePriceLevels.isEmpty()
        ) {
            // Example: a ticket detail with level "3" gives the list [PriceLevel("3")], and that
            // single entry is also selected.
            priceLevelProductOption.availablePriceLevels   = listOf(PriceLevel(priceLevelFromTicketDetail))
            priceLevelProductOption.actualData = PriceLevel(priceLevelFromTicketDetail)
        }

        return null
    }

    /**
     * Example: children A listing [1, 2] and B listing [2]; level "1" yields A, while level "2"
     * matches both and yields null.
     */
    private fun getChildProductFromPriceLevel(product: Product): ChildProduct?{
        val priceLevelProductOption = product.searchForProductOption("PriceLevel") as PriceLevelProductionOption?

        val activeChildProducts = mutableListOf<ChildProduct>()
        val childProductsForPriceLevel = product.childProducts.filter {
            it.priceLevels.contains(priceLevelProductOption?.actualData?.value)
        }

        // activeChildProducts is always empty at this point, so the copy into it depends only on
        // the product having children.
        if (activeChildProducts.isEmpty() && product.childProducts.isNotEmpty()) {
            activeChildProducts.addAll(childProductsForPriceLevel)
        }

        // Null is returned whenever the list is empty, that is when no child lists the chosen
        // price level. Several matches also give null.
        return if (activeChildProducts.size <=1) activeChildProducts.firstOrNull() else null

    }

    /**
     * Chooses the child whose ticket detail is fetched, stores that detail, price and area number
     * on the product, and then may adjust credit. A direct purchase with a price-level option and
     * children must resolve a unique child, or it fails with NotValidCombination.
     */
    override suspend fun setUpActiveChildProduct(
        product: Product,
        isDirectPurchase: Boolean,
        efaBackend: EFA?,
        shopBackend: ShopBackend?,
        loginParameters: LoginParameters?,
        shoppingCart: ShoppingCart?,
    ): BelteriaError? {
        // =========================================================== TICKET DETAIL
        val dateTimeProductOption = product.searchForProductOption("DateTime") as DateTimeProductOption?
        val priceLevelProductOption = product.searchForProductOption("PriceLevel") as PriceLevelProductionOption?
        val relationIdValueOption = product.searchForProductOption("RelationId", "Value") as RelationIdValueProductionOption?
        val relationIdOption = product.searchForProductOption("RelationId", "TariffArea") as RelationIdTariffAreaProductOption?
        val productNumberProductOption = product.searchForProductOption("ProductNumber") as ProductNumberProductOption?

        // update child product based on price level (only on direct buying)
        var activeChildProducts: ChildProduct? = if (isDirectPurchase && priceLevelProductOption!= null) {
            val existChildFromPriceLevel = getChildProductFromPriceLevel(product)
            existChildFromPriceLevel
        } else {
            null
        }
        // Direct purchase with children but no unique child for the chosen level: nothing is
        // requested and the active child is left as it was.
        if(isDirectPurchase && activeChildProducts == null && priceLevelProductOption!= null && product.childProducts.isNotEmpty()){
            // user has not been able select a child product or relation id product option so no need to do a new request
            return TicketingError(TicketingErrorCodes.NotValidCombination.code,"")
        }

        //fetch ticket detail if active child product id has changed
        if (!isDirectPurchase || product.activeChildProduct?.efaId != activeChildProducts?.efaId) {
            // Reached on every non-direct call, or on a direct call whose resolved child id
            // differs from the active one; e.g. active "X1" and resolved "X2" trigger a request,
            // while equal ids skip to the credit check.
            if (!isDirectPurchase || priceLevelProductOption == null || activeChildProducts == null) {
                // fall back to the child product that is already active
                activeChildProducts = product.activeChildProduct
            }

            // need to fetch ticket detail
            val repository = DefaultTicketingEfaNetworkProvider(efaBackend!!)
            val tariffId = product.tariff ?: ""

            // Without a resolved or an already active child, no combination is available.
            val productCode = activeChildProducts?.efaId ?: return TicketingError(TicketingErrorCodes.NotValidCombination.code,"")

            val orderDateTime = dateTimeProductOption?.getOrderDateTime()
                ?: DateTime()

            val ticketDetailResponsePair =
                repository.requestTicketDetails(tariffId, productCode, orderDateTime)

            // Errors return before the product or its options are modified.
            if (ticketDetailResponsePair.second != null) {
                return ticketDetailResponsePair.second
            }

            val ticketDetail = ticketDetailResponsePair.first

            if (productNumberProductOption != null && ticketDetail != null) {
                productNumberProductOption.actualData =
                    ticketDetail.properties.productId ?: ""
            }

            // Direct purchase takes the last tariff-area selection, the destination if chosen else
            // the origin, so [A, B] gives B's id and [A] gives A's id; otherwise the value
            // option's id is used. Non-direct purchases keep the child's own area number.
            val areaNumber: String?
            if (isDirectPurchase) {
                areaNumber = if (relationIdOption?.actualData?.isNotEmpty() == true && relationIdOption != null) {
                    relationIdOption.actualData!!.last().id
                } else {
                    relationIdValueOption?.actualData?.id
                }
            } else {
                areaNumber = activeChildProducts?.areaNumber
            }

            logger.debug("ActiveChild") {
                "Active child area number: $areaNumber"
            }

            // The earlier elvis return makes the child non-null here; the price falls back to 0.0
            // when the detail or its gross price is missing.
            val activeChild = activeChildProducts.copy(
                price = Price(ticketDetailResponsePair.first?.priceBrutto ?: 0.0),
                areaNumber = areaNumber,
                ticketDetail = ticketDetailResponsePair.first,
            )

            // The main ticket detail and active child are updated together so they always refer to
            // the same request.
            product.mainTicketDetail = ticketDetailResponsePair.first
            product.activeChildProduct = activeChild
        }

        // Credit adjustment is attempted only for products with an active child and more than one
        // credit; this method still returns null afterwards.
        if (product.activeChildProduct != null && product.totalCredit > 1) {
            checkAndAdjustAvailableCredit(
                product,
                efaBackend!!,
                shopBackend,
                loginParameters,
                shoppingCart,
            )
        }

        return null
    }

    //---------- product option generator ----------
    override fun generateConfigurableAndCustomProductOptions(
        blueprintObject: ParentProductBlueprint,
        blueprintListObject: JsonObject,
        isExternal: Boolean
    ): List<ProductOption> {
        // Builds the price-level and passenger-count options from the blueprint when their keys
        // are present, then appends the custom options, so the list order is price level, persons,
        // then custom.
        val optionsFromDefaultTypes = mutableListOf<ProductOption>()
        var hasMultiPriceLevels = false
        var defaultPersons: Int? = null
        var persons: List<Int>? = null
        // Becomes true once any child has at least one price level; return@forEach only moves on
        // to the next child, so every child is visited with the same result.
        if (blueprintObject.childProducts.isNotEmpty()) {
            blueprintObject.childProducts.forEach {
                if (!it.priceLevels.isNullOrEmpty()) {
                    hasMultiPriceLevels = true
                    return@forEach
                }
            }
        }
        if (blueprintListObject.containsKey("PriceLevel")) {
            // Example: children with levels [1, 2] "Adult", [2] "Adult" and [3] "Child" give
            // PriceLevel(2, Adult) and PriceLevel(3, Child); the same level with two different
            // descriptions yields two entries, since the whole pair is compared.
            val priceLevels = if (hasMultiPriceLevels) {
                // Each child is reduced to its last price level and its translated description,
                // and duplicates are removed. A child with no price level is skipped.
                blueprintObject.childProducts
                    .map { Pair(it.priceLevels?.lastOrNull(), TicketManager.parseTranslatedText(it.shortDescription)) }
                    .distinct()
                    .mapNotNull { pair -> pair.first?.let { PriceLevel(it, pair.second) } }
            } else emptyList()

            // A single level is preselected; several or none leave the choice to the user.
            val priceLevelOption = PriceLevelProductionOption(
                availablePriceLevels = priceLevels,
                actualData = if (priceLevels.size == 1) priceLevels.firstOrNull() else null
            )
            optionsFromDefaultTypes.add(priceLevelOption)
        }
        if (blueprintListObject.containsKey("Persons")) {
            // Takes each child's first persons value, deduplicated and ascending, e.g. [2], [1,
            // 3], [2] gives [1, 2]; a default is set only when one value remains.
            persons  =blueprintObject.childProducts
                .mapNotNull { it.persons?.firstOrNull() }
                .distinct()
                .sorted()
            defaultPersons = if (persons.size == 1) persons.firstOrNull() else null
            optionsFromDefaultTypes.add(
                PassengerCountProductOption(
                    actualData = defaultPersons,
                    availableNumberOfPassengers = persons,
                )
            )
        }
        // Custom options are built by the overridable method below, even when no default-type keys
        // are present.
        optionsFromDefaultTypes.addAll(
            generateCustomProductOptions(
                blueprintObject,
                blueprintListObject,
                isExternal,
            )
        )
        return optionsFromDefaultTypes
    }

    override fun generateCustomProductOptions(
        parentBlueprint: ParentProductBlueprint?,
        blueprintListObject: JsonObject,
        isExternal: Boolean
    ): List<ProductOption> {
        // Asks the generator for the blueprint's tariff, which may be null, and adds each option
        // it returns in a fixed order; null results are skipped.
        val optionsFromCustomTypes = mutableListOf<ProductOption>()

        val optionGenerator = ProductOptionGenerator.getGenerator(parentBlueprint?.tariff)

        //generate AuthorizationRequired option
        if (blueprintListObject.containsKey("AuthorizationRequired")) {
            // Unlike the other options, this one is only requested from the generator when its key
            // is present.
            optionsFromCustomTypes.add(optionGenerator.generateAuthorizationRequiredOption())
        }

        //generate OriginStopOption
        val originStopOption = optionGenerator.generateOriginStopOption(blueprintListObject)
        if (originStopOption != null) {
            // An OriginStop object may hide the option: "Hidden" is read before "hidden", a true
            // value omits it, and false or no key adds it; a non-object entry always adds it. A
            // value that is not a JSON boolean primitive makes the kotlinx accessors throw.
            if(blueprintListObject["OriginStop"] is JsonObject){
                val originStopBlueprint = blueprintListObject["OriginStop"] as JsonObject
                val isStopHidden = originStopBlueprint["Hidden"] ?: originStopBlueprint["hidden"]
                if(isStopHidden != null) {
                    if(!isStopHidden.jsonPrimitive.boolean) {
                        optionsFromCustomTypes.add(originStopOption)
                    }
                } else {
                    optionsFromCustomTypes.add(originStopOption)
                }
            } else {
                optionsFromCustomTypes.add(originStopOption)
            }
        }

        //generate DateTime option
        val generateDateTimeOption = optionGenerator.generateDateTimeOption(blueprintListObject, isExternal)
        if (generateDateTimeOption != null) {
            optionsFromCustomTypes.add(generateDateTimeOption)
        }

        //generate RelationId
        val generateRelationIdOption = optionGenerator.generateRelationIdOption(blueprintListObject)
        // The optionSubType of whatever option is created here selects the path taken in
        // setUpRelationIdProductOption.
        if (generateRelationIdOption != null) {
            optionsFromCustomTypes.add(generateRelationIdOption)
        }

        //generate OriginZoneId
        val generateOriginZoneIdOption = optionGenerator.generateOriginZoneIdOption(blueprintListObject)
        // The origin zone id and name options are filled from the relation-id selection during
        // validation.
        if (generateOriginZoneIdOption != null) {
            optionsFromCustomTypes.add(generateOriginZoneIdOption)
        }

        //generate OriginZoneName
        val generateOriginZoneNameOption = optionGenerator.generateOriginZoneNameOption(blueprintListObject)
        if (generateOriginZoneNameOption != null) {
            optionsFromCustomTypes.add(generateOriginZoneNameOption)
        }

        //generate TargetZoneId
        val generateTargetZoneIdOption = optionGenerator.generateTargetZoneIdOption(blueprintListObject)
        // The mere presence of a TargetZoneId option enables the destination request on the
        // tariff-area path.
        if (generateTargetZoneIdOption != null) {
            optionsFromCustomTypes.add(generateTargetZoneIdOption)
        }

        //generate TargetZoneName
        val generateTargetZoneNameOption = optionGenerator.generateTargetZoneNameOption(blueprintListObject)
        if (generateTargetZoneNameOption != null) {
            optionsFromCustomTypes.add(generateTargetZoneNameOption)
        }

        //generate ProductNumber
        val generateProductNumberOption = optionGenerator.generateProductNumberOption(blueprintListObject)
        // The product number is written from the ticket detail's product id during validation and
        // active-child setup.
        if (generateProductNumberOption != null) {
            optionsFromCustomTypes.add(generateProductNumberOption)
        }

        //generate OriginStopTariffAuthorityAssignedId
        val generateOriginStopTariffAuthorityAssignedIdOption = optionGenerator.generateOriginStopTariffAuthorityAssignedIdOption(blueprintListObject)
        // This option receives the start stop's stopId at the start of
        // setUpRelationIdProductOption.
        if (generateOriginStopTariffAuthorityAssignedIdOption != null) {
            optionsFromCustomTypes.add(generateOriginStopTariffAuthorityAssignedIdOption)
        }

        //generate TicketHolder
        val generateTicketHolderOption = optionGenerator.generateTicketHolderOption(blueprintListObject)
        if (generateTicketHolderOption != null) {
            optionsFromCustomTypes.add(generateTicketHolderOption)
        }

        return optionsFromCustomTypes

    }

    /**
     * Matches a form entry to a product of this tariff by efaId. Example: form id "123-4" searches
     * "123-4" on a direct purchase and "123" otherwise. An empty form id returns null without
     * searching, and the first match in list order wins.
     */
    override fun getOriginalProduct(
        productDataForm: ProductDataForm,
        productList: List<Product>,
        isDirectPurchase: Boolean
    ): Product? {
        val efaId = productDataForm.efaId.split("-").first()
        val searchEfaId = if (isDirectPurchase) productDataForm.efaId else efaId
        var originalProduct: Product? = null
        if (productDataForm.efaId.isNotEmpty()) {
            originalProduct =
                productList.find { it.efaId == searchEfaId && it.tariff.equals(tariffKey, true)}
        }

        return originalProduct
    }

    override suspend fun repurchaseProductFromMyTicket(
        myTicket: MyTicket,
        originalProductList: List<Product>,
        efaBackend: EFA,
    ): Pair<Product, BelteriaError?> {
        TODO("Not yet implemented")
    }
}
