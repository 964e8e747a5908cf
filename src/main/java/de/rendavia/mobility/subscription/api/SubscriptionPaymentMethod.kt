/*
 * Shows a subscription's payment method as an image and headline, plus a subtitle that may be
 * null.
 */
package de.rendavia.mobility.subscription.api

import de.rendavia.mobility.core.ui.DisplayableImage
import de.rendavia.mobility.core.ui.DisplayableText

data class SubscriptionPaymentMethod(
    val image: DisplayableImage,
    val headline: DisplayableText,
    val subtitle: DisplayableText?
)
