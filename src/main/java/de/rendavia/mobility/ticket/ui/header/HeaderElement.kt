/*
 * Layout data shared by every header element: row weight and padding.
 */
package de.rendavia.mobility.ticket.ui.header

import androidx.compose.foundation.layout.PaddingValues

sealed interface HeaderElement {
    val rowWeight: Int
    val padding: PaddingValues
}
