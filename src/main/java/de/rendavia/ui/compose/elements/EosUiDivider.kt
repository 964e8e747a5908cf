/*
 * Draws a labelled horizontal rule: a Row as wide as the caller's modifier allows, with a thin
 * grey line on each side of the label. Both lines share the leftover width equally, which is what
 * keeps the label centred.
 */
package de.rendavia.ui.compose.elements

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import de.rendavia.ui.compose.theme.EosUiPreviewTheme
import de.rendavia.ui.compose.theme.EosUiTheme

/**
 * A horizontal divider with a centered label, useful for separating content sections.
 *
 * The divider fills all available width,
 * so we recommend applying a padding to the [EosUiDivider] itself.
 */
@Composable
public fun EosUiDivider(
    text: String,
    modifier: Modifier = Modifier,
) {
    // fillMaxWidth comes after the caller's modifier, so a width or padding the caller sets limits
    // the row instead of being overridden.
    Row(
        modifier = modifier
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(space = 14.dp),
    ) {
        // The equal 1f weights on both lines split what remains after the text and the two 14dp
        // gaps; changing one weight moves the label off centre.
        Divider(
            modifier = Modifier
                .weight(weight = 1f),
            thickness = 1.dp,
            color = EosUiTheme.colors.eosUiColorGrey200,
        )

        // The label has no weight, so the Row measures it first at its natural width; a long label
        // leaves less room for the lines, down to none.
        Text(
            text = text,
            color = EosUiTheme.colors.eosUiColorGrey600,
            style = EosUiTheme.typography.title3,
        )

        Divider(
            modifier = Modifier
                .weight(weight = 1f),
            thickness = 1.dp,
            color = EosUiTheme.colors.eosUiColorGrey200,
        )
    }
}

/**
 * The second divider shows the width cap: 180dp minus 10dp padding on each side leaves a 160dp
 * row, and the two lines split that minus the text and 28dp of gaps.
 */
@Preview
@Composable
private fun EosUiDividerPreview() {
    EosUiPreviewTheme {
        Column {
            EosUiDivider(
                text = "O",
                modifier = Modifier
                    .padding(10.dp),
            )

            EosUiDivider(
                text = "O",
                modifier = Modifier
                    .width(width = 180.dp)
                    .padding(10.dp),
            )
        }
    }
}
