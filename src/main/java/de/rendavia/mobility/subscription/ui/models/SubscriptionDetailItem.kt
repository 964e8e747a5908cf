/*
 * Groups the data for one subscription's detail view by its id: the card item, optional product,
 * personalization and payment items, and optional price and cancellation texts.
 */
package de.rendavia.mobility.subscription.ui.models

import de.rendavia.mobility.core.ui.DisplayableText

data class SubscriptionDetailItem(
    val subscriptionId: Long,
    val cardItem: SubscriptionDetailCardItem,
    val productItem: ProductItem?,
    val personalizationItem: PersonalizationItem?,
    val paymentItem: PaymentItem?,
    val priceText: String?,
    val cancellationInfo: DisplayableText?,
    val isCancellable: Boolean,
)
