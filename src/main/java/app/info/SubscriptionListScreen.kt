/*
 * Draws the subscriptions list screen in one of three states: a centred spinner while loading, an
 * icon with placeholder text when both lists are empty, or a lazy column with a header and cards
 * for each non-empty list. Active cards report their subscription id when clicked.
 */
package app.info

import android.util.TypedValue
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.card.ListCard
import app.image.ImageLoader
import app.ui.theme.LocalAppColors
import app.ui.theme.LocalAppTypography
import subscription.items.SubscriptionListCardItem

object SubscriptionListScreen {

    @Composable
    fun SubscriptionList(
        activeSubscriptions: List<SubscriptionListCardItem>,
        pastSubscriptions: List<SubscriptionListCardItem>,
        onSubscriptionClicked: (Long) -> Unit,
        isLoading: Boolean,
        imageLoader: ImageLoader,
        modifier: Modifier = Modifier
    ) {
        // The branches are checked in order, so loading hides any data already in the lists.
        when {
            isLoading -> {
                Box(
                    modifier = modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator()
                }
            }

            // This branch is reached only when not loading; one non-empty list is enough to show
            // the column instead.
            activeSubscriptions.isEmpty() && pastSubscriptions.isEmpty() -> {
                Column(
                    modifier = modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_subscriptions_empty),
                        contentDescription = null,
                        modifier = Modifier.size(50.dp),
                        tint = LocalAppColors.current.iconSecondary
                    )
                    Text(
                        text = stringResource(id = R.string.subscriptions_placeholder),
                        color = LocalAppColors.current.textSecondary,
                        style = LocalAppTypography.current.body
                    )
                }
            }

            else -> {
                Scaffold { padding ->
                    // Top content padding comes from a dimension attribute of the current theme
                    val topPadding = TypedValue()
                    // With resolveRefs true, a referenced dimension is followed to its value; if
                    // the attribute is not found, data stays 0 and the top content padding becomes
                    // 0 dp.
                    LocalContext.current.theme.resolveAttribute(R.attr.actionBarSize, topPadding, true)
                    // Scaffold insets and fixed margins pad the column itself, while the
                    // action-bar height is content padding that scrolls with the items.
                    // complexToFloat drops the unit and the number is read as dp, so a 56dp
                    // attribute gives 56.dp.
                    LazyColumn(
                        modifier = modifier
                            .fillMaxWidth()
                            .padding(padding)
                            .padding(start = 16.dp, end = 16.dp, top = 24.dp, bottom = 0.dp),
                        contentPadding = PaddingValues(
                            top = TypedValue.complexToFloat(topPadding.data).dp,
                            bottom = 20.dp
                        ),
                        verticalArrangement = Arrangement.spacedBy(20.dp)
                    ) {
                        // Each header is emitted only together with its list, so an empty section
                        // leaves no stray title.
                        if (activeSubscriptions.isNotEmpty()) {
                            item(content = ItemComposables.itemTitle)
                            // The click lambda maps the tapped card to its subscriptionId before
                            // calling onSubscriptionClicked.
                            items(
                                count = activeSubscriptions.size,
                                itemContent = SubscriptionItemLambda(
                                    activeSubscriptions,
                                    imageLoader,
                                    { onSubscriptionClicked(it.subscriptionId) }
                                ).content
                            )
                        }

                        if (pastSubscriptions.isNotEmpty()) {
                            item(content = ItemComposables.itemSubtitle)

                            // Same rendering as SubscriptionItemLambda, written inline; only
                            // active cards pass their id to onSubscriptionClicked.
                            items(pastSubscriptions.size) { index ->
                                val item = pastSubscriptions[index]
                                ListCard(item = item, imageLoader = imageLoader)
                            }
                        }
                    }
                }
            }
        }
    }


}
