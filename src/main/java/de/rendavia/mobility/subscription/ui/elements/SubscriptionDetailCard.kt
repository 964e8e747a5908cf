/*
 * Renders a subscription summary card in Jetpack Compose with optional date rows beneath it. The
 * item's headline, subtitle and image go to a shared card composable. Its invoice and cancellation
 * dates become icon, label and value rows in the card's content slot. A private helper lays out
 * each row, and a preview shows the card in light and dark mode.
 */
package de.rendavia.mobility.subscription.ui.elements

import de.rendavia.mobility.subscription.ui.models.subscriptionDetailCardActiveItem
import android.content.res.Configuration.UI_MODE_NIGHT_NO
import android.content.res.Configuration.UI_MODE_NIGHT_YES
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import de.rendavia.mobility.core.ui.DisplayableText
import de.rendavia.mobility.core.ui.ResourceText
import de.rendavia.mobility.subscription.ui.R
import de.rendavia.mobility.subscription.ui.displayableText
import de.rendavia.mobility.subscription.ui.models.SubscriptionDetailCardItem
import de.rendavia.ui.compose.theme.EosUiCompatTheme
import de.rendavia.ui.compose.theme.EosUiTheme

@Composable
fun SubscriptionDetailCardComposable(
    item: SubscriptionDetailCardItem,
    modifier: Modifier = Modifier
) {
    // The trailing lambda is the last argument to the shared card and holds the date rows, which
    // appear below the headline, subtitle and image.
    SubscriptionCardComposable(
        headline = item.headline,
        text = item.subtitle,
        image = item.image,
        modifier = modifier,
    ) {
        // Stacks the date rows with 8 dp between them. If both dates are null, this Column has no
        // children.
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The invoice row is drawn only when invoiceDate is non-null.
            item.invoiceDate?.let { invoiceDate ->
                SubscriptionDetailCardAdditionRow(
                    iconRes = R.drawable.eos_ui_ic_calendar_check,
                    label = ResourceText(R.string.eos_mob_subscription__card_invoice_date_label),
                    value = invoiceDate
                )
            }

            // A null cancellationDate hides this row whatever isCancelled says. The flag only
            // chooses the label, never whether the row appears.
            item.cancellationDate?.let { cancellationDate ->
                SubscriptionDetailCardAdditionRow(
                    iconRes = R.drawable.eos_ui_ic_close_fill,
                    label = if (item.isCancelled) {
                        // With isCancelled true, the same date is labelled as the end of a
                        // finished cancellation.
                        ResourceText(R.string.eos_mob_subscription__card_cancelled_to_label)
                    } else {
                        // Otherwise it is labelled as the deadline for cancelling.
                        ResourceText(R.string.eos_mob_subscription__card_cancellation_until_label)
                    },
                    value = cancellationDate
                )
            }
        }
    }
}

@Composable
private fun SubscriptionDetailCardAdditionRow(
    iconRes: Int,
    label: DisplayableText,
    value: DisplayableText
) {
    // The 20 dp minimum height matches the icon size, so rows with short text stay the same
    // height.
    Row(
        modifier = Modifier
            .heightIn(min = 20.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null contentDescription keeps screen readers off the icon, so the label text carries
        // the meaning. The 3 dp padding inside the 20 dp size leaves a 14 dp glyph.
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier
                .size(20.dp)
                .padding(3.dp),
            tint = EosUiTheme.colors.eosUiColorGrey600
        )

        // weight(1f) gives the label all leftover width, which pushes the value to the trailing
        // edge.
        Text(
            modifier = Modifier.weight(1f),
            text = label.displayableText(),
            color = EosUiTheme.colors.eosUiColorFontSecondary,
            style = EosUiTheme.typography.title5
        )

        // The value is measured at its natural width, so a long label wraps instead of the value.
        Text(
            text = value.displayableText(),
            color = EosUiTheme.colors.eosUiColorFontSecondary,
            style = EosUiTheme.typography.title5
        )
    }
}

/**
 * The two Preview annotations render the same card once in night mode and once in day mode.
 */
@Preview(name = "EosSubscriptionImageLoadingCardComposable - Dark theme", uiMode = UI_MODE_NIGHT_YES)
@Preview(name = "EosSubscriptionImageLoadingCardComposable - Light theme", uiMode = UI_MODE_NIGHT_NO)
@Composable
private fun SubscriptionDetailCardComposablePreview() {
    EosUiCompatTheme {
        // The sample item sets both dates, so both rows appear in the preview.
        SubscriptionDetailCardComposable(
            item = subscriptionDetailCardActiveItem(
                headline = "Abo-Berechtigung",
                subtitle = "30-Tage-Ticket er 2. Kalco",
                invoiceDate = "01.04.2023",
                cancellationDate = "06.04.2023",
            ),
            modifier = Modifier.padding(horizontal = 16.dp)
        )
    }
}
