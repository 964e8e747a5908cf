/*
 * Header element carrying image data, with a row weight defaulting to 1 and no padding by default.
 */
package de.rendavia.mobility.ticket.ui.header

import androidx.compose.foundation.layout.PaddingValues

import de.rendavia.mobility.ticket.api.ImageData

data class AccelerometerImageUi(
    val image: ImageData,
    override val rowWeight: Int = 1,
    override val padding: PaddingValues = PaddingValues(),
) : HeaderElement
