/*
 * Data class holding one ticket's display and check data: ids, drawable and raw resource ids,
 * texts, a validity window, a hold-off Duration, the security provider key and Aztec code. The
 * trailing fields default to null, so callers may omit them.
 */
package de.rendavia.mobility.ticket.api

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import java.time.Duration
import java.time.Instant

/**
 * As a data class, equals and copy cover all twenty-two constructor properties.
 */
data class Ticket(
    val ticketId: String,
    val orderId: String?,
    @DrawableRes val logoLeft: Int?,
    @DrawableRes val logoRight: Int?,
    val title: String,
    val providerName: String?,
    val details: CharSequence?,
    val ticketHolder: String?,
    val conditionInfo: String?,
    val validityStart: Instant,
    val validityEnd: Instant,
    val validityShortInfo: String?,
    val timeOfPurchase: Instant?,
    val holdOffDuration: Duration,
    val priceText: CharSequence?,
    val securityProviderKey: TicketSecurityProviderKey,
    val aztecCode: AztecCode,
    val bandedRowText: CharSequence? = null,
    val inspection: InspectionData? = null,
    val securityImage: SecurityImage? = null,
    @RawRes val animatedLogo: Int? = null,
    val topBar: TopBarConfig? = null,
)
