/*
 * Holds the Compose-ready styling that SimpleTextComposable applies to one text element.
 */
package de.rendavia.mobility.ticket.ui.header

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit

import de.rendavia.mobility.ticket.api.TextProperties

/**
 * Fading and border keep the API types, while the rest are Compose units.
 */
data class TextPropertiesUi(
    val color: Color,
    val size: TextUnit,
    val bold: Boolean,
    val italic: Boolean,
    val alignment: TextAlign,
    val fading: TextProperties.Fading,
    val border: TextProperties.Border,
)
