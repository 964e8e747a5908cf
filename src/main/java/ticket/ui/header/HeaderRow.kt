/*
 * One header row: fixed height, elements and optional background.
 */
package ticket.ui.header

import androidx.compose.ui.unit.Dp

data class HeaderRow(
    val height: Dp,
    val elements: List<RowStyle>,
    val background: Backdrop?)
