/*
 * Holds a gradient's colors and direction. It can sit in a row as a weighted, padded element or
 * serve as the row's background.
 */
package de.rendavia.mobility.ticket.ui.header

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import de.rendavia.mobility.ticket.api.GradientElement.Direction

data class GradientUi(
    val colors: List<Color>,
    val direction: Direction,
    override val rowWeight: Int = 1,
    override val padding: PaddingValues = PaddingValues(),
) : HeaderElement,
    HeaderBackgroundElement
