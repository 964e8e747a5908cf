/*
 * Progress bar color key, with only a content color, Primary by default.
 */
package cache

import app.theme.EosUiColor
import app.theme.EosUiColorKey

data class EosUiProgressBarTokens(
    val contentColor: EosUiColorKey = EosUiColor.EosUiColorPrimary,
)
