/*
 * Row item with no content that only takes weighted space and padding.
 */
package ticket.ui.header

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp

data class SpacerUi(
    override val rowWeight: Int = 1,
    override val padding: PaddingValues = PaddingValues(0.dp),
) : RowStyle
