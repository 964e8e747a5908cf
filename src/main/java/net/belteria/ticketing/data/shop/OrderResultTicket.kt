/*
 * Derives time-based information for a serialized order ticket: its validity state relative to
 * now, and an end timestamp computed from its validity model. Both extension functions read fields
 * of the OrderResultTicket data class and parse or format timestamps through ISO8601Formatter. The
 * validTo calculation returns an ISO-8601 string, or null whenever the model, period or expiry
 * list is missing or unsupported. It logs an error for unknown periods, Week, Month and non-Any
 * expiry entries.
 */
package net.belteria.ticketing.data.shop

import net.belteria.common.logger.Logging
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601Formatter
import net.belteria.ticketing.extension.add
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A start strictly after now is FUTURE, and a start strictly before now with an end strictly after
 * now is ACTIVE. Everything else, including a start exactly equal to now or an end already
 * reached, is HISTORIC: from 10:00 to 11:00, checking at 10:30 gives ACTIVE and checking at 11:00
 * gives HISTORIC.
 */
fun OrderResultTicket.getValidityState(): MyTicketValidityState {

    val now = DateTime()
    // The non-null assertions throw when the field is null or the formatter returns null for it,
    // so callers need a ticket with both timestamps set.
    val validFrom = ISO8601Formatter.parse(this.validFrom!!)!!
    val validTo = ISO8601Formatter.parse(this.validTo!!)!!

    return when {
        validFrom > now -> MyTicketValidityState.FUTURE
        validFrom < now && validTo > now -> MyTicketValidityState.ACTIVE
        else -> MyTicketValidityState.HISTORIC
    }

}

/** Calculate validTo for given validFrom and validity model. Currently only these ValidityModel are supported:
 *    - Period: Minutes
 *    - Period: Day; ExpiryList of type = Any
 *    - Period: SevenDays; ExpiryList of type = Any
 *  Other periods and expiry entries with a weekday other than Any return null.
 */
fun OrderResultTicket.calculateValidToFromValidityModel(validFrom: DateTime, timeZone: String): String? {
    // A ticket without a validity model yields null without logging.
    val validityModel = validityModel ?: return null
    if (validityModel.period == ValidityModelPeriod.Unknown) {
        Logging.logger(OrderResultTicket::class.simpleName).error { "Unknown value ${validityModel.period.name} for ValidityModelPeriod. Cannot calculate validTo" }
        return null
    }
    // Minutes, Week and Month leave the function inside their branches, so result is non-null only
    // for Day and SevenDays; any other period yields null unlogged.
    var result: DateTime? = when (validityModel.period) {
        // Minute validity counts from the exact validFrom instant and skips the expiry list
        // entirely.
        ValidityModelPeriod.Minutes -> return ISO8601Formatter.format(validFrom.add(minutes = validityModel.minutes))
        // Rebuilt from validFrom's year, month and day in the given timeZone, with no time of day
        // passed, then moved on one day; SevenDays does the same with seven days.
        ValidityModelPeriod.Day -> DateTime(
                year = validFrom.year,
                month = validFrom.month,
                day = validFrom.day,
                timeZoneId = timeZone
        ).add(days = 1)
        ValidityModelPeriod.SevenDays -> DateTime(
                year = validFrom.year,
                month = validFrom.month,
                day = validFrom.day,
                timeZoneId = timeZone
        ).add(days = 7)
        ValidityModelPeriod.Week -> {
            Logging.logger(OrderResultTicket::class.simpleName).error { "Unsupported value ${validityModel.period.name} for ValidityModelPeriod. Cannot calculate validTo" }
            return null
        }
        ValidityModelPeriod.Month -> {
            Logging.logger(OrderResultTicket::class.simpleName).error { "Unsupported value ${validityModel.period.name} for ValidityModelPeriod. Cannot calculate validTo" }
            return null
        }
        else -> null
    }
    result?.run {
        // Any entry whose weekday is not Any makes the whole calculation return null, even if an
        // Any entry is also present.
        validityModel.expiryList.firstOrNull { it.weekDay != ValidityModelExpiry.Any }?.run {
            Logging.logger(OrderResultTicket::class.simpleName).error { "Unknown/Unsupported value ${weekDay.name} for ValidityModelExpiry. Cannot calculate validTo" }
            return null
        }
        // Only the first Any entry counts, and an empty list leaves the date unchanged. For
        // example, a Day ticket from the 5th with expiryMinutes 180 ends 180 minutes after the
        // date built for the 6th.
        validityModel.expiryList.firstOrNull { it.weekDay == ValidityModelExpiry.Any }?.let {
            result = result!!.add(minutes = it.expiryMinutes)
        }
    }
    return result?.run {
        ISO8601Formatter.format(this)
    }
}

/**
 * Properties map to PascalCase JSON keys. Absent keys take the defaults shown, and an explicit
 * null stays null; both quota fields default to -1.
 */
@Serializable
data class OrderResultTicket(
    @SerialName("Id")
    val id: Long,
    @SerialName("TicketId")
    val ticketId: String? = "",
    @SerialName("TicketName")
    val ticketName: String? = "",
    @SerialName("Refunded")
    val refunded: Boolean? = false,
    @SerialName("Price")
    val price: Double? = 0.0,
    @SerialName("Refund")
    val refund: Double? = 0.0,
    @SerialName("ValidFrom")
    val validFrom: String? = "",
    @SerialName("ValidTo")
    val validTo: String? = "",
    @SerialName("AllowedQuota")
    val allowedQuota: Int? = -1,
    @SerialName("UsedQuota")
    val usedQuota: Int? = -1,
    @SerialName("PriceLevel")
    val priceLevel: String? = "",
    @SerialName("TicketType")
    val ticketType: TicketType? = null,
    @SerialName("AboSubType")
    val aboSubType: AboSubType? = null,
    @SerialName("TicketClass")
    val ticketClass: String? = "",
    @SerialName("EavCode")
    val eavCode: String? = "",
    @SerialName("Tariff")
    val tariff: String? = "",
    @SerialName("Details")
    val details: List<OrderResultTicketDetail>? = listOf(),
    @SerialName("ProductNumber")
    val productNumber: String? = "",
    @SerialName("Canceled")
    val canceled: Boolean? = false,
    @SerialName("AuthorizationNumber")
    val authorizationNumber: String? = "",
    @SerialName("ActivationFrom")
    val activationFrom: String? = null,
    @SerialName("ActivationUntil")
    val activationUntil: String? = null,
    @SerialName("ValidityModel")
    val validityModel: ValidityModel? = null,
)
