/*
 * A plain Compose color that works as a header element or a header background, with row weight 1
 * and no padding by default.
 */
package de.rendavia.mobility.ticket.ui.header

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color

public data class ColorUi(
    val color: Color,
    override val rowWeight: Int = 1,
    override val padding: PaddingValues = PaddingValues()
) : HeaderElement, HeaderBackgroundElement
