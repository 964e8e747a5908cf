/*
 * Bundles six read-only colors for a ticket: container and content, avatar container and content,
 * and progress track and indicator. The internal constructor limits creation to this module.
 */
package de.rendavia.ui.compose.elements

import androidx.compose.ui.graphics.Color

class EosUiTicketColors internal constructor(
    containerColor: Color,
    contentColor: Color,
    avatarContainerColor: Color,
    avatarContentColor: Color,
    progressTrackColor: Color,
    progressIndicatorColor: Color
) {
    val containerColor: Color = containerColor
    val contentColor: Color = contentColor
    val avatarContainerColor: Color = avatarContainerColor
    val avatarContentColor: Color = avatarContentColor
    val progressTrackColor: Color = progressTrackColor
    val progressIndicatorColor: Color = progressIndicatorColor
}
