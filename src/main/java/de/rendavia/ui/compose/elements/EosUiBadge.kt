/*
 * Composable tag that shows a short text in the theme's on-warning colour on a rounded
 * warning-container background.
 */
package de.rendavia.ui.compose.elements

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.rendavia.ui.compose.theme.EosUiTheme

/**
 * A short text on a rounded warning-coloured tag, e.g. to mark a ticket that runs out soon.
 */
@Composable
public fun EosUiBadge(
    text: String,
    modifier: Modifier = Modifier,
) {
    // The background is applied before the padding, so the colour also fills the 8dp horizontal
    // and 2dp vertical padding; with the order reversed the padding would stay uncoloured.
    Text(
        text = text,
        modifier = modifier
            .background(
                color = EosUiTheme.colors.eosUiColorWarningContainer,
                shape = RoundedCornerShape(4.dp),
            )
            .padding(horizontal = 8.dp, vertical = 2.dp),
        color = EosUiTheme.colors.eosUiColorOnWarningContainer,
        style = EosUiTheme.typography.caption1,
    )
}
