/*
 * Builds the detail variant of the article card and fills its body with up to two icon, label and
 * value rows for a subscription's dates. A private CardRow lays out each row. ArticleItem decides
 * which rows appear from which nullable dates are set. For the second row it picks the label from
 * the item's cancelled state.
 */
package app.card

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.image.ImageLoader
import app.keystore.ComposeUtils
import app.theme.LocalAppColors
import app.theme.ThemeDefaults
import app.ui.error.ResourceText
import app.ui.error.TextResource
import subscription.items.SubscriptionDetailCardItem

/**
 * Lays out one row: a tinted icon, a label that stretches, and the value text at the far end.
 */
@Composable
private fun CardRow(@DrawableRes icon: Int, title: ResourceText, text: TextResource) {
    Row(
        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        modifier = Modifier.heightIn(min = 20.dp).fillMaxWidth()
    ) {
        // The icon is decorative, since it has no content description, so the label text carries
        // the meaning. A 20 dp box with 3 dp padding leaves a 14 dp glyph.
        Icon(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier.size(20.dp).padding(3.dp),
            tint = LocalAppColors.current.iconTint
        )
        // weight(1f) makes the label take all the free width, which pushes the value text to the
        // row's end edge.
        Text(
            text = ComposeUtils.toPlainText(title),
            modifier = Modifier.weight(1f),
            color = LocalAppColors.current.textSecondary,
            style = ThemeDefaults.defaultTextStyle.current.body4,
        )
        Text(
            text = ComposeUtils.toPlainText(text),
            color = LocalAppColors.current.textSecondary,
            style = ThemeDefaults.defaultTextStyle.current.body4,
        )

    }
}

@Composable
fun ArticleItem(
    item: SubscriptionDetailCardItem,
    imageLoader: ImageLoader,
    modifier: Modifier = Modifier,
) {
    ArticleCard(
        modifier = modifier,
        headline = item.headline,
        subtitle = item.subtitle,
        image = item.image,
        imageLoader = imageLoader
    ) {
        // The 8 dp spacing only shows when both rows are present. When both dates are null this
        // column is empty and the card ends at the divider.
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            item.subscribedDate?.let {
                CardRow(
                    icon = R.drawable.ic_checkbox_checked,
                    title = ResourceText.ofResId(R.string.subscribed),
                    text = it
                )
            }
            // The same cancellationDate value appears under either the cancelled-plan label or the
            // next-billing label, depending on isCancelled().
            item.cancellationDate?.let {
                CardRow(
                    icon = R.drawable.ic_notification,
                    title = if (item.isCancelled()) {
                        ResourceText.ofResId(R.string.cancelled_plan)
                    } else {
                        ResourceText.ofResId(R.string.next_billing)
                    },
                    text = it,
                )
            }
        }
    }
}
