/*
 * User card color keys; unless given, the avatar swaps the card's colors, its container taking the
 * card's content color.
 */
package cache

import app.theme.EosUiColor
import app.theme.EosUiColorKey

data class EosUiUserCardTokens(
    val containerColor: EosUiColorKey = EosUiColor.EosUiColorSecondary,
    val contentColor: EosUiColorKey = EosUiColor.EosUiColorOnSecondary,
    val avatarContainerColor: EosUiColorKey = contentColor,
    val avatarContentColor: EosUiColorKey = containerColor,
)
