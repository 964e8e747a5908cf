/*
 * Secondary button color keys; unless given, the border takes whatever content color is passed.
 */
package cache

import app.theme.EosUiColor
import app.theme.EosUiColorKey

data class EosUiSecondaryButtonTokens(
    val contentColor: EosUiColorKey = EosUiColor.EosUiColorPrimary,
    val borderColor: EosUiColorKey = contentColor,
)
