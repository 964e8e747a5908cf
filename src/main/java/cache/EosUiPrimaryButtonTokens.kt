/*
 * Primary button color keys: a Primary container with OnPrimary content by default.
 */
package cache

import app.theme.EosUiColor
import app.theme.EosUiColorKey

data class EosUiPrimaryButtonTokens(
    val containerColor: EosUiColorKey = EosUiColor.EosUiColorPrimary,
    val contentColor: EosUiColorKey = EosUiColor.EosUiColorOnPrimary,
)
