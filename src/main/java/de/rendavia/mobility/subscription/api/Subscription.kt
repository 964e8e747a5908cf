/*
 * Data for one subscription: id, status, display name and image, a priceLong string beside a
 * structured Price, and a nullable personalization and payment method.
 */
package de.rendavia.mobility.subscription.api

import de.rendavia.mobility.core.ui.DisplayableImage
import de.rendavia.mobility.core.ui.DisplayableText

data class Subscription(
    val id: Long,
    val status: SubscriptionStatus,
    val name: DisplayableText,
    val image: DisplayableImage,
    val priceLong: String,
    val price: Price,
    val personalization: Personalization?,
    val paymentMethod: SubscriptionPaymentMethod?
)
