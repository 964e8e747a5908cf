/*
 * Bundles the display data for one subscription's detail view, keyed by subscriptionId, with a
 * required card and nullable product, personalization and payment sections.
 */
package subscription.items

import app.ui.error.TextResource

data class SubscriptionDetailItem(
    val subscriptionId: Long,
    val cardItem: SubscriptionDetailCardItem,
    val productItem: ProductItem?,
    val personalizationItem: PersonalizationItem?,
    val paymentItem: PaymentItem?,
    val priceText: String?,
    val cancellationInfo: TextResource?,
    val isCancellable: Boolean
)
