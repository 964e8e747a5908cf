/*
 * Renders a payment section: a headline from a string resource, then a row showing the payment
 * item's image or a placeholder, its title, an optional subtitle and a trailing chevron. Whether
 * the row reacts to taps and whether the chevron appears both depend on onClick being non-null, so
 * the two always match. The image and subtitle are resolved through LocalContext during
 * composition. The preview at the end passes no image, so it shows the placeholder path.
 */
package de.rendavia.mobility.subscription.ui.elements

import de.rendavia.mobility.core.ui.LiteralText
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import de.rendavia.mobility.core.ui.DisplayableText
import de.rendavia.mobility.core.ui.DrawableResImage
import de.rendavia.mobility.subscription.ui.R
import de.rendavia.mobility.subscription.ui.displayableText
import de.rendavia.mobility.subscription.ui.models.PaymentItem
import de.rendavia.ui.compose.theme.EosUiTheme

/**
 * Displays a headline text [R.string.eos_mob_subscription__detail_item_payment_headline]
 * with an image with a width ratio of 1.55 times the row's height,
 * a text block (title and optional subtitle),
 * and an optional trailing icon.
 */
@Composable
internal fun PaymentComposable(
    paymentItem: PaymentItem,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
) {
    // The caller's modifier applies to this outer column, not to the clickable row, and the column
    // keeps the headline 12 dp above the row.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(id = R.string.eos_mob_subscription__detail_item_payment_headline),
            style = EosUiTheme.typography.title5,
            color = EosUiTheme.colors.eosUiColorFontPrimary,
        )

        // With onClick null the clickable modifier is disabled, so the row takes no taps, and the
        // safe call in the lambda also covers null.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = onClick != null) { onClick?.invoke() },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Falls back to the empty payment placeholder when there is no image or it yields no drawable
            val drawable = paymentItem.image?.getDrawable(LocalContext.current)
                ?: DrawableResImage(R.drawable.eos_ui_ic_payment_rectangle_empty).getDrawable(LocalContext.current)
            // 62 dp wide by 40 dp tall gives 62 / 40 = 1.55, so changing either size alone changes
            // that ratio.
            val imageHeight = 40.dp
            // A null contentDescription means accessibility services announce nothing for the
            // image.
            Image(
                painter = rememberDrawablePainter(drawable = drawable),
                contentDescription = null,
                modifier = Modifier
                    .height(imageHeight)
                    .width(62.dp)
            )

            // weight(1f) gives the text column the width left after the image, the 16 dp gaps and
            // the chevron, so long titles wrap instead of pushing the chevron out of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = paymentItem.title.displayableText(),
                    style = EosUiTheme.typography.title2,
                    color = EosUiTheme.colors.eosUiColorFontPrimary,
                )

                // A null subtitle gives a null value here without calling getText.
                val subtitleText = paymentItem.subtitle?.getText(LocalContext.current)
                // Null and empty text both skip the subtitle, so no blank line adds height, and
                // toString below only runs on non-empty text.
                if (subtitleText.isNullOrEmpty().not()) {
                    Text(
                        text = subtitleText.toString(),
                        style = EosUiTheme.typography.title5,
                        color = EosUiTheme.colors.eosUiColorFontPrimary,
                    )
                }
            }
            // The chevron is drawn only when the row is clickable, matching the enabled flag
            // above.
            if (onClick != null) {
                Icon(
                    painter = painterResource(id = R.drawable.eos_ui_ic_chevron_right),
                    modifier = Modifier.height(30.dp),
                    tint = EosUiTheme.colors.eosUiColorGrey500,
                    contentDescription = null
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun PaymentComposablePreview() {
    // The theme wrapper is needed because the composable reads its typography and colors from
    // EosUiTheme.
    EosUiTheme {
        // image = null exercises the placeholder fallback, and the empty onClick makes the row
        // clickable and shows the chevron.
        PaymentComposable(
            paymentItem = PaymentItem(
                image = null,
                title = LiteralText("Dauerauftrag"),
                subtitle = LiteralText("Meine Zahlart für Vertragsverlängerung"),
            ),
            onClick = {},
        )
    }
}
