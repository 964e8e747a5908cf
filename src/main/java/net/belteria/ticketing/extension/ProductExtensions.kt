/*
 * Extension functions on Product: one finds a ProductOption by key through several option lists in
 * a fixed order of priority, the other builds a PersonalizationTicket from the product's main
 * ticket detail and falls back to product-level fields where that detail is missing.
 */
package net.belteria.ticketing.extension

import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601Formatter
import net.belteria.ticketing.Product
import net.belteria.ticketing.ProductOption
import net.belteria.ticketing.data.personalization.PersonalizationTicket

/**
 * Searches for a specific option in a product.
 * First search in the configurable options, then in the selected child, then in the parent.
 * A subType is only defined for very specific purposes.
 */
internal fun Product.searchForProductOption(optionKey: String, subType: String? = null): ProductOption? {
    // Key and subType match ignoring case, and a null subType matches any subType; the first hit
    // wins, and null comes back only when all five lists miss.
    return configurableOptions.find { it.optionKey.equals(optionKey, true) &&
            (subType == null || it.optionSubType.equals(subType, true))}
        ?: selectedChild?.customRequiredOptions?.find { it.optionKey.equals(optionKey, true) &&
            (subType == null || it.optionSubType.equals(subType, true)) }
        ?: selectedChild?.customOptionalOptions?.find { it.optionKey.equals(optionKey, true) &&
            (subType == null || it.optionSubType.equals(subType, true)) }
        ?: customRequiredOptions.find { it.optionKey.equals(optionKey, true) &&
            (subType == null || it.optionSubType.equals(subType, true))}
        ?: customOptionalOptions.find { it.optionKey.equals(optionKey, true) &&
            (subType == null || it.optionSubType.equals(subType, true)) }
}

internal fun Product.toPersonalizationTicket(
    userId: Long,
    usage: Int
    ) : PersonalizationTicket {
    val ticketDetail = mainTicketDetail

    // Tariff comes from the ticket detail's net, else the product tariff, else an empty string.
    val net = ticketDetail?.net ?: tariff ?: ""
    val shortName = ticketDetail?.name ?: name
    // With usage 0, price level, area number, both zone fields and both validity dates stay empty
    // or null whatever the product holds.
    val mpName = if(usage == 0) "" else ticketDetail?.priceLevel ?: ""
    val objId = ticketDetail?.id ?: efaId
    val sourceId = (if(usage == 0) null else activeChildProduct?.areaNumber) ?: ""
    val created = DateTime()
    // Missing or empty date strings become null instead of reaching the parser.
    val validFrom = (if(usage == 0) null else ticketDetail?.validFrom)
        .takeUnless { it.isNullOrEmpty() }?.let { ISO8601Formatter.parse(it) }
    val validTo = (if (usage == 0) null else ticketDetail?.validTo)
        .takeUnless { it.isNullOrEmpty() }?.let { ISO8601Formatter.parse(it) }
    // The zone name and zone key both repeat the child product's area number.
    val note1 = (if(usage == 0) null else activeChildProduct?.areaNumber) ?: ""
    val note2 = (if(usage == 0) null else activeChildProduct?.areaNumber) ?: ""

    return PersonalizationTicket(
        userId = userId,
        name = shortName,
        key = objId,
        priceLevel = mpName,
        areaNumber = sourceId,
        zoneName = note1,
        zoneKey = note2,
        validUntil = validTo,
        validFrom = validFrom,
        created = created,
        tariff = net,
        usage = usage,
    )
}
