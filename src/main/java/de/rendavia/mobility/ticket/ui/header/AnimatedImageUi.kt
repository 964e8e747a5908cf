/*
 * Carries the display data for an animated header image: the image, the API animation type and a
 * Compose repeat mode. It defaults to row weight 1 and empty padding.
 */
package de.rendavia.mobility.ticket.ui.header

import androidx.compose.animation.core.RepeatMode
import androidx.compose.foundation.layout.PaddingValues

import de.rendavia.mobility.ticket.api.AnimatedImageElement
import de.rendavia.mobility.ticket.api.ImageData

internal data class AnimatedImageUi(
    val image: ImageData,
    val animationType: AnimatedImageElement.AnimationType,
    val repeatMode: RepeatMode,
    override val rowWeight: Int = 1,
    override val padding: PaddingValues = PaddingValues(),
) : HeaderElement
