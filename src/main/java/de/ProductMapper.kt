/*
 * Converts a ticketing Product into a shop Order by reading typed options from the product and
 * fields of its active child product, then building one Order from them. map drives the
 * conversion: it derives stop names, passenger counts, quota data, the validity start and a
 * numeric ticket-kind code. It calls the overridable helpers buildDescriptions,
 * buildPurchaseTicketDetail and hasNoExternalReference for the parts a subclass may change. The
 * companion's forProvider picks a subclass by provider code and falls back to the base mapper. The
 * base class holds no fields, so one instance can map many products in any order.
 */
package de

import options.findOption
import ticketing.Product
import ticketing.ParkingPlaceProductOption
import ticketing.OriginZoneNameProductOption
import ticketing.OriginZoneIdProductOption
import ticketing.PassengerInfoProductOption
import ticketing.PriceLevelCodeProductOption
import ticketing.PriceLevelProductionOption
import ticketing.ProductNumberProductOption
import ticketing.AreaChoiceProductOption
import ticketing.ChildBlueprint
import ticketing.RequiredTicketClassProductOption
import ticketing.DeliveryTypeProductOption
import ticketing.RequiredTicketNumberProductOption
import ticketing.EavCodeProductOption
import ticketing.RouteAreasProductOption
import ticketing.EndStopProductOption
import ticketing.StartStopProductOption
import ticketing.TargetZoneIdProductOption
import ticketing.ExtraTariffAreasProductOption
import ticketing.TargetZoneNameProductOption
import ticketing.LicensePlateProductOption
import ticketing.OriginStopTariffAuthorityAssignedIdProductOption
import ticketing.shop.toEntry
import ticketing.shop.PurchaseQuotaTicket
import ticketing.shop.PurchaseTicketDetail
import ticketing.shop.Order
import ticketing.shop.RouteArea
import ticketing.shop.CommonOption
import ticketing.shop.SpecialTicketInformation
import app.device.DateTimeFactory
import app.device.Length

import java.util.Locale

/**
 * Base class for mapping app-level [Product] instances into API-layer [Order] objects.
 * Subclasses can override [buildDescriptions] to customize description text sources.
 */
open class ProductMapper {

    /**
     * Each option lookup may return null, and a missing option turns into a null or empty Order
     * field rather than an error. The exceptions are the price-level and quota branches, which
     * require an active child product with a ticket detail.
     */
    open fun map(product: Product): Order {
        val startStopOption = product.findOption<StartStopProductOption?>()

        val endStopOption = product.findOption<EndStopProductOption?>()

        val beginnId = startStopOption?.actualDataValue?.id
        var beginnName = startStopOption?.actualDataValue?.name
        // The place name is appended only when it is present and non-empty, because a null
        // placeName makes the comparison with false fail. For example, "Hauptbahnhof" with "Essen"
        // becomes "Hauptbahnhof, Essen".
        if (startStopOption?.actualDataValue?.placeName?.isNullOrEmpty() == false) {
            beginnName = "$beginnName, ${startStopOption?.actualDataValue?.placeName}"
        }

        val endId = endStopOption?.actualDataValue?.id
        var endName = endStopOption?.actualDataValue?.name
        if (endStopOption?.actualDataValue?.placeName?.isNullOrEmpty() == false) {
            endName = "$endName, ${endStopOption?.actualDataValue?.placeName}"
        }

        val blueprint = product.findOption<ChildBlueprint?>()
        val priceLevelOption = product.findOption<PriceLevelProductionOption?>()
        val priceLevelCodeOption = product.findOption<PriceLevelCodeProductOption?>()
        val eav = product.findOption<EavCodeProductOption?>()
        val pn = product.findOption<ProductNumberProductOption?>()
        val zo = product.findOption<AreaChoiceProductOption?>()
        val oSTAId = product.findOption<OriginStopTariffAuthorityAssignedIdProductOption?>()
        val passengerInfo = product.findOption<PassengerInfoProductOption?>()

        val productId = product.ticketDetail?.properties?.productId

        // With three passengers and three data items this gives 2; with only one item, or a
        // passenger count of 1 or less, it gives 0.
        val extraPassengers = if ((passengerInfo?.numberOfPassengers ?: 0) > 1) {
            val items = passengerInfo?.actualDataItems.orEmpty()
            if (items.size > 1) items.size - 1 else 0
        } else 0
        // numberOfUnits wins over the passenger-derived count whenever it is present. For example,
        // 4 units yields 3 additional passengers even if the passenger option says otherwise.
        val extraPassengersTotal = product.ticketDetail?.properties?.numberOfUnits?.toInt()?.minus(1) ?: extraPassengers

        // EFA id of the active child, falling back to its time validity
        var fKz: String? = null
        // Set only when a price-level option exists. In that case activeChildProduct and its
        // ticketDetail must be non-null, or the !! operators throw. A null or empty efaId falls
        // back to timeValidity.
        if (priceLevelOption != null) {
            fKz = if (product.activeChildProduct!!.ticketDetail!!.properties.efaId != null) {
                product.activeChildProduct!!.ticketDetail!!.properties.efaId
            } else null
            if (fKz.isNullOrEmpty()) {
                fKz = product.activeChildProduct!!.ticketDetail!!.timeValidity
            }
        }

        val tariff = priceLevelCodeOption?.tariff ?: null
        MappingLog.instance().debug { "Child blueprint: $blueprint" }
        MappingLog.instance().debug { "Mapping product with ${javaClass.simpleName}" }

        var ticketCount: Int
        var creditCount: Int
        var eTicket: String? = null
        var quotaInfo: PurchaseQuotaTicket? = null

        // Quota data is only filled in when more than one unit is involved
        if (product.totalCredit <= 1 && (product.ticketDetail?.properties?.totalUnits == null || product.ticketDetail!!.properties.totalUnits!! <= 1)) {
            // A single-unit product sends zero counts, and its quota ticket number and quota info
            // stay null.
            ticketCount = 0
            creditCount = 0
        } else {
            // A missing or non-positive unitCount falls back to usesQuota, or to 1 when there is
            // no active child.
            ticketCount = product.activeChildProduct?.ticketDetail?.properties?.unitCount ?: 0
            if (ticketCount <= 0) {
                ticketCount = product.activeChildProduct?.usesQuota ?: 1
            }
            // The charging ticket's totalUnits takes precedence, and the product's totalCredit is
            // the fallback.
            creditCount = product.activeChildProduct?.quotaPurchaseInfo?.chargingTicketDetails?.properties?.totalUnits ?: product.totalCredit
            eTicket = product.eTicketNumber
            // A negative pricePerCharge is clamped to 0, for example -5 becomes 0; a missing
            // quotaPurchaseInfo also gives 0.
            quotaInfo = PurchaseQuotaTicket(
                identifier = product.activeChildProduct!!.efaId,
                priceBrutto = product.activeChildProduct!!.ticketDetail!!.priceBrutto,
                priceNetto = product.activeChildProduct!!.ticketDetail!!.priceNetto,
                quota = ticketCount,
                price = Math.max(product.activeChildProduct!!.quotaPurchaseInfo?.pricePerCharge ?: 0, 0)
            )
        }

        // Only routeAreas of the result is read below, for the origin and target area fields.
        val descriptions = buildDescriptions(product)

        val tarifArea = product.activeChildProduct?.areaNumber
        val tarif = product.activeChildProduct?.efaId
        val ticketName = product.activeChildProduct?.name ?: product.name
        val taxPercent = product.activeChildProduct?.ticketDetail?.taxPercent
        // Locale.ROOT keeps the lowercase result independent of the device language, for example
        // Turkish dotted and dotless i.
        val priceTariffCode = product.tariff?.lowercase(Locale.ROOT)
        val nettoPrice: Double? = product.activeChildProduct?.price?.total

        // Start stop id and name default to an empty string, while the end stop fields are passed
        // on as null.
        val boId = beginnId ?: ""
        val beName = beginnName ?: ""

        // Without a blueprint or fixedTime, validity is null unless the mode is FIXED_NOW, which
        // always yields the current time.
        val validity: Length?
        if (blueprint?.purchaseWindowMode == ChildBlueprint.PurchaseWindowMode.FIXED_NOW) {
            validity = DateTimeFactory.now()
        } else if (blueprint?.fixedTime == null) {
            validity = null
        } else {
            // For FIXED_TIME and MONTH_YEAR, fixedTime serves only as a staleness check and is
            // never returned itself. If it lies 1000 s in the past the result is now; if it lies
            // 600 s in the past, or in the future, the result is defaultWindow, or now when that
            // is absent.
            validity = if (blueprint.purchaseWindowMode == ChildBlueprint.PurchaseWindowMode.FIXED_TIME ||
                blueprint.purchaseWindowMode == ChildBlueprint.PurchaseWindowMode.MONTH_YEAR) {
                val now = DateTimeFactory.now()
                val fixedTime = blueprint.fixedTime!!
                // A fixed time more than 900 seconds in the past falls back to now
                if (now.compareTo(fixedTime) > 0 && now.epochSeconds - blueprint.fixedTime!!.epochSeconds > 900)
                    DateTimeFactory.now()
                else blueprint.defaultWindow ?: DateTimeFactory.now()
            } else {
                blueprint.defaultWindow ?: DateTimeFactory.now()
            }
        }

        val validTo = product.activeChildProduct?.ticketDetail?.validTo

        val singlePassengerOption = product.findOption<PassengerInfoProductOption>()
        val firstPassenger = singlePassengerOption?.actualDataItems?.firstOrNull()
        // A single passenger entry is sent only when the count is at most 1 and at least one data
        // item exists.
        val passenger = if (singlePassengerOption != null && firstPassenger != null && singlePassengerOption.numberOfPassengers <= 1) {
            firstPassenger.toEntry()
        } else null

        val multiPassengerOption = product.findOption<PassengerInfoProductOption>()
        val multiPassengerItems = multiPassengerOption?.actualDataItems
        // The list is sent for any count other than 1 with a non-empty item list. A count of 0 or
        // below therefore fills both passenger and passengers.
        val passengers = if (multiPassengerOption != null && multiPassengerOption.numberOfPassengers != 1 && !multiPassengerItems.isNullOrEmpty()) {
            multiPassengerItems.map { it.toEntry() }
        } else null

        val purchaseTicketDetail = buildPurchaseTicketDetail(product)
        val eavCode = eav?.actualDataValue ?: ""
        // The result is null only when the option is absent. An option with a null value falls
        // back to the ticket detail's productId.
        val productNumber = if (pn == null) null else pn.actualDataValue ?: productId

        val ticketKind = product.activeChildProduct?.ticketDetail?.kind
        // An unknown or null kind maps to 0.
        val ticketKindCode = when (ticketKind) {
            "SINGLE" -> 1
            "MULTIPLE" -> 2
            "DAY" -> 3
            "WEEK" -> 4
            "MONTH" -> 5
            "HALFYEAR" -> 6
            "YEAR" -> 7
            "OTHER_VALIDITYTIME" -> 8
            else -> 0
        }

        // With the base buildDescriptions the list always holds exactly origin then target. A
        // one-element list from a subclass would give the same area to both, and an empty list
        // gives null ids and names.
        val firstArea = descriptions.routeAreas.firstOrNull()
        val lastArea = descriptions.routeAreas.lastOrNull()
        val areaChoice = zo?.actualDataValue ?: ""
        val originStopTariffAuthorityId = oSTAId?.actualDataValue
        val noExternalReference = hasNoExternalReference(product)
        // Attributes from the product's own ticket detail take precedence over those of the active
        // child.
        val attributes = product.ticketDetail?.attributes ?: product.activeChildProduct?.ticketDetail?.attributes

        val commonOptions = ArrayList<CommonOption>()
        // The delivery type is the only common option added, so the list is empty when that option
        // is missing.
        val optionData = product.findOption<DeliveryTypeProductOption>()?.actualDataValue
        if (optionData != null) {
            commonOptions.add(CommonOption("TicketType", optionData.value.toString()))
        }

        // timeValidity and priceLevelCode become empty strings when unset, while most other fields
        // keep null.
        val order = Order(
            efaId = tarif,
            ticketName = ticketName,
            tariffCode = priceTariffCode,
            startStopId = boId,
            startStopName = beName,
            endStopId = endId,
            endStopName = endName,
            areaNumber = tarifArea,
            validFrom = validity,
            validTo = validTo,
            price = nettoPrice,
            taxPercent = taxPercent,
            totalUnits = creditCount,
            ticketUnits = ticketCount,
            timeValidity = fKz ?: "",
            priceLevelCode = tariff ?: "",
            eTicketNumber = product.eTicketNumber,
            eavCode = eavCode,
            ticketKind = ticketKindCode,
            passenger = passenger,
            passengers = passengers,
            productNumber = productNumber,
            ticketDetail = purchaseTicketDetail,
            originAreaId = firstArea?.id,
            originAreaName = firstArea?.name,
            targetAreaId = lastArea?.id,
            targetAreaName = lastArea?.name,
            areaChoice = areaChoice,
            additionalPassengers = extraPassengersTotal,
            originStopTariffAuthorityId = originStopTariffAuthorityId,
            quotaTicketNumber = eTicket,
            quotaTicket = quotaInfo,
            noExternalReference = noExternalReference,
            attributes = attributes,
            commonOptions = commonOptions
        )
        MappingLog.instance().debug { "Mapped order: $order" }
        return order
    }

    /**
     * Collects the special ticket information, extra tariff areas and route areas of the product,
     * or returns null when none of them is present.
     */
    protected open fun buildPurchaseTicketDetail(product: Product): PurchaseTicketDetail? {
        // Each of the four special values stays null when its option is missing.
        val licensePlateOption = product.findOption<LicensePlateProductOption?>()
        val parkingPlaceOption = product.findOption<ParkingPlaceProductOption?>()
        val ticketClassOption = product.findOption<RequiredTicketClassProductOption?>()
        val ticketNumberOption = product.findOption<RequiredTicketNumberProductOption?>()

        val licensePlate = licensePlateOption?.actualDataValue
        val parkingPlace = parkingPlaceOption?.actualDataValue
        val ticketClass = ticketClassOption?.actualDataValue?.name
        val ticketNumber = ticketNumberOption?.actualDataValue
        // SpecialTicketInformation is created as soon as any one of the four values is present.
        val information = if (licensePlate == null && parkingPlace == null && ticketClass == null && ticketNumber == null) {
            null
        } else {
            SpecialTicketInformation(licensePlate, parkingPlace, ticketClass, ticketNumber)
        }
        val detail = PurchaseTicketDetail(specialTicketInformation = information)

        val extraTariffAreasOption = product.findOption<ExtraTariffAreasProductOption?>()
        // Extra tariff areas are copied only when the item list is non-null and non-empty, so the
        // detail keeps its own default otherwise.
        if (extraTariffAreasOption != null && !extraTariffAreasOption.actualDataItems.isNullOrEmpty()) {
            detail.extraTariffAreas = extraTariffAreasOption.actualDataItems!!
        }

        val routeAreasOption = product.findOption<RouteAreasProductOption?>()
        if (routeAreasOption != null && !routeAreasOption.actualDataItems.isNullOrEmpty()) {
            // Each route-area item is reduced to its id and name.
            detail.routeAreas = routeAreasOption.actualDataItems?.map { RouteArea(it.id, it.name) } ?: emptyList()
        }

        // When no special information, extra areas or route areas were found, null is returned
        // instead of an empty detail.
        if (detail.extraTariffAreas.isEmpty() && detail.routeAreas.isEmpty() && detail.specialTicketInformation == null) {
            return null
        }
        return detail
    }

    /**
     * Builds a [CartItemGroups] holding the origin and the target [RouteArea] of the given product.
     */
    protected open fun buildDescriptions(product: Product): CartItemGroups {
        // Missing zone options become empty strings, so an area with blank id and name is still
        // produced.
        val originZoneIdOption = product.findOption<OriginZoneIdProductOption?>()
        val originZoneNameOption = product.findOption<OriginZoneNameProductOption?>()
        val targetZoneIdOption = product.findOption<TargetZoneIdProductOption?>()
        val targetZoneNameOption = product.findOption<TargetZoneNameProductOption?>()

        val origin = RouteArea(originZoneIdOption?.actualDataValue ?: "", originZoneNameOption?.actualDataValue ?: "")
        val targetId = targetZoneIdOption?.actualDataValue ?: ""
        val targetName = targetZoneNameOption?.actualDataValue ?: ""
        // The list always has exactly two entries, origin first, which map reads as the first and
        // last areas.
        return CartItemGroups(listOf(origin, RouteArea(targetId, targetName)))
    }

    /**
     * Also returns true when there is no active child or ticket detail, since the safe-call chain
     * then yields null.
     */
    protected open fun hasNoExternalReference(product: Product): Boolean {
        return product.activeChildProduct?.ticketDetail?.properties?.externalReference == null
    }

    companion object {
        /** Picks the mapper matching the given provider code, case-insensitively. */
        fun forProvider(provider: String?): ProductMapper {
            // A null provider becomes an empty string and, like any unknown code, gets the base
            // mapper. Five codes share the same subclass.
            return when (provider?.lowercase(Locale.ROOT) ?: "") {
                "aac", "nrw", "vrr", "vrs", "wtb" -> NrwProductMapper()
                "dvb" -> DvbProductMapper()
                "nir" -> NirProductMapper()
                "rvv" -> RvvProductMapper()
                "swt" -> SwtProductMapper()
                "vvo" -> VvoProductMapper()
                else -> ProductMapper()
            }
        }
    }
}
