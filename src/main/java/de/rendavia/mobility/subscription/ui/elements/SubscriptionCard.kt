/*
 * Draws a bordered subscription card: a header row with an image, a headline and optional
 * secondary text, then a thick grey divider, then whatever content the caller passes in. Text and
 * image parameters are resolved when the card is composed, through displayableText() and
 * getDrawable with the current context. The trailing lambda is always rendered last, below the
 * divider, inside the same padded column. A preview composes one sample card inside
 * EosUiCompatTheme, with a status strip, labels and a button as the added content.
 */
package de.rendavia.mobility.subscription.ui.elements

import de.rendavia.mobility.core.ui.LiteralText
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import de.rendavia.mobility.core.ui.DisplayableImage
import de.rendavia.mobility.core.ui.DisplayableText
import de.rendavia.mobility.core.ui.DrawableResImage
import de.rendavia.mobility.subscription.ui.R
import de.rendavia.mobility.subscription.ui.displayableText
import de.rendavia.ui.compose.theme.EosUiCompatTheme
import de.rendavia.ui.compose.theme.EosUiTheme

/**
 * The modifier parameter reaches only the outer Card. Inner padding and sizes use fresh Modifiers,
 * so callers can change the card's placement and size but not its inner spacing. Because
 * cardAdditionComposable is the last parameter, callers can pass it as a trailing lambda.
 */
@Composable
fun SubscriptionCardComposable(
    headline: DisplayableText,
    text: DisplayableText?,
    image: DisplayableImage,
    modifier: Modifier = Modifier,
    cardAdditionComposable: @Composable () -> Unit,
) {
    // The container colour comes from MaterialTheme's background, while the 1dp border colour
    // comes from EosUiTheme. The card therefore follows whichever Material colour scheme is active
    // around it.
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(4.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.background
        ),
        border = BorderStroke(
            width = 1.dp,
            color = EosUiTheme.colors.eosUiColorGrey200
        )
    ) {

        // Padding is applied before fillMaxWidth, so the content area is the card width minus 32dp
        // horizontally and 24dp vertically.
        Column(modifier = Modifier
            .padding(
                horizontal = 16.dp,
                vertical = 12.dp
            )
            .fillMaxWidth()) {
            // Vertical centring aligns the text column against the 40dp image, whether it holds
            // one line of text or two.
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {

                // Falls back to the ticket icon when the image provides no drawable
                val drawable = image.getDrawable(LocalContext.current)
                    ?: DrawableResImage(R.drawable.eos_ui_ic_ticket).getDrawable(
                        LocalContext.current
                    )

                // The image is forced to 62 by 40 dp whatever the drawable's proportions. A null
                // contentDescription makes it decorative for accessibility services.
                Image(
                    painter = rememberDrawablePainter(drawable),
                    contentDescription = null,
                    modifier = Modifier
                        .height(40.dp)
                        .width(62.dp)
                )

                // Start alignment keeps the headline and the secondary line left-aligned with each
                // other next to the image.
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text(
                        text = headline.displayableText(),
                        color = EosUiTheme.colors.eosUiColorFontPrimary,
                        style = EosUiTheme.typography.title2
                    )

                    // When text is null, only the headline is shown. The shorter column is then
                    // centred vertically beside the image.
                    if (text != null) {
                        Text(
                            text = text.displayableText(),
                            color = EosUiTheme.colors.eosUiColorFontSecondary,
                            style = EosUiTheme.typography.subtitle1
                        )
                    }
                }
            }

            // The 4dp bar gets 16dp of space above and 8dp below. The clip is applied after the
            // padding, so it rounds the bar's own corners.
            Divider(
                modifier = Modifier
                    .padding(
                        top = 16.dp,
                        bottom = 8.dp,
                    )
                    .clip(RoundedCornerShape(8.dp)),
                thickness = 4.dp,
                color = EosUiTheme.colors.eosUiColorGrey200
            )

            // Caller content inherits the column's 16dp horizontal inset and full card width, and
            // it has no spacing of its own below the divider.
            cardAdditionComposable()
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun SubscriptionCardComposablePreview() {

    EosUiCompatTheme {

        // Modifier is passed positionally as the fourth argument. The trailing block that follows
        // becomes cardAdditionComposable.
        SubscriptionCardComposable(
            headline = LiteralText("Extended Card"),
            text = LiteralText("You can use different drawables / current time"),
            image = DrawableResImage(R.drawable.eos_ui_ic_ticket),
            Modifier
        ) {
            // This padding adds to the card's own 16dp, so the sample content sits 32dp in from
            // the card border on each side.
            Column(
                modifier = Modifier
                    .padding(
                        horizontal = 16.dp
                    )
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The background is drawn before the 8dp padding, so the tinted, rounded area
                // includes that padding. The success colour is drawn at 40% alpha.
                Row(
                    modifier = Modifier
                        .background(
                            EosUiTheme.colors.eosUiColorSuccess.copy(alpha = 0.4f),
                            RoundedCornerShape(4.dp)
                        )
                        .fillMaxWidth()
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With a single child, SpaceBetween places this text at the start of the
                    // strip.
                    Text(
                        text = "Extended",
                        color = EosUiTheme.colors.eosUiColorFontPrimary,
                        style = EosUiTheme.typography.title2
                    )


                }

                // "Active" does not fill the width, so the parent's CenterHorizontally centres it.
                // The From and To labels fill the width, so they start at the left edge.
                Text(
                    text = "Active",
                    modifier = Modifier.padding(top = 8.dp, bottom = 4.dp),
                    color = EosUiTheme.colors.eosUiColorFontPrimary,
                    style = EosUiTheme.typography.subtitle1
                )

                Text(
                    text = "From",
                    modifier = Modifier
                        .padding(bottom = 8.dp)
                        .fillMaxWidth(),
                    color = EosUiTheme.colors.eosUiColorFontPrimary,
                    style = EosUiTheme.typography.body1
                )

                Text(
                    text = "To",
                    modifier = Modifier.fillMaxWidth(),
                    color = EosUiTheme.colors.eosUiColorFontPrimary,
                    style = EosUiTheme.typography.body1
                )

                Button(
                    modifier = Modifier
                        .padding(top = 16.dp, bottom = 12.dp)
                        .fillMaxWidth(),
                    onClick = {}
                ) {
                    Text(text = "View Details")
                }
            }

        }
    }
}
