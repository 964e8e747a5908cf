/*
 * Turns shop order results into the app's ticket models, and turns zone properties of
 * personalization tickets into external tickets. mapReservations goes through each order's
 * tickets, drops storno and voucher entries, and makes one of three shapes from each remaining
 * ticket: a credit ticket followed by its legs, a single leg, or a multi-detail ticket that wraps
 * its legs. mapLeg builds every leg from the order, the ticket and an optional detail, and detail
 * values win over ticket values. mapOffset makes a Price from a ticket detail, and mapZoneInfo
 * builds an ordered zone relation list. The functions share no state, and each call builds new
 * lists.
 */
package app.mapper

import app.device.formatIso8601
import app.device.now
import app.ticketing.personalization.PersonalizationTicket
import ticketing.Gender
import ticketing.Passenger
import ticketing.Price
import ticketing.api.Amount
import ticketing.data.RelationArea
import ticketing.data.TicketDetail
import ticketing.shop.AboSubType
import ticketing.shop.CreditMyTicket
import ticketing.shop.ExternalMyTicket
import ticketing.shop.MultiDetailMyTicket
import ticketing.shop.OrderResult
import ticketing.shop.OrderResultTicket
import ticketing.shop.OrderResultTicketDetail
import ticketing.shop.PurchasedMyTicket
import ticketing.shop.ServiceType
import ticketing.shop.Ticket

/**
 * Returns one flat list in input order: orders in list order, and within each order its tickets in
 * their own order.
 */
fun List<OrderResult>.mapReservations(): List<Ticket> {
    if (isEmpty()) return emptyList()
    val mytickets = ArrayList<Ticket>()
    forEach { order ->
        val bookingDate = order.bookingDate
        val orderNumber = order.id
        val productType = order.productType
        val guestPurchase = order.isGuestPurchase
        // A ticket whose ticketType is null passes this filter, because only Voucher is excluded.
        val tickets = order.tickets
            .filter { it.ticketId != "storno" && it.ticketType != ServiceType.Voucher }
            .flatMap { ticket ->
                val res = ArrayList<Ticket>()
                // Precondition: every ticket that passes the filter must carry allowedQuota, or
                // the !! throws a NullPointerException.
                val quota = ticket.allowedQuota!!
                // This ticket-level price is used only for the credit and multi-detail containers;
                // each leg works out its own price in mapLeg.
                var price = ticket.price ?: 0.0
                // A missing usedQuota becomes -1 on the credit ticket.
                var usedQuota = ticket.usedQuota ?: -1
                // Ausnahme: Wenn das Ticket ein EK Ticket ist, muss separat in der Liste angezeigt werden
                if (quota > -1) {
                    // The same leg list goes into the CreditMyTicket and also flat into the
                    // result, so each leg shows up twice: once nested and once on its own.
                    val list = ArrayList<PurchasedMyTicket>()
                    ticket.details?.forEach {
                        list.add(mapLeg(order, ticket, it))
                    }
                    // A quota of 0 also takes this branch, because the test is quota > -1.
                    val ek = CreditMyTicket(
                        quota,
                        usedQuota,
                        list,
                        ticket.ticketName ?: "",
                        ticket.ticketId ?: "",
                        ticket.id.toString(),
                        orderNumber.toString(),
                        bookingDate,
                        ticket.validFrom,
                        ticket.validTo,
                        ticket.priceLevel ?: "",
                        ticket.ticketClass ?: "",
                        price,
                        order.currency,
                        productType ?: "",
                        ticket.tariff ?: "",
                        ticket.productNumber ?: "",
                        ticket.canceled ?: false,
                        ticket.refunded ?: false,
                        ticket.ticketType?.ordinal?.toString() ?: "",
                        ticket.authorizationNumber ?: "",
                        order.orderStatus.ordinal,
                        order.paymentMethod.ordinal,
                        ticket.activationFrom,
                        ticket.activationUntil,
                        ticket.journey,
                        ticket.deviceId,
                        guestPurchase)

                    // The credit ticket comes first and its legs follow it. For example, quota 10
                    // with two details gives three entries: credit, leg, leg.
                    res.add(ek)
                    res.addAll(list)
                } else {
                    val details = ticket.details
                    // Null details, empty details and single-element details all land here. With
                    // null or empty details, mapLeg gets a null detail and falls back to ticket
                    // fields.
                    if ((details?.size ?: 0) <= 1) {
                        // for tickets with at most one detail, create one ticket holding all information
                        val leg = mapLeg(order, ticket, details?.firstOrNull())
                        res.add(leg)
                    } else {
                        // Multi detail ticket.
                        // Split into legs and create MultiDetailTicket with legs
                        val list = details!!.map { mapLeg(order, ticket, it) }
                        // Unlike the credit branch, the legs stay only inside this container.
                        // Three details give one result entry, not four.
                        val company = MultiDetailMyTicket(list,
                            ticket.ticketName ?: "",
                            ticket.ticketId ?: "",
                            ticket.id.toString(),
                            orderNumber.toString(),
                            bookingDate,
                            ticket.validFrom,
                            ticket.validTo,
                            ticket.priceLevel ?: "",
                            ticket.ticketClass ?: "",
                            price,
                            order.currency,
                            productType ?: "",
                            ticket.tariff ?: "",
                            ticket.productNumber ?: "",
                            ticket.canceled ?: false,
                            ticket.refunded ?: false,
                            ticket.ticketType?.ordinal?.toString() ?: "",
                            ticket.authorizationNumber ?: "",
                            order.orderStatus.ordinal,
                            order.paymentMethod.ordinal,
                            ticket.activationFrom,
                            ticket.activationUntil,
                            ticket.journey,
                            ticket.deviceId,
                            guestPurchase
                        )
                        res.add(company)
                    }
                }
                // flatMap joins these per-ticket lists, so one ticket can add one or several
                // entries.
                res
            }
        mytickets.addAll(tickets)
    }
    return mytickets
}

/**
 * Builds one leg. Detail values take precedence over ticket values, and order values come last. A
 * null detail is allowed, and all detail-only fields then fall back to empty strings, empty lists,
 * -1, 0, false or null.
 */
fun mapLeg(order: OrderResult, ticket: OrderResultTicket, detail: OrderResultTicketDetail?): PurchasedMyTicket {
    // This stays null when the detail or its routeAreas is missing, and is replaced by an empty
    // list when the ticket is built.
    val relationArea = detail?.routeAreas?.map { area -> RelationArea(area.id, area.name) }
    // These start from the detail dates, but the CiBo branch below may overwrite them again.
    var validFrom = detail?.validFrom ?: ticket.validFrom
    var validTo = detail?.validTo ?: ticket.validTo
    // Tickets with an activation period or an already used quota are shown without price
    var price = if (ticket.activationFrom != null && ticket.activationUntil != null) {
        // Both activationFrom and activationUntil must be set; if only one is set, the quota check
        // below decides the price.
        0.0
    } else {
        // A null detail gives usedQuota 0 and price null, and the price later becomes 0.0.
        if ((detail?.usedQuota ?: 0) > 0) {
            0.0
        } else {
            detail?.price
        }
    }

    // Case CiBo: UI from and to needs to be overwritten and price too
    val tracking = order.tracking
    // This runs after the price choice above, so it overrides a zeroed price too. Example: order
    // price 12.5 and refund 2.5 give 10.0. The order-level amount is used, so every leg of that
    // order gets it.
    if (order.productType == "CiBo" && tracking != null) {
        if (tracking.departure != null) validFrom = tracking.departure
        if (tracking.arrival != null) validTo = tracking.arrival
        price = (order.price ?: 0.0) - (order.refund ?: 0.0)
    }

    // Fallback: wenn die Autorisierungsnummer am Detail fehlt, aus dem Ticket holen
    var qrCode = detail?.qrCode ?: ""
    // The ticket value is used only when the detail value is null or empty and the ticket's own
    // value is non-empty; otherwise the result stays empty.
    var authorizationNumber = detail?.authorizationNumber ?: ""
    if (authorizationNumber.isEmpty() && !ticket.authorizationNumber.isNullOrEmpty()) {
        authorizationNumber = ticket.authorizationNumber
    }

    // The leading arguments are positional and must follow the constructor's parameter order.
    // detailId becomes the text "null" when detail is missing, because toString is called on a
    // nullable value.
    return PurchasedMyTicket(detail?.origin ?: "",
                                detail?.originName ?: "",
                                detail?.destination,
                                detail?.destinationName,
                                detail?.areaNumber ?: "",
                                detail?.areaName ?: "",
                                detail?.zoneName ?: "",
                                detail?.zoneId ?: "",
                                detail?.targetZoneName ?: "",
                                detail?.targetZoneId ?: "",
                                detail?.holder ?: "",
                                detail?.dateOfBirth ?: "",
                                detail?.gender ?: "",
                                (detail?.holders ?: emptyList()).map {
                                    // Gender is taken from the first character and is
                                    // case-sensitive: 'm' gives MALE and 'f' gives FEMALE. Any
                                    // other character, including 'M', gives DIVERSE. A null or
                                    // empty gender string gives null.
                                    Passenger(
                                        when (it.gender?.firstOrNull()) {
                                            null -> null
                                            'm' -> Gender.MALE
                                            'f' -> Gender.FEMALE
                                            else -> Gender.DIVERSE
                                        },
                                        it.firstName,
                                        it.lastName,
                                        it.dob
                                    )
                                },
                                order.vatRate ?: 0.0,
                                detail?.additionalInfo ?: emptyList(),
                                relationArea ?: emptyList(),
                                ticket.eavCode ?: "",
                                order.ciBoId ?: -1L,
                                order.ciboOrderWindow?.id ?: -1L,
                                tracking,
                                detail?.usedQuota ?: -1,
                                orderNumber = order.orderNumber,
                                redeemedOn = detail?.redeemedOn,
                                validityModel = ticket.validityModel,
                                amount = detail?.ticketOnDeparture?.let { v -> Amount(v.reference, v.journeysBooked, v.cardRequired) },
                                barcodeNameType = detail?.barcodeNameType ?: 0,
                                firstClass = ticket.firstClass,
                                barcode = null,
                                ticketName = detail?.ticketName
                                    ?: ticket.ticketName
                                    ?: "",
                                ticketId = ticket.ticketId ?: "",
                                id = ticket.id.toString(),
                                orderId = order.id.toString(),
                                bookingDate = order.bookingDate,
                                validFrom = validFrom,
                                validTo = validTo,
                                priceLevel = detail?.priceLevel ?: ticket.priceLevel ?: "",
                                ticketClass = ticket.ticketClass ?: "",
                                currency = order.currency,
                                price = price ?: 0.0,
                                qrCode = qrCode,
                                pkpassAvailable = detail?.pkpassAvailable ?: false,
                                productType = order.productType ?: "",
                                detailId = detail?.id.toString(),
                                tariff = ticket.tariff ?: "",
                                productNumber = detail?.productNumber ?: ticket.productNumber ?: "",
                                canceled = ticket.canceled ?: false,
                                refunded = ticket.refunded ?: false,
                                ticketType = ticket.ticketType?.ordinal?.toString() ?: "",
                                authorizationNumber = authorizationNumber,
                                aboSubType = (ticket.aboSubType ?: AboSubType.Unknown).ordinal, // Prüfe hier AboSubType
                                note = "",
                                noteDetails = null,
                                orderStatus = order.orderStatus.ordinal,
                                paymentMethod = order.paymentMethod.ordinal,
                                creditTicket = null,
                                activationFrom = ticket.activationFrom,
                                activationUntil = ticket.activationUntil,
                                validityShort = detail?.validityShort,
                                validityLong = detail?.validityLong,
                                journey = ticket.journey,
                                deviceId = ticket.deviceId,
                                guestPurchase = order.isGuestPurchase
    )
}

/**
 * A missing detail gives Price(0.0). Otherwise the gross price is passed on, with the currency
 * only when the detail has one.
 */
fun mapOffset(detail: TicketDetail?): Price {
    return if (detail == null)
        Price(0.0)
    else {
        // The two-argument constructor is chosen only for a non-null currency; otherwise the
        // one-argument form is used.
        detail.currency?.let { Price(it, detail.priceBrutto) }
            ?: Price(detail.priceBrutto)
    }
}

/**
 * Builds relations in a fixed order: origin zone, then via zones sorted by key, then target zone.
 * Each value is read as "id;name", where the first token is the id and the second, if present, is
 * the name.
 */
fun PersonalizationTicket.mapZoneInfo(): ExternalMyTicket {
    val relations = ArrayList<RelationArea>()
    // find takes the first property with this key, so any later duplicates are ignored.
    val firstZone = ticketProperties.find { it.key == "originZone" }
    // A value without ';' gives one token, so the relation's name is null.
    firstZone?.value?.let { it.split(";").let { tokens -> relations.add(RelationArea(tokens.first(), tokens.getOrNull(1))) } }
    val vias = ticketProperties
        .filter {
            val key = it.key
            // Properties with null keys are left out here, so the comparator below only compares
            // non-null keys.
            key != null && key.startsWith("viaZone") }
        .sortedWith(Comparator { o1, o2 -> compareValues(o1.key, o2.key) })
    if (vias.isNotEmpty()) {
        for (it in vias)
             // Via properties with a null value add nothing.
             it.value?.split(";")?.let { tokens -> relations.add(RelationArea(tokens.first(), tokens.getOrNull(1))) }
    }
    // Like the origin lookup, only the first targetZone property is used.
    val lastZone = ticketProperties.find { it.key == "targetZone" }
    lastZone?.value?.let { it.split(";").let { tokens -> relations.add(RelationArea(tokens.first(), tokens.getOrNull(1))) } }

    // A missing created time becomes an empty string. An empty relation list is passed as null,
    // and missing validFrom or validUntil fall back to now().
    return ExternalMyTicket(
        if (created == null) "" else formatIso8601(created),
        areaNumber ?: "",
        id?.toString() ?: "",
        userId.toString(),
        if (relations.isEmpty()) null else relations,
        name ?: "",
        tariff ?: "",
        now(),
        validFrom ?: now(),
        validUntil ?: now(),
        priceLevel ?: "",
        key ?: "",
        ticketClass ?: ""
    )
}
