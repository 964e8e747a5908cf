/*
 * Product entry data: the icon Int defaults to null, and endText is a plain nullable string.
 */
package de.rendavia.mobility.subscription.ui.models

import de.rendavia.mobility.core.ui.DisplayableText

public data class ProductItem(
    val icon: Int? = null,
    val title: DisplayableText,
    val endText: String?,
)
