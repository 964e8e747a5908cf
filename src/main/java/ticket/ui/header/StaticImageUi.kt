/*
 * Row item that holds one image, with its own row weight and padding.
 */
package ticket.ui.header

import androidx.compose.foundation.layout.PaddingValues
import ticket.element.ImageData

data class StaticImageUi(
    val image: ImageData,
    override val rowWeight: Int,
    override val padding: PaddingValues,
) : RowStyle
