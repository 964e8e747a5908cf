/*
 * Holds the color-scheme keys for a user card; its avatar defaults reuse the card's two keys
 * swapped, and copy() can override any of them.
 */
package de.rendavia.ui.compose.theme.tokens

import androidx.compose.runtime.Immutable
import de.rendavia.ui.compose.theme.EosUiColorSchemeKeyToken

/**
 * By default the avatar's container is the card's content color and vice versa, so it contrasts
 * with the card.
 */
@Immutable
data class EosUiUserCardTokens(
    val containerColor: EosUiColorSchemeKeyToken = EosUiColorSchemeKeyToken.EosUiColorSecondary,
    val contentColor: EosUiColorSchemeKeyToken = EosUiColorSchemeKeyToken.EosUiColorOnSecondary,
    val avatarContainerColor: EosUiColorSchemeKeyToken = EosUiColorSchemeKeyToken.EosUiColorOnSecondary,
    val avatarContentColor: EosUiColorSchemeKeyToken = EosUiColorSchemeKeyToken.EosUiColorSecondary,
)
