/*
 * Avatar color keys: a Primary100 container by default, with Primary content.
 */
package cache

import app.theme.EosUiColor
import app.theme.EosUiColorKey

data class EosUiAvatarTokens(
    val containerColor: EosUiColorKey = EosUiColor.EosUiColorPrimary100,
    val contentColor: EosUiColorKey = EosUiColor.EosUiColorPrimary,
)
