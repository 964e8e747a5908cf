/*
 * Row item that pairs image data with the row weight and padding RowStyle requires.
 */
package ticket.ui.header

import androidx.compose.foundation.layout.PaddingValues
import ticket.element.ImageData

data class AccelerometerImageUi(
    val image: ImageData,
    override val rowWeight: Int,
    override val padding: PaddingValues
) : RowStyle
