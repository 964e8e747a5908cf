/*
 * Draws a full-width row with a text centered between two horizontal divider lines.
 */
package app.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors
import app.theme.LocalUiColors

@Composable
fun showLabel(text: String, modifier: Modifier = Modifier) {
    // Both dividers have weight 1, so they share the width left after the text and the two 14dp
    // gaps equally. This keeps the text centered, and a text that takes all the width leaves the
    // dividers with none.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Divider(
            modifier = Modifier.weight(1.0f),
            thickness = 1.dp,
            color = LocalUiColors.current.divider()
        )
        // The text color comes from LocalUiColors and the style from LocalAppColors, the same
        // sources the dividers use for their color.
        Text(
            text = text,
            color = LocalUiColors.current.text(),
            style = LocalAppColors.current.defaultTextStyle
        )
        Divider(
            modifier = Modifier.weight(1.0f),
            thickness = 1.dp,
            color = LocalUiColors.current.divider()
        )
    }
}
