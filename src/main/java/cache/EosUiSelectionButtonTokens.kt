/*
 * Selection button color keys, by default the same Primary and OnPrimary pair as primary buttons.
 */
package cache

import app.theme.EosUiColor
import app.theme.EosUiColorKey

data class EosUiSelectionButtonTokens(
    val containerColor: EosUiColorKey = EosUiColor.EosUiColorPrimary,
    val contentColor: EosUiColorKey = EosUiColor.EosUiColorOnPrimary,
)
