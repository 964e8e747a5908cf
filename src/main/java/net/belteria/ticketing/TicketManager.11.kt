package net.belteria.ticketing

import net.belteria.common.error.BelteriaError
import net.belteria.common.util.DateTime
import net.belteria.ticketing.data.GisArea
import net.belteria.ticketing.data.GisObjects
import net.belteria.ticketing.data.TicketDetail
import ticketing.shop.CustomerInfo
import net.belteria.ticketing.data.shop.SubscriptionInfo
import net.belteria.ticketing.error.TicketingError
import net.belteria.ticketing.error.TicketingErrorCodes
import net.belteria.ticketing.extension.searchForProductOption
import net.belteria.ticketing.http.ErrorException
import net.belteria.ticketing.http.HTTP
import net.belteria.ticketing.http.model.EfaBackend
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.http.model.gis.GisWFSRequest
import net.belteria.ticketing.http.model.shop.CiBoTicketDetails
import net.belteria.ticketing.provider.network.DefaultShopNetworkProvider
import net.belteria.ticketing.provider.network.DefaultTicketingEfaNetworkProvider
import net.belteria.ticketing.util.Cache

abstract class TicketManager() {

    private var shopBackend: ShopBackend? = null

    private var efaBackend: EfaBackend? = null

    /**
     * Returns the SubscriptionInfo of the given ticket class
     */
    suspend fun getSubscriptionInfo(ticketClass: String): Pair<SubscriptionInfo?, BelteriaError?> {
        // Every shop call needs login first and then a configured shop backend; these checks
        // return before any provider is created.
        val loginParameters = this.getLoginParameters() ?: run {
            return Pair(null, TicketingError(TicketingErrorCodes.NotLoggedIn.code, ""))
        }
        val config = this.shopBackend ?: run {
            return Pair(null, TicketingError(TicketingErrorCodes.BackendNotConfigured.code, "ShopBackend not configured"))
        }

        logger.debug("getSubscriptionInfo") { "ticketClass: $ticketClass" }

        val provider = DefaultShopNetworkProvider(config)
        val (response, error) = provider.requestSubscriptionInfo(ticketClass, loginParameters.accessToken)
        var info: SubscriptionInfo? = null

        response?.let { res ->
            logger.debug { "subscription info response: $res" }
            info = SubscriptionInfo(
                terminationDate = res.terminationDate,
                nextBarcodeDate = res.barcodeGenerateDate,
                nextBillingDate = res.billingDate,
            )
        }

        // Data and error are passed through together, so a caller may get both, or neither when
        // the provider returns nothing.
        return Pair(info, error)
    }

    /**
     * Returns if cancellation was successful or not
     */
    suspend fun sendCancelSubscriptionRequest(ticketId: String): Pair<Boolean, BelteriaError?> {
        val loginParameters = this.getLoginParameters() ?: run {
            return Pair(false, TicketingError(TicketingErrorCodes.NotLoggedIn.code, ""))
        }
        val config = this.shopBackend ?: run {
            return Pair(false, TicketingError(TicketingErrorCodes.BackendNotConfigured.code, "ShopBackend not configured"))
        }

        logger.debug("sendCancelSubscriptionRequest") { "ticketId: $ticketId" }

        val provider = DefaultShopNetworkProvider(config)
        val (response, error) = provider.cancelSubscription(ticketId, loginParameters.accessToken)
        // On error the response is ignored even if present, and the result is false.
        if (error != null) {
            return Pair(false, error)
        }

        logger.debug { "cancel subscription response: $response" }

        // A missing response or success flag counts as not cancelled.
        return Pair(response?.success ?: false, error)
    }

    suspend fun getCiBoTicketDetails(id: String): Pair<CiBoTicketDetails?, BelteriaError?> {
        val loginParameters = this.getLoginParameters() ?: run {
            return Pair(null, TicketingError(TicketingErrorCodes.NotLoggedIn.code, ""))
        }
        val config = this.shopBackend ?: run {
            return Pair(null, TicketingError(TicketingErrorCodes.BackendNotConfigured.code, "ShopBackend not configured"))
        }

        // Surrounding whitespace in the id is removed before the request.
        val trimmedId = id.trim()

        val provider = DefaultShopNetworkProvider(config)
        return provider.requestCiBoTicketDetails(trimmedId, loginParameters.accessToken)
    }

    /**
     * Returns mapped GIS objects to the given tariffRegion
     */
    suspend fun getTariffRegionGisObjects(relationId: String, tariffRegion: String?): Pair<GisObjects?, BelteriaError?> {
        val config = this.efaBackend ?: run {
            return Pair(null, TicketingError(TicketingErrorCodes.BackendNotConfigured.code, "EfaBackend is not configured"))
        }

        // Checked before any network call so a missing GIS URL fails fast without querying tariff
        // regions.
        if (config.tariffRegionGISUrl == null) {
            return Pair(null, TicketingError(TicketingErrorCodes.BackendNotConfigured.code, "TariffRegionGISBaseUrl is not configured"))
        }

        val tariffRegionProvider = DefaultTicketingEfaNetworkProvider(
            efa = getEfa(),
        )

        val (regions, error) = tariffRegionProvider.requestTariffRegions(relationId, tariffRegion)
        if (error != null) {
            return Pair(null, error)
        }

        // No regions is not an error: both halves of the pair are null, unlike the empty
        // GisObjects returned when regions exist but map to no areas.
        if (regions.isNullOrEmpty()) {
            return Pair(null, null)
        }

        // create payload
        val payload = GisWFSRequest.generatePayLoad(regions)

        val gisResponse = HTTP.GisModule.requestGisMapObjects(payload, config.tariffRegionGISUrl)
        // A failed result is assumed to carry an ErrorException; any other exception type makes
        // this cast throw instead of returning an error pair.
        val err = if (gisResponse.isSuccess) null else (gisResponse.exceptionOrNull() as ErrorException).error
        if (err != null) return Pair(null, err)

        val mappedObjects = gisResponse.getOrNull()?.mapObject?.features?.mapNotNull {
            // Only features classed "GisArea" are mapped; every other feature is dropped, so the
            // list may be empty even when the GIS request succeeded.
            if (it.properties.gisClass == "GisArea") {
                GisArea(
                    gisId = it.properties.gisId,
                    drawClass = it.properties.drawClass,
                    sortKey = it.properties.sortKey,
                    center = it.properties.center,
                    niveau = if (it.properties.startNiveau > 0) it.properties.startNiveau else it.properties.niveau,
                    zIndex = it.properties.zIndex,
                    name = it.properties.name.firstOrNull() ?: "",
                    coordinates = it.geometry.coordinates,
                )
            } else null
        } ?: listOf()

        return Pair(GisObjects(objectList = mappedObjects), null)
    }

    suspend fun getCustomerInfo(): Pair<CustomerInfo?, BelteriaError?> {
        val loginParameters = this.getLoginParameters() ?: run {
            return Pair(null, TicketingError(TicketingErrorCodes.NotLoggedIn.code, ""))
        }
        val config = this.shopBackend ?: run {
            return Pair(null, TicketingError(TicketingErrorCodes.BackendNotConfigured.code, "ShopBackend not configured"))
        }

        val provider = DefaultShopNetworkProvider(config)

        return provider.requestCustomerInfos(loginParameters.accessToken)
    }

    fun clearCache() {
        // Clears the shared Cache object, not just data held by this manager.
        Cache.clear()
    }

    protected open suspend fun internalRequestTicketDetails(product: Product, addRelationId: Boolean = true, addOriginZone: Boolean = true, addPriceLevel: Boolean = true): Pair<TicketDetail?, BelteriaError?> {
        val dateTimeOption =  product.searchForProductOption("DateTime") as DateTimeProductOption?
        val originZoneOption =  product.searchForProductOption("OriginZoneId") as OriginZoneIdProductOption?
        val priceLevelOption =  product.searchForProductOption("PriceLevel") as PriceLevelProductionOption?

        val tariffProvider = DefaultTicketingEfaNetworkProvider(
            efa = getEfa(),
        )

        // A missing tariff is sent as an empty string.
        val tariff = product.tariff ?: ""
        // the active child product decides the id on its own, even without an efaId
        val childEFAID = product.selectedChild?.efaId
            ?: product.activeChildProduct.let { activeChild -> if (activeChild != null) activeChild.efaId else product.efaId }
        // Without a DateTime option the current time is used.
        val dateTime = dateTimeOption?.orderDateTime ?: DateTime()
        val relationId = if (addRelationId) {
            product.activeChildProduct?.areaNumber
        } else { null }
        val originZoneId = if (addOriginZone) {
            // OriginZoneId data is a semicolon-separated list and only its last entry is sent,
            // e.g. "a;b;c" yields "c". Data without a semicolon is sent whole.
            originZoneOption?.actualData?.split(";")?.lastOrNull()
        } else { null }
        val priceLevel = if (addPriceLevel) {
            priceLevelOption?.actualData?.value
        } else { null }

        return tariffProvider.requestTicketDetails(tariff, childEFAID, dateTime, relationId, priceLevel, originZoneId)
    }

    /**
     * Returns an error if something goes wrong.
     * Only updates the product object with new info from EFA, does not schedule ticket / open detail view
     */
    open suspend fun refreshTicketDetails(product: Product, addRelationId: Boolean): BelteriaError? {
        val dateTimeOption =  product.searchForProductOption("DateTime") as DateTimeProductOption?
        val validUntilOption =  product.searchForProductOption("ValidUntil") as ValidUntilProductOption?
        val productNumberOption =  product.searchForProductOption("ProductNumber") as ProductNumberProductOption?

        logger.debug { "refreshing ticket details" }
        // The request always includes relation id, origin zone and price level here; addRelationId
        // only controls which options are refreshed from the result below.
        val (ticketDetails, error) = internalRequestTicketDetails(product, true, true, true)
        ticketDetails?.also { td ->
            logger.debug { "ticket details found" }
            product.mainTicketDetail = td

            // fill ticketDetails for the active child product
            product.activeChildProduct?.also { payMethod ->
                logger.debug { "updating active child product" }
                // The active child is replaced by a copy rather than mutated, so the new ticket
                // detail and gross price become visible through the product's setter.
                product.activeChildProduct = payMethod.copy(
                    ticketDetail = td,
                    price = Price(td.priceBrutto)
                )
            }

            // take dateTime and product number from the ticket details
            if (addRelationId) {
                dateTimeOption?.actualData?.also {
                    logger.debug { "refreshing date time from ticket details" }
                    refreshDateTimeFromTicketDetails(dateTimeOption, td)
                }
                productNumberOption?.also { opt ->
                    td.properties.productId?.also { productId ->
                        opt.actualData = productId
                    }
                }
            }

            // ValidUntil is refreshed whenever details arrived, independent of addRelationId.
            validUntilOption?.apply {
                this@TicketManager.refreshValidUntilFromTicketDetails(this, td)
            }

            return null
        }

        logger.debug { "refreshing ticket details failed" }

        // Reached only when no ticket details came back; this may be null if the provider returned
        // neither details nor an error.
        return error
    }
}
