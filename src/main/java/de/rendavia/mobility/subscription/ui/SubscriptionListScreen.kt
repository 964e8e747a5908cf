/*
 * Renders the subscription overview from two prepared lists of card items and a loading flag,
 * picking one of three states: a centered spinner, an empty-state icon with a message, or a
 * scrolling list. The list state puts an active section before a past section, each with its own
 * header. Only active cards get a click handler, which forwards the value the card reports to
 * onSubscriptionClicked. A preview renders a sample active section outside the screen function.
 */
package de.rendavia.mobility.subscription.ui

import de.rendavia.mobility.subscription.ui.models.subscriptionListCardItem
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import de.rendavia.mobility.subscription.ui.elements.SubscriptionListCardComposable
import de.rendavia.mobility.subscription.ui.models.SubscriptionListCardItem
import de.rendavia.ui.compose.theme.EosUiCompatTheme
import de.rendavia.ui.compose.theme.EosUiTheme

@Composable
fun SubscriptionListScreen(
    activeSubscriptions: List<SubscriptionListCardItem>,
    pastSubscriptions: List<SubscriptionListCardItem>,
    onSubscriptionClicked: (Long) -> Unit,
    isLoading: Boolean,
    modifier: Modifier = Modifier,
) {
    // The branches are checked in order, so isLoading wins even when the lists already hold items.
    when {
        isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(Modifier)
        }
        // Only both lists being empty leads here. For example, zero active and three past items
        // still shows the list.
        activeSubscriptions.isEmpty() && pastSubscriptions.isEmpty() -> Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The icon is decorative, so contentDescription is null and the message text below
            // carries the meaning for accessibility services.
            Icon(
                painter = painterResource(R.drawable.eos_ui_ic_ticket_sad),
                contentDescription = null,
                modifier = Modifier
                    .size(50.dp),
                tint = EosUiTheme.colors.eosUiColorPrimary,
            )
            Text(
                text = stringResource(R.string.eos_mob_subscription__list_empty),
                color = EosUiTheme.colors.eosUiColorFontPrimary,
                style = EosUiTheme.typography.title3,
            )
        }
        else -> Scaffold { innerPadding ->
            LazyColumn(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(innerPadding)
                    .padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 0.dp),
                contentPadding = PaddingValues(top = waveTopInset(), bottom = 20.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                // A section's header and cards are emitted only when that section has items. A
                // screen with only past subscriptions therefore starts directly with the past
                // header.
                if (activeSubscriptions.isNotEmpty()) {
                    // Headers are separate lazy items, so the spacedBy(20.dp) arrangement also
                    // puts 20dp between a header and its first card.
                    item {
                        SubscriptionListTitleComposable(R.string.eos_mob_subscription__list_header_active)
                    }
                    // The card's reported Long is passed to onSubscriptionClicked unchanged, so
                    // the caller decides what the value identifies.
                    items(activeSubscriptions) { subscription ->
                        SubscriptionListCardComposable(
                            listCardItem = subscription,
                            onClick = { onSubscriptionClicked(it) }
                        )
                    }
                }
                // This section is checked independently of the active one, so both sections can
                // appear together, active first.
                if (pastSubscriptions.isNotEmpty()) {
                    item {
                        SubscriptionListTitleComposable(R.string.eos_mob_subscription__list_header_past)
                    }
                    // past subscriptions are shown without click handling
                    items(pastSubscriptions) { subscription ->
                        SubscriptionListCardComposable(subscription, onClick = null)
                    }
                }
            }
        }
    }
}

@Preview
@Composable
private fun SubscriptionListScreenPreview() {
    // Wraps the content in the compat theme because the cards and title read colors and typography
    // from the theme.
    EosUiCompatTheme {
        // Only the active header and two cards are previewed; the loading, empty and past states
        // of the screen are not shown here.
        LazyColumn {
            item {
                SubscriptionListTitleComposable(R.string.eos_mob_subscription__list_header_active)
            }
            // The sample items set only a headline and subtitle, and each card gets a non-null
            // no-op onClick as active cards do on the real screen.
            items(
                listOf(
                    subscriptionListCardItem(
                        headline = "Active subscription 1",
                        subtitle = "Example description",
                    ),
                    subscriptionListCardItem(
                        headline = "Active subscription 2",
                        subtitle = "Example description 2",
                    ),
                ),
            ) { subscription ->
                SubscriptionListCardComposable(
                    subscription,
                    onClick = {},
                )
            }
        }
    }
}
