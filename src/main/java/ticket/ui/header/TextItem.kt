/*
 * Row item that holds one string, its text styling, weight and padding.
 */
package ticket.ui.header

import androidx.compose.foundation.layout.PaddingValues

data class TextUi(
    val text: String,
    val textProperties: TextPropertiesUi,
    override val rowWeight: Int,
    override val padding: PaddingValues,
) : RowStyle
