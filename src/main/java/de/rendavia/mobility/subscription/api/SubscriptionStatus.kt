/*
 * Lifecycle states of a subscription, each holding only the dates that apply to it.
 */
package de.rendavia.mobility.subscription.api

import java.time.OffsetDateTime

sealed class SubscriptionStatus {

    /**
     * Only Active carries an isCancellable flag, and its nextInvoiceDate may be null.
     */
    data class Active(
        val nextInvoiceDate: OffsetDateTime?,
        val cancellationUntilDate: OffsetDateTime,
        val isCancellable: Boolean
    ) : SubscriptionStatus()

    data class Cancelled(
        val nextInvoiceDate: OffsetDateTime?,
        val cancelledToDate: OffsetDateTime
    ) : SubscriptionStatus()

    data class Past(val cancelledAtDate: OffsetDateTime) : SubscriptionStatus()

}
