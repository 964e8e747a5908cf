/*
 * Gathers everything known about one subscription: its id, status, name, image, pricing and
 * optional extras.
 */
package app.presentation

import app.ui.error.LiteralText
import app.ui.error.RemoteDisplayableImage

data class Subscription(
    val id: Long,
    val status: SubscriptionStatus,
    val name: LiteralText,
    val image: RemoteDisplayableImage,
    val priceLong: String,
    val price: Price,
    val personalization: Personalization?,
    val paymentMethod: SubscriptionPaymentMethod?
)
