/*
 * Draws a circular avatar: a Box with a circle-shaped background, at least 40 by 40 dp, that
 * centers whatever the caller passes as content. The default colors come from the theme's avatar
 * tokens through toColor, and callers may override either one. The content color and the title4
 * text style are provided as composition locals around content, so a Text or Icon inside picks
 * them up without its own arguments. The previews show text, an icon, a badge dot and custom
 * colors.
 */
package de.rendavia.ui.compose.elements

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import de.rendavia.ui.compose.theme.EosUiPreviewTheme
import de.rendavia.ui.compose.theme.EosUiTheme
import de.rendavia.ui.compose.theme.toColor

@Composable
public fun EosUiAvatar(
    modifier: Modifier = Modifier,
    containerColor: Color = EosUiTheme.tokens.avatar.containerColor.toColor(),
    contentColor: Color = EosUiTheme.tokens.avatar.contentColor.toColor(),
    content: @Composable BoxScope.() -> Unit,
) {
    // defaultMinSize applies only where incoming constraints set no minimum, so a size in the
    // caller's modifier wins. On non-square bounds, CircleShape draws a pill rather than a circle.
    Box(
        modifier = modifier
            .background(containerColor, CircleShape)
            .defaultMinSize(40.dp, 40.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Icon tints with LocalContentColor by default, and Text falls back to it when neither its
        // color nor the style sets one.
        CompositionLocalProvider(
            LocalContentColor provides contentColor,
        ) {
            // The style is merged into the current text style, not substituted for it.
            ProvideTextStyle(EosUiTheme.typography.title4) {
                content()
            }
        }
    }
}

@Preview
@Composable
private fun EosUiAvatarTextPreview() {
    EosUiPreviewTheme {
        EosUiAvatar {
            Text("AB")
        }
    }
}

@Preview
@Composable
private fun EosUiAvatarIconPreview() {
    EosUiPreviewTheme {
        EosUiAvatar {
            Icon(Icons.Filled.Person, contentDescription = null)
        }
    }
}

@Preview
@Composable
private fun EosUiAvatarBadgePreview() {
    EosUiPreviewTheme {
        EosUiAvatar {
            Text("AB")
            // BoxScope lets this dot sit in the top-end corner over the centered text.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(8.dp)
                    .background(Color.Red, CircleShape),
            )
        }
    }
}

@Preview
@Composable
private fun EosUiAvatarPreviewColor() {
    EosUiPreviewTheme {
        EosUiAvatar(
            containerColor = Color.Blue,
            contentColor = Color.White,
        ) {
            Text("AB")
        }
    }
}
