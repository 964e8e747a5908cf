/*
 * Holds an empty header element that only takes up row weight and padding.
 */
package de.rendavia.mobility.ticket.ui.header

import androidx.compose.foundation.layout.PaddingValues

data class SpacerUi(
        override val rowWeight: Int = 1,
        override val padding: PaddingValues = PaddingValues(),
) : HeaderElement
