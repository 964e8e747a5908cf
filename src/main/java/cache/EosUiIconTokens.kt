/*
 * Icon color keys, defaulting to a Primary100 container with Primary content.
 */
package cache

import app.theme.EosUiColor
import app.theme.EosUiColorKey

data class EosUiIconTokens(
    val containerColor: EosUiColorKey = EosUiColor.EosUiColorPrimary100,
    val contentColor: EosUiColorKey = EosUiColor.EosUiColorPrimary,
)
