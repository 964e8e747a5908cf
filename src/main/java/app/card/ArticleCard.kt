/*
 * Draws a bordered card with a header row and a caller-supplied body. The header row shows a
 * thumbnail, loaded from the image's url through the given loader, next to a headline and an
 * optional subtitle. A thick divider comes next, then the content lambda. Every color and text
 * style is read from composition locals, so the card follows whatever theme surrounds it. The
 * caller's modifier is the only hook for adding behaviour such as clicks.
 */
package app.card

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.image.ImageLoader
import app.keystore.ComposeUtils
import app.keystore.withGraphicsShape
import app.theme.LocalAppColors
import app.theme.ThemeDefaults
import app.ui.error.SubscriptionDate
import app.ui.error.TextResource

@Composable
fun ArticleCard(
    headline: TextResource,
    subtitle: TextResource?,
    image: SubscriptionDate,
    imageLoader: ImageLoader,
    modifier: Modifier,
    content: @Composable () -> Unit,
) {
    // The caller's modifier is applied only to the outer Card, so anything a caller adds covers
    // the whole card, body included. The Int overload of RoundedCornerShape takes a percent, so 4
    // means corners scale with the card's smaller side.
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(4),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        border = BorderStroke(1.dp, LocalAppColors.current.divider),
    ) {
        Column(Modifier.padding(horizontal = 16.dp, vertical = 12.dp).fillMaxWidth()) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The fixed 40 by 62 dp box gives every thumbnail the same footprint, so headline
                // text starts at the same horizontal offset in every card.
                LoadImage(
                    imageUrl = image.url(),
                    loader = imageLoader,
                    modifier = Modifier.height(40.dp).width(62.dp)
                )
                // This column takes the width left after the 62 dp image and the 16 dp gap.
                Column {
                    Text(
                        text = ComposeUtils.toPlainText(headline),
                        color = LocalAppColors.current.textPrimary,
                        style = ThemeDefaults.defaultTextStyle.current.title2,
                    )
                    // With a null subtitle no second Text is emitted, and the headline alone is
                    // centered against the image.
                    subtitle?.let {
                        Text(
                            text = ComposeUtils.toPlainText(it),
                            color = LocalAppColors.current.textSecondary,
                            style = ThemeDefaults.defaultTextStyle.current.subtitle1,
                        )
                    }
                }
            }
            // The divider is 4 dp thick, with 16 dp of space above it and 8 dp below, separating
            // the header from the body.
            Divider(
                modifier = Modifier
                    .padding(top = 16.dp, bottom = 8.dp)
                    .withGraphicsShape(shape = RoundedCornerShape(8.dp)),
                thickness = 4.dp,
                color = LocalAppColors.current.divider
            )
            // The content sits inside the padded column, so it gets the same 16 dp side insets and
            // the full inner width.
            content()
        }
    }
}
