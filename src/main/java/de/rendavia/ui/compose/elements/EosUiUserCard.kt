/*
 * Draws a clickable card row with an avatar, a headline over an optional subtitle, and
 * caller-supplied trailing content, coloring each part from the theme's userCard tokens. The
 * avatar and trailing content keep their natural widths while the text column takes what is left.
 */
package de.rendavia.ui.compose.elements

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import de.rendavia.ui.compose.theme.EosUiPreviewTheme
import de.rendavia.ui.compose.theme.EosUiTheme
import de.rendavia.ui.compose.theme.toColor

@Composable
public fun EosUiUserCard(
  headline: String,
  subtitle: String?,
  avatarContent: @Composable BoxScope.() -> Unit,
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  trailingContent: @Composable () -> Unit = {}
) {
  // Clip comes before background so the fill follows the rounded corners, and clickable comes
  // before padding so the whole card, padding included, receives taps and shows the press
  // indication.
  Row(
    modifier = modifier
      .clip(RoundedCornerShape(5.dp))
      .background(EosUiTheme.tokens.userCard.containerColor.toColor())
      .clickable(
        onClick = onClick,
        enabled = enabled
      )
      .padding(start = 12.dp, top = 12.dp, end = 20.dp, bottom = 12.dp),
    horizontalArrangement = Arrangement.spacedBy(12.dp),
    verticalAlignment = Alignment.CenterVertically
  ) {
    // Text and trailing content that set no color inherit the card's content color from this
    // local; the avatar gets its own colors passed explicitly.
    CompositionLocalProvider(LocalContentColor provides EosUiTheme.tokens.userCard.contentColor.toColor()) {
      EosUiAvatar(
        containerColor = EosUiTheme.tokens.userCard.avatarContainerColor.toColor(),
        contentColor = EosUiTheme.tokens.userCard.avatarContentColor.toColor(),
        content = avatarContent
      )
      Column(
        modifier = Modifier.weight(1f) // takes the remaining width of the row
      ) {
        Text(
          text = headline,
          style = EosUiTheme.typography.title2
        )
        // With a null subtitle only the headline is shown, still vertically centered by the row.
        subtitle?.let { Text(text = it, style = EosUiTheme.typography.subtitle1) }
      }
      trailingContent()
    }
  }
}

@Preview
@Composable
private fun EosUiUserCardPreview() {
  EosUiPreviewTheme {
  }
}

@Preview
@Composable
private fun EosUiUserCardPreviewDark() {
  EosUiPreviewTheme {
  }
}
