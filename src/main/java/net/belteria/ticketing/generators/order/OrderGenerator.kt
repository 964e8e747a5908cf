/*
 * Converts a Product, with its active child product and its product options, into the Order object
 * sent to the invoicing system. generateOrder drives the work. It looks up options by name through
 * searchForProductOption and casts each one to its option type. It then calls the helpers for
 * date, validity code, passenger map, quota ticket, ticket detail, zone info and journeys, and
 * passes every value by position to the Order constructor. getGenerator chooses the VVO subclass
 * or this base class by tariff, and generateOrder, generatePurchaseTicketDetail and
 * generateZoneInfo are open to subclasses.
 */
package net.belteria.ticketing.generators.order

import java.util.Locale
import net.belteria.common.logger.Logging
import net.belteria.common.util.DateTime
import net.belteria.ticketing.AreaChoiceProductOption
import net.belteria.ticketing.DateTimeProductOption
import net.belteria.ticketing.EavCodeProductOption
import net.belteria.ticketing.EndStopProductOption
import net.belteria.ticketing.ExtraTariffAreasProductOption
import net.belteria.ticketing.Gender
import net.belteria.ticketing.LicensePlateProductOption
import net.belteria.ticketing.OriginStopTariffAuthorityAssignedIdProductOption
import net.belteria.ticketing.OriginZoneIdProductOption
import net.belteria.ticketing.OriginZoneNameProductOption
import net.belteria.ticketing.ParkingPlaceProductOption
import net.belteria.ticketing.PassengerInfoProductOption
import net.belteria.ticketing.PriceLevelCodeProductOption
import net.belteria.ticketing.PriceLevelProductionOption
import net.belteria.ticketing.Product
import net.belteria.ticketing.ProductNumberProductOption
import net.belteria.ticketing.RequiredTicketClassProductOption
import net.belteria.ticketing.RequiredTicketNumberProductOption
import net.belteria.ticketing.RouteAreasProductOption
import net.belteria.ticketing.StartStopProductOption
import net.belteria.ticketing.TargetZoneIdProductOption
import net.belteria.ticketing.TargetZoneNameProductOption
import net.belteria.ticketing.api.JourneyInfo
import net.belteria.ticketing.data.shop.Order
import net.belteria.ticketing.data.shop.PurchaseQuotaTicket
import net.belteria.ticketing.data.shop.PurchaseTicketDetail
import net.belteria.ticketing.data.shop.RouteArea
import net.belteria.ticketing.data.shop.SpecialTicketInformation
import net.belteria.ticketing.extension.searchForProductOption

/**
 * One module-level logger shared by every generator instance, subclasses included.
 */
private val logger = Logging.logger("OrderGenerator")

/*
 * Dieser Generator gibt ein Order Objekt für das Abrechnungssystem zurück, 
 * er passt das aktive Childprodukt an das erwartete Abrechnungsformat an.
 * Diese Klasse kann überschrieben werden für andere Abrechnungssysteme.
 */
open class OrderGenerator {
  companion object {
    /**
     * Matches "vvo" ignoring case, so "VVO" or "Vvo" give a VVOOrderGenerator; any other value,
     * including null (Kotlin's String?.equals is false for a null receiver here), gives the base
     * generator. Each call returns a new instance.
     */
    fun getGenerator(tariff: String?): OrderGenerator {
      return when {
        (tariff.equals("vvo", true)) -> VVOOrderGenerator()
        else -> OrderGenerator()
      }
    }
  }

  /*
   * May be overridden for other invoicing systems
   */
  open fun generateOrder(product: Product): Order {
    // A missing option gives null and later reads use ?. on it, but an option of another type
    // under the same name would make the cast throw.
    val startStopOption = product.searchForProductOption("StartStop") as StartStopProductOption?
    val endStopOption = product.searchForProductOption("EndStop") as EndStopProductOption?
    val startName = startStopOption?.actualData?.id
    var startLocation = startStopOption?.let { it.actualData?.name }
    if (!startStopOption?.actualData?.placeName.isNullOrEmpty()) {
      startLocation = "$startLocation, ${startStopOption?.actualData?.placeName}"
    }

    val endName = endStopOption?.actualData?.id
    var endLocation = endStopOption?.let { it.actualData?.name }
    if (!endStopOption?.actualData?.placeName.isNullOrEmpty()) {
      endLocation = "$endLocation, ${endStopOption?.actualData?.placeName}"
    }
    val requestedDateTime = product.searchForProductOption("DateTime") as DateTimeProductOption?
    val productPriceLevel = product.searchForProductOption("PriceLevel") as PriceLevelProductionOption?
    val productPriceLevelCode = product.searchForProductOption("PriceLevelCode") as PriceLevelCodeProductOption?
    val eavCodeOption = product.searchForProductOption("EavCode") as EavCodeProductOption?
    val productNumberOption = product.searchForProductOption("ProductNumber") as ProductNumberProductOption?
    val areaChoiceOption = product.searchForProductOption("AreaChoice") as AreaChoiceProductOption?
    val originStopAuthorityIdOption = product.searchForProductOption("OriginStopTariffAuthorityAssignedId") as OriginStopTariffAuthorityAssignedIdProductOption?
    val ticketNumber = product.mainTicketDetail?.properties?.productId
    // travellersIndividuals is treated as a 1-based count and turned into a 0-based index, so 3
    // becomes 2; when it is absent the index is 0.
    val passengerIndex = product.mainTicketDetail?.properties?.travellersIndividuals?.let { it.toInt() - 1 } ?: 0
    // Print text is only set when a PriceLevel option exists; it prefers the child's
    // priceLevelPrintText and falls back to the child's priceLevel, with empty strings treated as
    // missing; a null result becomes "" in the order.
    val priceLevelPrintText = if (productPriceLevel != null) {
      if (!product.activeChildProduct!!.ticketDetail!!.properties.priceLevelPrintText.isNullOrEmpty())
        product.activeChildProduct!!.ticketDetail!!.properties.priceLevelPrintText
      else
        if (!product.activeChildProduct!!.ticketDetail!!.priceLevel.isNullOrEmpty())
          product.activeChildProduct!!.ticketDetail!!.priceLevel
        else
          null
    } else
      null
    val priceLevelCode = productPriceLevelCode?.actualData
    logger.debug {
      "GenerateOrder dateTimeProductOption: ${requestedDateTime?.type} ${requestedDateTime?.getOrderDateTime()} ${requestedDateTime?.actualData}"
    }
    logger.debug {
      "GenerateOrder Product: ${this}"
    }

    // Quota data is only filled for products with more than one credit or unit
    val (useQuota, totalUnits, joinerEfaNumber, purchaseQuotaTicket) = if (product.totalCredit > 1 || (product.mainTicketDetail?.properties?.totalUnits ?: 0 > 1)) {
      // Without a positive number of units the child's quota is used
      val units = (product.activeChildProduct?.ticketDetail?.properties?.numberOfUnits ?: 0).let {
        // E.g. numberOfUnits 4 gives 4; 0 or missing with child useQuota 3 gives 3; with neither
        // value the units are 1.
        if (it > 0) it else product.activeChildProduct?.useQuota ?: 1
      }
      // The result is destructured by position, so the field order of PassThroughData must stay as
      // it is; totalUnits prefers the child's charging ticket total over product.totalCredit.
      // Without quota (totalCredit and totalUnits both at most 1) the same slots get 0, 0, null,
      // null.
      PassThroughData(
          units,
          product.activeChildProduct?.quotaPurchaseInfo?.chargingTicketDetails?.properties?.totalUnits ?: product.totalCredit,
          product.efaId,
          generatePurchaseQuotaTicket(product, units)
      )
    } else
      PassThroughData(0, 0, null, null)

    // Computed once because the first and last route areas feed four order fields; with the base
    // generateZoneInfo the first is the origin zone and the last the target zone.
    val zoneInfo = generateZoneInfo(product)
    // Arguments are positional and must match the Order constructor's order; most missing strings
    // become "", while endName, endLocation and several others stay null. The activation flag near
    // the end is true when validityForActivation is null.
    val order = Order(
        product.activeChildProduct?.efaId,
        product.activeChildProduct?.name ?: product.name,
        product.tariff?.lowercase(Locale.ROOT),
        startName ?: "",
        startLocation ?: "",
        endName,
        endLocation,
        product.activeChildProduct?.areaNumber,
        generateDateTime(requestedDateTime),
        if (product.activeChildProduct?.ticketDetail?.validTo.isNullOrEmpty()) "" else product.activeChildProduct?.ticketDetail?.validTo,
        product.activeChildProduct?.price?.total,
        product.activeChildProduct?.ticketDetail?.taxPercent,
        totalUnits,
        useQuota,
        null,
        priceLevelPrintText ?: "",
        priceLevelCode ?: "",
        product.efaId,
        eavCodeOption?.actualData ?: "",
        generateTimeValidity(product.activeChildProduct?.ticketDetail?.timeValidity),
        generateUserMap(product),
        productNumberOption?.run {
          // The option's own value wins; if the option exists but holds null, the main ticket's
          // productId is used; if the option is absent the argument is null even when a productId
          // exists.
          actualData ?: ticketNumber
        },
        generatePurchaseTicketDetail(product),
        zoneInfo.routeAreas.firstOrNull()?.name,
        zoneInfo.routeAreas.firstOrNull()?.id,
        zoneInfo.routeAreas.lastOrNull()?.name,
        zoneInfo.routeAreas.lastOrNull()?.id,
        areaChoiceOption?.actualData ?: "",
        passengerIndex,
        originStopAuthorityIdOption?.actualData,
        joinerEfaNumber,
        purchaseQuotaTicket,
        product.activeChildProduct?.ticketDetail?.properties?.validityForActivation == null,
        generateJourneyInfo(product)
    )
    logger.debug {
      "GenerateOrder result: $order"
    }
    return order
  }

  private fun generateJourneyInfo(product: Product): List<JourneyInfo>? {
    // Journeys are handed over as they are; the result is null when the main ticket detail or its
    // journeys are missing.
    return product.mainTicketDetail?.journeys
  }

  // Called only in the quota branch and needs the active child and its ticketDetail; the second
  // field is always 0, and remaining quota is clamped at zero, so -2 or a missing value give 0.
  private fun generatePurchaseQuotaTicket(product: Product, useQuota: Int): PurchaseQuotaTicket {
    return PurchaseQuotaTicket(
        product.activeChildProduct!!.efaId,
        0,
        product.activeChildProduct!!.ticketDetail!!.priceBrutto,
        product.activeChildProduct!!.ticketDetail!!.priceNetto,
        useQuota,
        maxOf(product.activeChildProduct!!.quotaPurchaseInfo?.remainingQuota ?: 0, 0)
    )
  }

  private fun generateDateTime(requestedDateTime: DateTimeProductOption?): String {
    // Checks run in order: FIXED_NOW always gives the current time whatever the data; otherwise
    // missing data gives ""; FIXED_TIME and MONTH_YEAR get the staleness check; other types use
    // getOrderDateTime and fall back to now when it returns null.
    return if (requestedDateTime?.type == DateTimeProductOption.Type.FIXED_NOW) {
      DateTime().toString()
    } else {
      if (requestedDateTime?.actualData == null) {
        ""
      } else {
        if (requestedDateTime.type == DateTimeProductOption.Type.FIXED_TIME || requestedDateTime.type == DateTimeProductOption.Type.MONTH_YEAR) {
          // E.g. requested 10:00 and now 10:20 is 1200 s > 900 s, so now is used; at 10:10 it is
          // 600 s and getOrderDateTime is kept. Future times are never replaced because compareTo
          // must be positive.
          val now = DateTime()
          // A fixed time more than 15 minutes in the past is replaced by the current time
          if (now.compareTo(requestedDateTime.actualData!!) > 0 && (now.secondsSince1970 - requestedDateTime.actualData!!.secondsSince1970) > 15 * 60) {
            DateTime().toString()
          } else {
            requestedDateTime.getOrderDateTime()?.toString() ?: DateTime().toString()
          }
        } else {
          requestedDateTime.getOrderDateTime()?.toString() ?: DateTime().toString()
        }
      }
    }
  }

  // Maps the validity name to the numeric code placed in the order; the match is exact and
  // case-sensitive, and null or unknown names give 0.
  private fun generateTimeValidity(timeValidity: String?): Int {
    return when (timeValidity) {
      "MULTIPLE" -> 2
      "SINGLE" -> 1
      "DAY" -> 3
      "WEEK" -> 4
      "MONTH" -> 5
      "HALFYEAR" -> 6
      "YEAR" -> 7
      "OTHER_VALIDITYTIME" -> 8
      else -> 0
    }
  }

  // Gathers four special-ticket options plus extra tariff and route areas; returns null when none
  // carries data, so the order then has no ticket detail.
  protected open fun generatePurchaseTicketDetail(product: Product): PurchaseTicketDetail? {
    val pps = (product.searchForProductOption("ParkingPlace") as ParkingPlaceProductOption?)?.actualData
    val licensePlate = (product.searchForProductOption("LicensePlate") as LicensePlateProductOption?)?.actualData
    // The ticket class is sent as the string from getValue() on the option data, not as the option
    // data itself.
    val requiredTicketClass = (product.searchForProductOption("RequiredTicketClass") as RequiredTicketClassProductOption?)?.actualData?.getValue()
    val requiredTicketNumber = (product.searchForProductOption("RequiredTicketNumber") as RequiredTicketNumberProductOption?)?.actualData
    val ticketDetail = generateSpecialTicketInformation(
        parkingPlace = pps,
        licensePlate = licensePlate,
        requiredTicketClass = requiredTicketClass,
        requiredTicketNumber = requiredTicketNumber
    ).let { PurchaseTicketDetail(specialTicketInformation = it) }

    (product.searchForProductOption("ExtraTariffAreas") as ExtraTariffAreasProductOption?)?.actualData?.let {
      // Only non-empty lists replace the detail's default, so an empty option list counts as
      // absent for the final null check.
      if (it.isNotEmpty()) ticketDetail.tariffAreas = it
    }
    (product.searchForProductOption("RouteAreas") as RouteAreasProductOption?)?.actualData?.let {
      // Each relation area is copied into a new RouteArea holding only its id and name.
      if (it.isNotEmpty()) ticketDetail.routeAreas = it.toList().map { relationArea ->
        RouteArea(id = relationArea.id, name = relationArea.name)
      }
    }

    // Null only when all three parts are empty; any one of them keeps the detail.
    return if (ticketDetail.routeAreas.isEmpty() && ticketDetail.tariffAreas.isEmpty() && ticketDetail.specialTicketInformation == null) {
      null
    } else {
      ticketDetail
    }
  }

  // Null when there is no PassengerInfo option or it has no data; otherwise LastName, FirstName
  // and Gender are always present ("" when missing), and Dob only when birthDate exists, written
  // with its toString.
  private fun generateUserMap(product: Product): Map<String, String>? {
    val passengerInfoProductOption = product.searchForProductOption("PassengerInfo") as PassengerInfoProductOption?
    val map = HashMap<String, String>()
    passengerInfoProductOption?.actualData ?: return null
    map["LastName"] = passengerInfoProductOption.actualData?.lastName ?: ""
    map["FirstName"] = passengerInfoProductOption.actualData?.firstName ?: ""
    passengerInfoProductOption.actualData?.birthDate?.let {
      map["Dob"] = "$it"
    }
    // Gender is sent as one letter; null or any other value gives "".
    map["Gender"] = when (passengerInfoProductOption.actualData?.gender) {
      Gender.DIVERSE -> "x"
      Gender.FEMALE -> "f"
      Gender.MALE -> "m"
      else -> ""
    }

    return map
  }

  // Returns null only when every argument is null; empty strings still count as present.
  // generatePurchaseTicketDetail never passes municipality, so it stays null on that path.
  private fun generateSpecialTicketInformation(
      parkingPlace: String? = null,
      licensePlate: String? = null,
      requiredTicketClass: String? = null,
      requiredTicketNumber: String? = null,
      municipality: String? = null
  ): SpecialTicketInformation? {
    if (parkingPlace == null && licensePlate == null && requiredTicketClass == null && requiredTicketNumber == null && municipality == null) {
      return null
    }
    return SpecialTicketInformation(parkingPlace, licensePlate, requiredTicketClass, requiredTicketNumber, municipality)
  }

  // Always yields exactly two areas, origin then target, with "" for missing ids or names, so the
  // first and last areas in generateOrder are never null here but may hold empty strings.
  // Subclasses may return a different list.
  protected open fun generateZoneInfo(product: Product): OrderZoneInfo {
    val originZoneIdOption = product.searchForProductOption("OriginZoneId") as OriginZoneIdProductOption?
    val originZoneNameOption = product.searchForProductOption("OriginZoneName") as OriginZoneNameProductOption?
    val targetZoneIdOption = product.searchForProductOption("TargetZoneId") as TargetZoneIdProductOption?
    val targetZoneNameOption = product.searchForProductOption("TargetZoneName") as TargetZoneNameProductOption?
    return OrderZoneInfo(
        listOf(
            RouteArea(id = originZoneIdOption?.actualData ?: "", name = originZoneNameOption?.actualData ?: ""),
            RouteArea(id = targetZoneIdOption?.actualData ?: "", name = targetZoneNameOption?.actualData ?: "")
        )
    )
  }

  // Carries the four quota values out of the if/else so that one destructuring declaration can
  // take them; the component order defines which variable gets which value.
  private data class PassThroughData(
      val useQuota: Int,
      val totalUnits: Int,
      val joinerEfaNumber: String?,
      val purchaseQuotaTicket: PurchaseQuotaTicket?
  )
}
