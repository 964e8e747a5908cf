/*
 * Describes a gradient by its colours and direction, usable both as a row element and as a
 * background.
 */
package ticket.ui.header

import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.layout.PaddingValues
import ticket.element.GradientElement.GradientDirection

data class GradientUi(
    val colors: List<Color>,
    val direction: GradientDirection,
    override val rowWeight: Int,
    override val padding: PaddingValues
) : RowStyle, Backdrop
