/*
 * Holds the values for a subscription's detail card. The subtitle, invoice date and cancellation
 * date may be null, and isCancelled is a separate flag from the cancellation date.
 */
package de.rendavia.mobility.subscription.ui.models

import de.rendavia.mobility.core.ui.DisplayableImage
import de.rendavia.mobility.core.ui.DisplayableText

data class SubscriptionDetailCardItem(
    val headline: DisplayableText,
    val subtitle: DisplayableText?,
    val image: DisplayableImage,
    val invoiceDate: DisplayableText?,
    val cancellationDate: DisplayableText?,
    val isCancelled: Boolean,
)
