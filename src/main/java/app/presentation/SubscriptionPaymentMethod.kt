package app.presentation

import app.ui.error.LiteralText
import app.ui.error.SubscriptionDate

/**
 * Subtitle defaults to null when no status is given.
 */
data class SubscriptionPaymentMethod(
    val image: SubscriptionDate,
    val headline: LiteralText,
    val subtitle: SubscriptionStatus? = null
)
