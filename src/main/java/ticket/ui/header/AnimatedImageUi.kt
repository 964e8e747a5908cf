/*
 * Settings for an animated image row: the image data, which animation runs and how it repeats,
 * plus RowStyle weight and padding.
 */
package ticket.ui.header

import androidx.compose.animation.core.RepeatMode
import androidx.compose.foundation.layout.PaddingValues
import ticket.element.AnimatedImageElement
import ticket.element.ImageData

internal data class AnimatedImageUi(
    val image: ImageData,
    val animationType: AnimatedImageElement.AnimationType,
    val repeatMode: RepeatMode,
    override val rowWeight: Int,
    override val padding: PaddingValues,
) : RowStyle
