/*
 * Draws a clickable, rounded surface whose look depends on a selected flag, and wraps the caller's
 * content in a padded box that centers it. The flag picks the container color, the content color
 * and the text style. Selected colors come from the selection-button tokens, and unselected colors
 * come from fixed theme colors. The caller owns the selected state and flips it in onClick, since
 * the component keeps no state of its own. The previews show the unselected and selected states,
 * the two stacked, and layouts with an icon.
 */
package de.rendavia.ui.compose.elements

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import de.rendavia.ui.compose.R
import de.rendavia.ui.compose.theme.EosUiPreviewTheme
import de.rendavia.ui.compose.theme.EosUiTheme
import de.rendavia.ui.compose.theme.toColor

/**
 * Single- or Multi-Selection-Button, where a button can either be selected or unselected.
 *
 * Before using this component, review existing components. In many places you probably want to use something else!
 *
 * Only use it if you know that this is the correct one for your task!
 *
 * Importation note:
 * - Don't use imports with `.*`, rather import this Component explicitly.
 * - These imports could be helpful: `de.rendavia.ui.compose.elements.EosUiSelectionButton`
 */
@Composable
public fun EosUiSelectionButton(
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable () -> Unit,
) {
    // A selected button reads its colors from the selection-button tokens, converted with toColor,
    // while an unselected one uses fixed theme colors, so editing the tokens changes only the
    // selected look.
    val containerColor = if (selected) {
        EosUiTheme.tokens.selectionButton.containerColor.toColor()
    } else {
        EosUiTheme.colors.eosUiColorGrey100
    }
    val contentColor = if (selected) {
        EosUiTheme.tokens.selectionButton.contentColor.toColor()
    } else {
        EosUiTheme.colors.eosUiColorFontPrimary
    }

    // This Surface overload takes selected and onClick, so it reports its selection state to
    // accessibility services and handles clicks itself; enabled = false stops onClick from firing.
    // The 64.dp minimum height is chained after the caller's modifier.
    Surface(
        selected = selected,
        modifier = modifier
            .heightIn(min = 64.dp),
        onClick = onClick,
        enabled = enabled,
        shape = RoundedCornerShape(4.dp),
        color = containerColor,
        contentColor = contentColor,
    ) {
        // The padding sits inside the surface, so the clickable area includes it, and
        // contentAlignment centers content that is smaller than the padded area.
        Box(
            modifier = Modifier.padding(
                horizontal = 16.dp,
                vertical = 12.dp,
            ),
            contentAlignment = Alignment.Center,
        ) {
            // The text style also follows the flag, title2 when selected and title3 otherwise, so
            // the text size or weight can shift when the state toggles.
            val textStyle = if (selected) {
                EosUiTheme.typography.title2
            } else {
                EosUiTheme.typography.title3
            }
            // ProvideTextStyle makes this style the default for content, so Text children that
            // pass their own style override it.
            ProvideTextStyle(textStyle) {
                content()
            }
        }
    }
}

/******************************** PREVIEWS **********************************/

@Preview
@Composable
private fun EosUiSelectionButtonPreviewUnselected() {
    EosUiPreviewTheme {
        // With the default enabled = true and an empty onClick, this preview shows only the
        // unselected styling.
        EosUiSelectionButton(
            selected = false,
            onClick = {},
        ) {
            Text(
                text = "Button Text",
            )
        }
    }
}

@Preview
@Composable
private fun EosUiSelectionButtonPreviewSelected() {
    EosUiPreviewTheme {
        EosUiSelectionButton(
            selected = true,
            onClick = {},
        ) {
            Text(
                text = "Button Text",
            )
        }
    }
}

@Preview
@Composable
private fun EosUiSelectionButtonPreviewDouble() {
    EosUiPreviewTheme {
        // The 12.dp spacing puts a selected and an unselected button next to each other so their
        // colors and text styles can be compared.
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            EosUiSelectionButton(
                selected = true,
                onClick = {},
            ) {
                Text(
                    text = "Button Text",
                )
            }
            EosUiSelectionButton(
                selected = false,
                onClick = {},
            ) {
                Text(
                    text = "Button Text",
                )
            }
        }
    }
}

@Preview
@Composable
private fun EosUiSelectionButtonPreviewIcon() {
    EosUiPreviewTheme {
        EosUiSelectionButton(
            selected = false,
            onClick = {},
        ) {
            // Giving the text weight(1f) makes it take the width that is left in the row, so the
            // icon stays after it at the trailing end.
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    modifier = Modifier.weight(1f),
                    text = "Button Text",
                )
                EosUiIcon(
                    iconRes = R.drawable.eos_ui_id_info_24_px,
                )
            }
        }
    }
}

@Preview
@Composable
private fun EosUiSelectionButtonPreviewIconVertical() {
    EosUiPreviewTheme {
        EosUiSelectionButton(
            selected = true,
            onClick = {},
        ) {
            // fillMaxWidth lets the column span the padded box, so CenterHorizontally centers the
            // icon and text across that full width.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                EosUiIcon(
                    iconRes = R.drawable.eos_ui_id_rocket_launch_24_px,
                )
                Text(
                    text = "Button Text",
                )
            }
        }
    }
}
