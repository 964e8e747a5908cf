/*
 * Carries text and its display properties as a header element, with row weight 1 and zero padding
 * by default.
 */
package de.rendavia.mobility.ticket.ui.header

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp

data class TextUi(
    val text: String,
    val textProperties: TextPropertiesUi,
    override val rowWeight: Int = 1,
    override val padding: PaddingValues = PaddingValues(0.dp, 0.dp)
) : HeaderElement
