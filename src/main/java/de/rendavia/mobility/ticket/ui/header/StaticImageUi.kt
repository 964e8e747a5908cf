package de.rendavia.mobility.ticket.ui.header

import androidx.compose.foundation.layout.PaddingValues
import de.rendavia.mobility.ticket.api.ImageData

/**
 * UI model for a static image in the ticket header.
 *
 * @property image Image data.
 * @property rowWeight Weight in the row layout.
 * @property padding Padding around the element.
 */
data class StaticImageUi(
        val image: ImageData,
        override val rowWeight: Int = 1,
        override val padding: PaddingValues = PaddingValues(),
) : HeaderElement
