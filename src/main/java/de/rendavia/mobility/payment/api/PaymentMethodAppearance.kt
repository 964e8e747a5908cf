/*
 * Display data for a payment entry: drawable resource id, headline, subtitle and preference label
 * ids, which default to empty.
 */
package de.rendavia.mobility.payment.api

import androidx.annotation.DrawableRes
import de.rendavia.mobility.core.ui.DisplayableText

data class PaymentMethodAppearance(
    @get:DrawableRes
       val image: Int,
    val headline: DisplayableText,
    val subtitle: String,
    val preferenceLabels: List<Int> = emptyList(),
)
