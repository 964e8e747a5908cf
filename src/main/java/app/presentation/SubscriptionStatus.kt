/*
 * Represents a subscription's lifecycle as one of three states: active, cancelled or past, each
 * with its own dates.
 */
package app.presentation

import java.time.OffsetDateTime

sealed class SubscriptionStatus {
    data class Active(
        val nextInvoiceDate: OffsetDateTime?,
        val cancellationUntilDate: OffsetDateTime,
        val isCancellable: Boolean,
    ) : SubscriptionStatus()
    data class Cancelled(
        val nextInvoiceDate: OffsetDateTime?,
        val cancelledToDate: OffsetDateTime,
    ) : SubscriptionStatus()
    /**
     * A past subscription keeps only the date it was cancelled, with no invoice date.
     */
    data class Past(val cancelledAtDate: OffsetDateTime) : SubscriptionStatus()
}
