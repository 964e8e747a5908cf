/*
 * Payment entry data: image defaults to null, title is required, and subtitle is nullable with no
 * default.
 */
package de.rendavia.mobility.subscription.ui.models

import de.rendavia.mobility.core.ui.DisplayableImage
import de.rendavia.mobility.core.ui.DisplayableText

public data class PaymentItem(
    val image: DisplayableImage? = null,
    val title: DisplayableText,
    val subtitle: DisplayableText?,
)
