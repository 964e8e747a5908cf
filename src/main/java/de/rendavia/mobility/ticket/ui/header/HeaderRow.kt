/*
 * A header row with a fixed height, its elements and an optional background.
 */
package de.rendavia.mobility.ticket.ui.header

import androidx.compose.ui.unit.Dp

data class HeaderRow(val height: Dp, val elements: List<HeaderElement>, val background: HeaderBackgroundElement? = null)
