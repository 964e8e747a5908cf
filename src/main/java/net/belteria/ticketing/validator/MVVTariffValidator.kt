/*
 * Applies the MVV tariff rules, matched by tariffKey, to products: it builds blueprint options,
 * finds the product behind a form or an owned ticket, validates a direct-purchase stop selection
 * and resolves the priced active child product. validateProduct and setUpActiveChildProduct change
 * the passed Product in place, setting option actualData, available price levels,
 * activeChildProduct and mainTicketDetail, so later steps read what earlier steps stored. Every
 * network lookup builds a new DefaultTicketingEfaNetworkProvider around the given EFA backend.
 * Results come back as pairs, and a non-null second element is returned at once as the error.
 * Errors are returned as values, and null means success or nothing to check.
 */
package net.belteria.ticketing.validator

import kotlinx.serialization.json.JsonObject

import net.belteria.common.error.BelteriaError
import net.belteria.common.util.DateTime
import net.belteria.efa.model.EFA
import net.belteria.ticketing.ChildProduct
import net.belteria.ticketing.DateTimeProductOption
import net.belteria.ticketing.OriginZoneIdProductOption
import net.belteria.ticketing.OriginZoneNameProductOption
import net.belteria.ticketing.PassengerCountProductOption
import net.belteria.ticketing.PassengerInfoProductOption
import net.belteria.ticketing.Price
import net.belteria.ticketing.PriceLevel
import net.belteria.ticketing.PriceLevelProductionOption
import net.belteria.ticketing.Product
import net.belteria.ticketing.ProductNumberProductOption
import net.belteria.ticketing.ProductOption
import net.belteria.ticketing.RelationIdProductInstanceProductionOption
import net.belteria.ticketing.RelationIdStopZoneProductionOption
import net.belteria.ticketing.StartStopProductOption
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
import net.belteria.ticketing.generators.productoptions.ProductOptionGenerator
import net.belteria.ticketing.http.model.PersonalizationBackend
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.provider.network.DefaultTicketingEfaNetworkProvider

/**
 * This class specifies tariff (MVV) logic.
 */
internal class MVVTariffValidator : TariffValidator() {
    /**
     * Compared case-insensitively with each product's tariff when looking up products in
     * getOriginalProduct and repurchaseProductFromMyTicket.
     */
    override val tariffKey = "MVV"

    /**
     * The parent blueprint's tariff picks the generator, and null is passed when there is no
     * parent. Each generator call may return null, and that option is then skipped. The result
     * holds zero to four options in the fixed order origin stop, date/time, product number, ticket
     * holder.
     */
    override fun generateCustomProductOptions(
        parentBlueprint: ParentProductBlueprint?,
        blueprintListObject: JsonObject,
        isExternal: Boolean
    ): List<ProductOption> {
        val options = mutableListOf<ProductOption>()
        val generator = ProductOptionGenerator.getGenerator(parentBlueprint?.tariff)
        generator.generateOriginStopOption(blueprintListObject)?.let { options.add(it) }
        generator.generateDateTimeOption(blueprintListObject, isExternal)?.let { options.add(it) }
        generator.generateProductNumberOption(blueprintListObject)?.let { options.add(it) }
        generator.generateTicketHolderOption(blueprintListObject)?.let { options.add(it) }

        return options
    }

    /**
     * This tariff adds no configurable options here, so the result is always an empty list
     * whatever the blueprint holds.
     */
    override fun generateConfigurableAndCustomProductOptions(
        blueprintObject: ParentProductBlueprint,
        blueprintListObject: JsonObject,
        isExternal: Boolean
    ): List<ProductOption> {
        return mutableListOf()
    }


    override fun getOriginalProduct(
        productDataForm: ProductDataForm,
        productList: List<Product>,
        isDirectPurchase: Boolean
    ): Product? {
        // Only the part of efaId before the first hyphen is compared, so "123-4" looks for "123",
        // and an id without a hyphen is used whole. An empty efaId returns null without searching.
        // isDirectPurchase is not read.
        val originalId =
            if (productDataForm.efaId.isNotEmpty()) productDataForm.efaId.split("-")[0] else return null
        // If several products match both id and tariff, the first in list order wins.
        return productList.firstOrNull { (it.efaId == originalId) && it.tariff.equals(tariffKey, ignoreCase = true) }
    }

    // region repurchase

    override suspend fun repurchaseProductFromMyTicket(
        myTicket: MyTicket,
        originalProductList: List<Product>,
        efaBackend: EFA
    ): Pair<Product?, BelteriaError?> {

        // The ticket's ticketClass is matched against the products' efaId. When nothing matches,
        // the pair carries a NoMatchingProduct error and no product.
        val repurchaseProduct = originalProductList.firstOrNull {
            (it.efaId == myTicket.ticketClass) && it.tariff.equals(tariffKey, ignoreCase = true)
        }
            ?: return Pair(
                null, ProductDataFormError(
                    ProductDataFormErrorCodes.NoMatchingProduct.code,
                    "There isn't a matching product"
                )
            )

        // predefine options
        val newProductOptions = mutableListOf<ProductOption>()

        // Builds new options from copies of the matched product's options, prefilled from the
        // ticket where it holds the value. Option types not handled below are left out of the new
        // list.
        repurchaseProduct.allProductOptions().forEach {
            when (it) {
                is DateTimeProductOption -> {
                    // do nothing
                    newProductOptions.add(it.copy())
                }

                is PriceLevelProductionOption -> {
                    // The price level choice is narrowed to the ticket's own level, which is also
                    // preselected.
                    newProductOptions.add(
                        it.copy(
                            availablePriceLevels = listOf(PriceLevel(myTicket.priceLevel)),
                            actualData = PriceLevel(myTicket.priceLevel)
                        )
                    )
                }

                is RelationIdStopZoneProductionOption -> {
                    // do nothing
                    newProductOptions.add(it.copy())
                }

                is RelationIdProductInstanceProductionOption -> {
                    val productInstanceOption = it.copy()
                    // Suspends for one network request for each product-instance option. If the
                    // response is null, the copy keeps its blueprint data and no price level is
                    // set on it.
                    val response = DefaultTicketingEfaNetworkProvider(efaBackend).requestProductInstance(
                        myTicket.priceLevel, myTicket.ticketClass, myTicket.tariff.lowercase()
                    )
                    response?.let { productInstances ->
                        productInstanceOption.availableDataList = productInstances
                        productInstanceOption.priceLevel = myTicket.priceLevel
                        // Only purchased tickets carry an area number, so other tickets are
                        // offered the instances with none preselected.
                        if (myTicket is PurchasedMyTicket) {
                            productInstanceOption.actualData =
                                productInstances.firstOrNull { productInstance -> productInstance.areaNumber == myTicket.areaNumber }
                        }
                    }
                    newProductOptions.add(productInstanceOption)

                }
                is StartStopProductOption -> {
                    // Tickets that are not purchased get a stop with an empty id and name, so the
                    // user still has to pick one.
                    val origin = if (myTicket is PurchasedMyTicket) {
                        myTicket.origin
                    } else {
                        ""
                    }
                    val originName = if (myTicket is PurchasedMyTicket) {
                        myTicket.originName
                    } else {
                        ""
                    }
                    newProductOptions.add(
                        it.copy(
                            actualData = TicketStop(origin, originName)
                        )
                    )
                }
                is PassengerInfoProductOption -> {
                    newProductOptions.add(it.copy())
                }
                is ProductNumberProductOption -> {
                    // do nothing
                    newProductOptions.add(it.copy())
                }
                is PassengerCountProductOption -> {
                    // the last digit of the ticket id is taken as passenger count
                    val passengerCount = if (myTicket is PurchasedMyTicket) {
                        // The character code minus '0' gives the digit value, so a ticketId ending
                        // in '3' yields 3. Other tickets leave the count null.
                        myTicket.ticketId[myTicket.ticketId.length - 1].code - '0'.code
                    } else {
                        null
                    }
                    val vCount = it.copy(
                        actualData = passengerCount
                    )
                    newProductOptions.add(vCount)

                }
                else -> {}
            }
        }

        // Keeps only the child products that offer the ticket's price level, in their original
        // order.
        val list = mutableListOf<ChildProduct>()
        repurchaseProduct.childProducts.forEach {
            if (it.priceLevels.contains(myTicket.priceLevel)) {
                list.add(it)
            }
        }
        // The prefilled list becomes the configurable options, and both custom lists are emptied,
        // so the repurchase form shows only the options built above.
        val newRepurchaseProduct = repurchaseProduct.copy(
            configurableOptions = newProductOptions,
            customRequiredOptions = emptyList(),
            customOptionalOptions = emptyList(),
            childProducts = list,
        )
        return Pair(newRepurchaseProduct, null)
    }
    // endregion

    // region product validation
    override suspend fun validateProduct(
        product: Product,
        isDirectPurchase: Boolean,
        personalizationBackend: PersonalizationBackend?,
        efaBackend: EFA?,
        loginParameters: LoginParameters?
    ): BelteriaError? {

        // The permission check runs only when login parameters are given, and any error it returns
        // ends validation.
        val permissionError = loginParameters?.let {
            checkPermissions(
                product, loginParameters, personalizationBackend
            )
        }

        permissionError?.let {
            return permissionError
        }

        // Everything below runs only for direct purchases; other flows pass validation at this
        // point.
        if (!isDirectPurchase) return null

        this.setSelectedChild(product)

        // Options are found by key. If any of the three is missing, or no stop has been chosen,
        // validation ends without error.
        val pcOption = product.searchForProductOption("PriceLevel") as PriceLevelProductionOption?
        val dateTimeOption = product.searchForProductOption("DateTime") as DateTimeProductOption?
        val stopOption = product.searchForProductOption("StartStop") as StartStopProductOption?

        if (!(stopOption != null && pcOption != null && dateTimeOption != null)) return null
        val stopActualData = stopOption.actualData ?: return null
        // A missing date/time falls back to a default-constructed DateTime for both network
        // lookups.
        val dateTimeActualData = dateTimeOption.actualData ?: DateTime()

        // origin zone (update by network request - stop zone relation).
        val originResponseResult =
            DefaultTicketingEfaNetworkProvider(efaBackend!!).requestStopZone(null, stopActualData.id, dateTimeActualData)
        originResponseResult.second?.let {
            return originResponseResult.second
        }

        // A null zone result ends validation without error. If the response has no entry whose
        // tariff authority matches this product's tariff (ignoring case), the stop is rejected as
        // NotValidStop.
        val tempZoneList = originResponseResult.first?.filter { it.tariffAuthority.equals(product.tariff, true) }
            ?: return null
        if (tempZoneList.isEmpty()) {
            return TicketingError(TicketingErrorCodes.NotValidStop.code, "")
        }

        val originZoneNameOption =
            product.searchForProductOption("OriginZoneName") as OriginZoneNameProductOption?
        val originZoneIdOption =
            product.searchForProductOption("OriginZoneId") as OriginZoneIdProductOption?

        val zoneNameList = originResponseResult.first?.map { it.zones ?: listOf() }?.flatten()
        // Zones are taken from every entry of the response, not only from the filtered matches,
        // and joined with "/". For example, ["A","B"] and ["C"] give "A/B/C", and no zones give
        // null.
        val zoneNames = if (!zoneNameList.isNullOrEmpty()) zoneNameList.joinToString("/") else null
        val zoneIds = if (!zoneNameList.isNullOrEmpty()) zoneNameList.joinToString("/") else null
        // The zone options are written only when the product has them.
        originZoneNameOption?.actualData = zoneNames
        originZoneIdOption?.actualData = zoneIds

        // stop tariff (get available price levels).
        val stopTariffResponse = DefaultTicketingEfaNetworkProvider(efaBackend)
            .requestStopTariff(product.tariff!!.lowercase(), product.efaId, stopActualData.id, dateTimeActualData)
        stopTariffResponse.second?.let {
            return it
        }

        // A null and an empty stop-tariff result both reject the stop, but only the null case
        // carries a message.
        val pcListResponse = stopTariffResponse.first

        if (pcListResponse == null) {
            logger.error { "StopTariff response is null" }
            return TicketingError(TicketingErrorCodes.NotValidStop.code, "StopTariff response is null")
        }

        if (pcListResponse.isEmpty()) {
            logger.error { "StopTariff response is empty" }
            return TicketingError(TicketingErrorCodes.NotValidStop.code, "")
        }

        // Each published price level of the stop becomes an offered PriceLevel, and this list
        // replaces the option's earlier choices.
        val pcList = pcListResponse.map { pcItem ->
            PriceLevel(pcItem.priceLevelPublished!!)
        }
        pcOption.availablePriceLevels = pcList
        // With exactly one level offered, it is selected automatically, which also satisfies the
        // check below.
        if (pcOption.availablePriceLevels.size == 1) {
            pcOption.actualData = pcOption.availablePriceLevels.first()
        }

        // A chosen level that this stop does not offer is an error when the option is fixed.
        // Otherwise it is cleared for reselection; for example, chosen X with offered [Y, Z]
        // becomes null.
        if (pcOption.actualData != null) {
            if (!pcList.contains(pcOption.actualData)) {
                if (pcOption.isFixed) {
                    logger.error { "Fixed price level is not available for the selected stop" }
                    return TicketingError(TicketingErrorCodes.NotValidStop.code, "")
                } else {
                    pcOption.actualData = null
                }
            }
        }
        return null
    }
    // endregion

    // region activate child product
    override suspend fun setUpActiveChildProduct(
        product: Product,
        isDirectPurchase: Boolean,
        efaBackend: EFA?,
        shopBackend: ShopBackend?,
        loginParameters: LoginParameters?,
        shoppingCart: ShoppingCart?
    ): BelteriaError? {

        // Non-direct purchases, and direct purchases of products that have children, resolve a
        // child. A direct purchase without children uses the product itself as its active child.
        if (!isDirectPurchase || product.childProducts.isNotEmpty()) {
            val dateTimeOption = product.searchForProductOption("DateTime") as DateTimeProductOption?

            val tempChildProductResult =
                if (isDirectPurchase || product.activeChildProduct == null) getActiveChildProduct(product) else null

            // A child is resolved for every direct purchase, and for non-direct ones only when no
            // child is active yet. Any error from resolving is returned.
            tempChildProductResult?.second?.let { return it }
            // A direct purchase must resolve to a child, or the combination is rejected.
            if (isDirectPurchase && tempChildProductResult?.first == null) {
                return TicketingError(TicketingErrorCodes.NotValidCombination.code, "")
            }
            logger.debug { "activechild result=${tempChildProductResult?.first?.toString()}" }

            // Ticket details are fetched for every non-direct purchase. For a direct purchase they
            // are fetched only when the resolved child's efaId differs from the active one, so an
            // unchanged selection keeps its price.
            if (!isDirectPurchase || product.activeChildProduct?.efaId != tempChildProductResult?.first?.efaId) {

                // A non-direct purchase keeps its existing active child; otherwise the newly
                // resolved child is used.
                val tempActiveChildProduct: ChildProduct? =
                    if (!isDirectPurchase && product.activeChildProduct != null) {
                        product.activeChildProduct
                    } else {
                        tempChildProductResult?.first
                    }
                logger.debug { "tempactivechild !=null ->${tempActiveChildProduct != null}" }
                // Without a resolved or an already active child, no combination is available.
                if (tempActiveChildProduct == null) {
                    return TicketingError(TicketingErrorCodes.NotValidCombination.code, "")
                }
                // efaBackend must be non-null here. The tariff
                // falls back to "", and the order time falls back to DateTime().
                val ticketDetailsResponse =
                    DefaultTicketingEfaNetworkProvider(efaBackend!!).requestTicketDetails(
                        product.tariff ?: "",
                        tempActiveChildProduct.efaId,
                        dateTimeOption?.getOrderDateTime() ?: DateTime()
                    )

                ticketDetailsResponse.second?.let {
                    return it
                }

                // The price comes from priceBrutto, or 0.0 when no details came back. The same
                // details are stored both on the new active child and as the product's main ticket
                // detail.
                val activeChildProduct = tempActiveChildProduct.copy(
                    price = Price(ticketDetailsResponse.first?.priceBrutto ?: 0.0),
                    ticketDetail = ticketDetailsResponse.first
                )
                product.mainTicketDetail = ticketDetailsResponse.first
                product.activeChildProduct = activeChildProduct
            }
        } else {

            // The active child takes the product's own efaId, name and main ticket detail. Its
            // price is set only when that detail carries priceBrutto.
            product.activeChildProduct = ChildProduct(
                efaId = product.efaId,
                name = product.name,
                ticketDetail = product.mainTicketDetail
            )
            product.mainTicketDetail?.priceBrutto?.let {
                product.activeChildProduct!!.price = Price(product.mainTicketDetail!!.priceBrutto)
            }
        }
        // The credit check runs only when an active child exists and totalCredit is above 1, so 2
        // triggers it and 1 does not. The method returns null whichever way the check ends.
        product.activeChildProduct?.let {
            if (product.totalCredit > 1) {
                return if (checkAndAdjustAvailableCredit(
                        product,
                        efaBackend!!,
                        shopBackend,
                        loginParameters,
                        shoppingCart
                    ) != null
                ) {
                    null
                } else {
                    null
                }
            }
        }
        return null
    }
    // endregion

}
