/*
 * Renders one subscription list entry by passing the item's headline, subtitle and image to
 * SubscriptionCardComposable, and adds a centered info line as its trailing content only when the
 * item carries info. A tap reports the item's subscriptionId to the caller's callback, and a null
 * callback turns clicking off. The preview builds a sample item with the factory from the models
 * package and shows it inside EosUiCompatTheme.
 */
package de.rendavia.mobility.subscription.ui.elements

import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import de.rendavia.mobility.core.ui.DrawableResImage
import de.rendavia.mobility.subscription.ui.R
import de.rendavia.mobility.subscription.ui.displayableText
import de.rendavia.mobility.subscription.ui.models.SubscriptionListCardItem
import de.rendavia.mobility.subscription.ui.models.subscriptionListCardItem
import de.rendavia.ui.compose.theme.EosUiCompatTheme
import de.rendavia.ui.compose.theme.EosUiTheme

@Suppress("LongMethod")
@Composable
public fun SubscriptionListCardComposable(
    listCardItem: SubscriptionListCardItem,
    onClick: ((Long) -> Unit)?,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first in the chain, so outer padding (16.dp in the preview) sits
    // outside the clipped, clickable area. Clip comes before clickable, so the touch ripple stays
    // within the 4.dp rounded corners.
    SubscriptionCardComposable(
        headline = listCardItem.headline,
        text = listCardItem.subtitle,
        image = listCardItem.image,
        modifier = modifier
            .clip(RoundedCornerShape(4.dp))
            .clickable(enabled = onClick != null) {
                // This runs only when onClick is non-null, because clickable is disabled
                // otherwise. The safe call is still needed because the parameter type is nullable.
                onClick?.invoke(listCardItem.subscriptionId)
            },
    ) {
        // When info is null, the trailing content is empty and only the headline, subtitle and
        // image show.
        listCardItem.info?.let {
            Text(
                text = it.displayableText(),
                modifier = Modifier.fillMaxWidth(),
                color = EosUiTheme.colors.eosUiColorFontPrimary,
                style = EosUiTheme.typography.body4,
                textAlign = TextAlign.Center,
            )
        }
    }
}

@Preview
@Composable
private fun SubscriptionListCardComposablePreview() {
    EosUiCompatTheme {
        // onClick is a no-op but not null, so the preview shows the card in its clickable state.
        SubscriptionListCardComposable(
            listCardItem = subscriptionListCardItem(
                headline = "BahnCard Holder",
                subtitle = "Meine BahnCard™ 25 - Passagier",
                image = DrawableResImage(R.drawable.eos_ui_ic_payment_rectangle_empty),
                info = "Cancellation period is already running. Please see details.",
            ),
            onClick = {},
            modifier = Modifier.padding(16.dp),
        )
    }
}
