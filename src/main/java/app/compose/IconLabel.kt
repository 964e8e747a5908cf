/*
 * Draws a rounded, filled row with an icon followed by a text, and one color tints both.
 * showTextLabel is the public entry point: it takes the fill and text colors from LocalUiColors
 * and passes the caller's modifier and text through.
 */
package app.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors
import app.theme.LocalUiColors

@Composable
private fun showIconLabel(
    color:Color,
    textColor: Color,
    modifier: Modifier,
    content: String
) {
    // The background comes before the padding, so the fill covers the 12dp horizontal and 16dp
    // vertical padding. Icon and text are kept 16dp apart.
    Row(
        modifier = modifier
            .background(color, shape = RoundedCornerShape(4.dp))
            .padding(12.dp,16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With a null contentDescription, accessibility services skip the icon and only the text
        // is announced.
        Icon(
            // drawable resource id
            painter = painterResource(2131231140),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = textColor
        )
        Text(content, color=textColor, style= LocalAppColors.current.defaultTextStyle)
         }
   }
/**
 * The caller's modifier is applied before the background, so any size it sets bounds the colored
 * area.
 */
@Composable
fun showTextLabel(
    text: String,
    modifier: Modifier
){
  showIconLabel(
      LocalUiColors.current.background(),
      LocalUiColors.current.text(),
      modifier,
      text
  )
}
