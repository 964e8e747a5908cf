/*
 * Renders a status message as a rounded, tinted bar with a leading icon and a line of text. The
 * four public variants (error, warning, success and info) only pick an icon and a pair of theme
 * colors, then pass the text and modifier to one private layout. The content color tints the icon
 * and colors the text, so the two always match. A preview shows all four variants with short and
 * long text.
 */
package de.rendavia.ui.compose.elements

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import de.rendavia.ui.compose.R
import de.rendavia.ui.compose.theme.EosUiPreviewTheme
import de.rendavia.ui.compose.theme.EosUiTheme

@Composable
private fun EosUiMessageBox(
    text: String,
    @DrawableRes icon: Int,
    containerColor: Color,
    contentColor: Color,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, so any size or margin it sets lies outside the colored
    // shape. Background is applied before padding, so the 12dp and 16dp padding sits inside the
    // colored area.
    Row(
        modifier
            .background(containerColor, shape = RoundedCornerShape(4.dp))
            .padding(horizontal = 12.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With a null contentDescription, accessibility services skip the icon and read only the
        // text.
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = contentColor,
        )
        // The Row measures the icon first, so the text wraps within the width left after the 20dp
        // icon and the 16dp gap.
        Text(
            text = text,
            color = contentColor,
            style = EosUiTheme.typography.title3,
        )
    }
}

@Composable
fun EosUiMessageBoxError(text: String, modifier: Modifier = Modifier) {
    EosUiMessageBox(
        text = text,
        icon = R.drawable.eos_ui_ic_error_fill,
        containerColor = EosUiTheme.colors.eosUiColorErrorContainer,
        contentColor = EosUiTheme.colors.eosUiColorOnErrorContainer,
        modifier = modifier,
    )
}

@Composable
fun EosUiMessageBoxWarning(text: String, modifier: Modifier = Modifier) {
    // This uses the same drawable as EosUiMessageBoxInfo, so only the colors tell a warning from
    // an info box.
    EosUiMessageBox(
        text = text,
        icon = R.drawable.eos_ui_ic_info_fill,
        containerColor = EosUiTheme.colors.eosUiColorWarningContainer,
        contentColor = EosUiTheme.colors.eosUiColorOnWarningContainer,
        modifier = modifier,
    )
}

@Composable
fun EosUiMessageBoxSuccess(text: String, modifier: Modifier = Modifier) {
    EosUiMessageBox(
        text = text,
        icon = R.drawable.eos_ui_ic_checkmark_fill,
        containerColor = EosUiTheme.colors.eosUiColorSuccessContainer,
        contentColor = EosUiTheme.colors.eosUiColorOnSuccessContainer,
        modifier = modifier,
    )
}

@Composable
fun EosUiMessageBoxInfo(text: String, modifier: Modifier = Modifier) {
    // Unlike the other variants, this takes two grey tones instead of a container and on-container
    // pair.
    EosUiMessageBox(
        text = text,
        icon = R.drawable.eos_ui_ic_info_fill,
        containerColor = EosUiTheme.colors.eosUiColorGrey100,
        contentColor = EosUiTheme.colors.eosUiColorGrey600,
        modifier = modifier,
    )
}

@Preview
@Composable
private fun EosUiMessageBoxPreview() {
    EosUiPreviewTheme {
        // Each lambda wraps one variant, so the loops below can give the same text to all four.
        val list = listOf<@Composable (String, Modifier) -> Unit>({ text: String, modifier: Modifier ->
            EosUiMessageBoxError(text, modifier)
        }, { text: String, modifier: Modifier ->
            EosUiMessageBoxWarning(text, modifier)
        }, { text: String, modifier: Modifier ->
            EosUiMessageBoxSuccess(text, modifier)
        }, { text: String, modifier: Modifier ->
            EosUiMessageBoxInfo(text, modifier)
        })


        Column {
            list.forEach { item ->
                item("Message with short text", Modifier)
            }
            // The second pass repeats all four with long text to show wrapping. The Column adds no
            // spacing, so the boxes touch.
            list.forEach { item ->
                item(
                    "Message with very long string to demonstrate how it looks like",
                    Modifier,
                )
            }
        }
    }
}
