/*
 * Turns an OrderResult into a flat list of MyTicket entries, maps a PersonalizationTicket to an
 * ExternalMyTicket, and gives a nullable TicketDetail a Price. toMyTickets walks the order's
 * tickets and hands each detail to fillPurchasedTicket, which merges order, ticket and detail
 * fields, preferring the detail value where both exist. Missing strings become empty, missing
 * codes and counters become -1, and missing amounts become 0.0. Timestamps are parsed with
 * ISO8601Formatter on the order path and formatted with it on the personalization path.
 */
package net.belteria.ticketing.extension

import net.belteria.common.util.ISO8601Formatter
import net.belteria.ticketing.Price
import net.belteria.ticketing.data.RelationArea
import net.belteria.ticketing.data.TicketDetail
import net.belteria.ticketing.data.personalization.PersonalizationTicket
import net.belteria.ticketing.data.shop.AboSubType
import net.belteria.ticketing.data.shop.CreditMyTicket
import net.belteria.ticketing.data.shop.ExternalMyTicket
import net.belteria.ticketing.data.shop.MyTicket
import net.belteria.ticketing.data.shop.OrderResult
import net.belteria.ticketing.data.shop.OrderResultTicket
import net.belteria.ticketing.data.shop.OrderResultTicketDetail
import net.belteria.ticketing.data.shop.OrderResultTracking
import net.belteria.ticketing.data.shop.PurchasedMyTicket
import net.belteria.ticketing.data.shop.TicketType

/**
 * The result keeps the order of the tickets. A credit ticket is followed directly by its purchased
 * tickets, so a credit ticket with two details yields three entries.
 */
fun OrderResult.toMyTickets(): List<MyTicket> {
    val bookingDateCopy = bookingDate
    val orderIdCopy = id
    val productTypeCopy = productType
    val list = mutableListOf<MyTicket>()
    tickets.forEach {
        // return@forEach skips to the next ticket, so cancelled "storno" entries and vouchers
        // produce no entry at all.
        if (it.ticketId == "storno") return@forEach
        if (it.ticketType == TicketType.Voucher) return@forEach
        // A quota marks a credit ticket whose details are listed after it
        if (it.allowedQuota!! > -1) {
            val purchasedTickets = mutableListOf<PurchasedMyTicket>()
            it.details?.forEach { detailEntry ->
                purchasedTickets.add(
                    fillPurchasedTicket(
                        this, it, detailEntry
                    )
                )
            }
            // The credit entry is added before its purchased tickets. A null usedQuota is stored
            // as -1, not 0.
            list.add(
                CreditMyTicket(
                    allowedQuota = it.allowedQuota!!,
                    usedQuota = it.usedQuota ?: -1,
                    purchasedMyTickets = purchasedTickets,
                    ticketName = it.ticketName ?: "",
                    ticketId = it.ticketId ?: "",
                    orderTicketId = it.id.toString(),
                    orderId = orderIdCopy.toString(),
                    bookingDate = bookingDateCopy,
                    validFrom = it.validFrom ?: "",
                    validTo = it.validTo ?: "",
                    priceLevel = it.priceLevel ?: "",
                    ticketClass = it.ticketClass ?: "",
                    price = it.price ?: 0.0,
                    currency = currency,
                    productType = productTypeCopy ?: "",
                    tariff = it.tariff ?: "",
                    productNumber = it.productNumber ?: "",
                    refunded = it.refunded ?: false,
                    canceled = it.canceled ?: false,
                    ticketType = it.ticketType?.ordinal?.toString() ?: "",
                    authorizationNumber = it.authorizationNumber ?: "",
                    orderStatus = orderStatus ?: -1,
                    paymentMethod = paymentMethod ?: -1,
                    activationFrom = it.activationFrom?.let { at -> ISO8601Formatter.parse(at) },
                    activationUntil = it.activationUntil?.let { at -> ISO8601Formatter.parse(at) }
                )
            )
            list.addAll(purchasedTickets)
        } else {
            // Only the first detail is used here. When there are no details, null is passed on and
            // fillPurchasedTicket falls back to ticket-level values.
            val entry = it.details?.firstOrNull()
            list.add(fillPurchasedTicket(this, it, entry))
        }
    }
    return list
}

/**
 * Builds one PurchasedMyTicket from an order, one of its tickets and an optional detail. Validity,
 * price and authorization number are resolved first, because CiBo orders and missing detail values
 * override the plain detail fields.
 */
fun fillPurchasedTicket(order: OrderResult, ticket: OrderResultTicket, ticketDetail: OrderResultTicketDetail?): PurchasedMyTicket {
    val relationAreas = ticketDetail?.routeAreas?.map { area -> RelationArea(area.id, area.name) } ?: listOf()
    var validFrom = ticketDetail?.validFrom
    // A detail value that is null or empty counts as missing, and the ticket's validity is used
    // instead.
    if (validFrom.isNullOrEmpty()) {
        validFrom = ticket.validFrom
    }
    var validTo = ticketDetail?.validTo
    if (validTo.isNullOrEmpty()) {
        validTo = ticket.validTo
    }
    // An activation window on the ticket, or any used quota on the detail, makes the entry cost
    // 0.0. Otherwise the detail price applies, which may be null and then ends up as 0.0 in the
    // result.
    var price = when {
        ticket.activationFrom != null && ticket.activationUntil != null -> 0.0
        ticketDetail?.usedQuota?.let { it > 0 } == true -> 0.0
        else -> ticketDetail?.price
    }
    // Tracking times get a trailing "Z"; missing ones become empty
    var tracking: OrderResultTracking? = order.tracking?.copy(
        departure = order.tracking?.departure?.let { at -> if (at.endsWith("Z")) at else at + "Z" } ?: "",
        arrival = order.tracking?.arrival?.let { at -> if (at.endsWith("Z")) at else at + "Z" } ?: ""
    )
    // For CiBo orders with tracking, non-empty tracking times replace validity. The price becomes
    // order price minus refund, for example 12.5 - 2.5 = 10.0, and this overrides the zero-price
    // cases above.
    val isCiBo = order.productType == "CiBo" && tracking != null
    if (isCiBo) {
        if (tracking?.departure?.isNotEmpty() == true) {
            validFrom = tracking?.departure
        }
        if (tracking?.arrival?.isNotEmpty() == true) {
            validTo = tracking?.arrival
        }
        price = (order.price ?: 0.0) - (order.refund ?: 0.0)
    }

    // The detail's authorization number wins when non-empty. Otherwise the ticket's is used if
    // present, else it stays empty.
    var authorizationNumber = ticketDetail?.authorizationNumber?.takeIf { it.isNotEmpty() } ?: ""
    if (authorizationNumber.isNullOrEmpty()) {
        if (!ticket.authorizationNumber.isNullOrEmpty()) {
            authorizationNumber = ticket.authorizationNumber
        }
    }

    // ticketName, priceLevel and productNumber prefer the detail value over the ticket value.
    // Because ticketDetail?.id.toString() is called on a nullable, it yields "null" when there is
    // no detail.
    return PurchasedMyTicket(
        origin = ticketDetail?.origin ?: "",
        originName = ticketDetail?.originName ?: "",
        destination = ticketDetail?.destination,
        destinationName = ticketDetail?.destinationName,
        areaNumber = ticketDetail?.areaNumber ?: "",
        areaName = ticketDetail?.areaName ?: "",
        zoneName = ticketDetail?.zoneName ?: "",
        zoneId = ticketDetail?.zoneId ?: "",
        targetZoneName = ticketDetail?.targetZoneName ?: "",
        targetZoneId = ticketDetail?.targetZoneId ?: "",
        ticketHolderFullName = ticketDetail?.holder ?: "",
        ticketHolderDateOfBirth = ticketDetail?.dateOfBirth ?: "",
        ticketHolderGender = ticketDetail?.gender ?: "",
        vatRate = order.vatRate ?: 0.0,
        tariffAreas = ticketDetail?.tariffAreas ?: listOf(),
        routeAreas = relationAreas,
        eavCode = ticket.eavCode ?: "",
        ciBoId = order.ciBoId ?: -1,
        tracking = tracking,
        usedQuota = ticketDetail?.usedQuota ?: -1,
        orderNumber = order.orderNumber,
        redeemedOn = ticketDetail?.redeemedOn?.let { at -> ISO8601Formatter.parse(at) },
        validityModel = ticket.validityModel,
        ticketName = ticketDetail?.ticketName ?: ticket.ticketName ?: "",
        ticketId = ticket.ticketId ?: "",
        orderTicketId = ticket.id.toString(),
        orderId = order.id.toString(),
        bookingDate = order.bookingDate,
        validFrom = validFrom ?: "",
        validTo = validTo ?: "",
        priceLevel = ticketDetail?.priceLevel ?: ticket.priceLevel ?: "",
        ticketClass = ticket.ticketClass ?: "",
        currency = order.currency,
        price = price ?: 0.0,
        barcode = ticketDetail?.qrCode ?: "",
        productType = order.productType ?: "",
        orderTicketDetailId = ticketDetail?.id.toString(),
        tariff = ticket.tariff ?: "",
        productNumber = ticketDetail?.productNumber ?: ticket.productNumber ?: "",
        canceled = ticket.canceled ?: false,
        refunded = ticket.refunded ?: false,
        ticketType = ticket.ticketType?.ordinal?.toString() ?: "",
        aboSubType = ticket.aboSubType?.ordinal ?: AboSubType.Unknown.ordinal,
        authorizationNumber = authorizationNumber,
        orderStatus = order.orderStatus ?: -1,
        paymentMethod = order.paymentMethod ?: -1,
        activationFrom = ticket.activationFrom?.let { at -> ISO8601Formatter.parse(at) },
        activationUntil = ticket.activationUntil?.let { at -> ISO8601Formatter.parse(at) },
        validityShort = ticketDetail?.validityShort,
        validityLong = ticketDetail?.validityLong
    )
}

/**
 * The zones are built in the order origin, via zones, target. Each property value is split on ";",
 * with the first part as id and the second, if any, as name.
 */
fun PersonalizationTicket.toExternalMyTicket(): ExternalMyTicket {
    val relationAreas = arrayListOf<RelationArea>()
    // find takes only the first property with this key, and a value without ";" gives a zone whose
    // name is null.
    ticketProperties.find { ticket -> ticket.key == "originZone" }?.value?.split(";")?.let {
        relationAreas.add(RelationArea(it.first(), it.getOrNull(1)))
    }
    // Via zones are ordered by their key compared as strings, so "viaZone10" sorts before
    // "viaZone2".
    ticketProperties.filter { ticket -> ticket.key?.startsWith("viaZone") == true }.sortedBy { ticket -> ticket.key }
        .forEach {
            it.value?.split(";")?.let { area ->
                relationAreas.add(RelationArea(area.first(), area.getOrNull(1)))
            }
        }
    ticketProperties.find { ticket -> ticket.key == "targetZone" }?.value?.split(";")?.let {
        relationAreas.add(RelationArea(it.first(), it.getOrNull(1)))
    }

    // zones is null rather than an empty list when no zone property was found. orderStatus and
    // paymentMethod are always -1 for these tickets.
    return ExternalMyTicket(
        userId = this.userId.toString(),
        ticketId = this.id?.toString() ?: "",
        created = this.created?.let { at -> ISO8601Formatter.format(at) } ?: "",
        tariff = this.tariff ?: "",
        priceLevel = this.priceLevel ?: "",
        areaNumber = this.areaNumber ?: "",
        externalTicketId = this.key ?: "",
        ticketName = this.name ?: "",
        validFrom = this.validFrom?.let { at -> ISO8601Formatter.format(at) } ?: "",
        validTo = this.validUntil?.let { at -> ISO8601Formatter.format(at) } ?: "",
        zones = if (relationAreas.isEmpty()) null else relationAreas,
        orderStatus = -1,
        paymentMethod = -1,
    )
}

/**
 * A null detail gives a Price with total 0.0. The currency is passed only when set, so otherwise
 * Price's own default applies.
 */
val TicketDetail?.price: Price
    get() {
        return if (this == null) {
            Price(total = 0.0)
        } else {
            if (this.currency != null) {
                Price(total = this.priceBrutto, currency = this.currency)
            } else {
                Price(total = this.priceBrutto)
            }
        }
    }
