/*
 * Holds one subscription's list card: a headline, an image and the id, plus an optional subtitle
 * and info text.
 */
package de.rendavia.mobility.subscription.ui.models

import de.rendavia.mobility.core.ui.DisplayableImage
import de.rendavia.mobility.core.ui.DisplayableText

data class SubscriptionListCardItem(
    val headline: DisplayableText,
    val subtitle: DisplayableText?,
    val image: DisplayableImage,
    val subscriptionId: Long,
    val info: DisplayableText?,
)
