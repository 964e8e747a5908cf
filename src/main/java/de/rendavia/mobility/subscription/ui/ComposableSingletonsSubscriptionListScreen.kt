/*
 * Keeps the composable pieces of the subscription list screen as shared lambda values in one
 * object. Two of them are lazy-list section headers, labelled from string resources with the
 * active and past status texts. The third is a preview that fills the screen with sample cards.
 */
package de.rendavia.mobility.subscription.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.rendavia.mobility.subscription.ui.models.subscriptionListCardItem
import de.rendavia.ui.compose.elements.EosUiDivider

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsSubscriptionListScreen {
    /**
     * The LazyItemScope receiver means this is meant to be the content of a single lazy-list item.
     * Here that item is a divider labelled with the active status string.
     */
    val activeDivider: @Composable LazyItemScope.() -> Unit =
        {
            EosUiDivider(
                stringResource(R.string.eos_mob_subscription__list_status_active),
            )
        }

    /**
     * This matches activeDivider except for 20 dp of top padding, which leaves a gap between this
     * divider and whatever item comes before it in the list.
     */
    val pastDivider: @Composable LazyItemScope.() -> Unit =
        {
            EosUiDivider(
                stringResource(R.string.eos_mob_subscription__list_status_past),
                Modifier.padding(top = 20.dp),
            )
        }

    /**
     * The preview passes six identical active cards and one past card, so both sections and both
     * dividers appear. The trailing arguments, an empty callback and false, are passed by
     * position.
     */
    val previewContent: @Composable () -> Unit =
        {
            SubscriptionListScreen(
                activeSubscriptions = listOf(
                    subscriptionListCardItem("Deutschlandticket", "500€ / minute"),
                    subscriptionListCardItem("Deutschlandticket", "500€ / minute"),
                    subscriptionListCardItem("Deutschlandticket", "500€ / minute"),
                    subscriptionListCardItem("Deutschlandticket", "500€ / minute"),
                    subscriptionListCardItem("Deutschlandticket", "500€ / minute"),
                    subscriptionListCardItem("Deutschlandticket", "500€ / minute"),
                ),
                pastSubscriptions = listOf(
                    subscriptionListCardItem("Österreichticket", "0,50 € / year"),
                ),
                { },
                false,
            )
        }
}
