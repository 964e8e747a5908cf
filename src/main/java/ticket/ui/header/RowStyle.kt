/*
 * Layout values of a header row: its row weight and its padding.
 */
package ticket.ui.header

import androidx.compose.foundation.layout.PaddingValues

interface RowStyle {
    val rowWeight: Int
    val padding: PaddingValues
}
