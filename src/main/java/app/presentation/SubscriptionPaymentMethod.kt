/*
 * Describes how a payment method is shown: an image, a headline and an optional status subtitle.
 */
package app.presentation

import app.ui.error.LiteralText
import app.ui.error.DisplayableImage

data class SubscriptionPaymentMethod(
    val image: DisplayableImage,
    val headline: LiteralText,
    val subtitle: SubscriptionStatus? = null
)
