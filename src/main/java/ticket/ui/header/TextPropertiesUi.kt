/*
 * Resolved text styling that drawText reads: color, size, weight, slant, alignment, fading mode
 * and border mode.
 */
package ticket.ui.header

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import ticket.element.TextProperties.TextBorder
import ticket.element.TextProperties.TextFading

data class TextPropertiesUi(
    val color: Color,
    val size: TextUnit,
    val bold: Boolean,
    val italic: Boolean,
    val alignment: TextAlign,
    val fading: TextFading,
    val border: TextBorder,
)
