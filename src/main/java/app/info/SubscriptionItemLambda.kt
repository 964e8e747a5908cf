/*
 * Wraps a list of subscription cards as a lazy item lambda that draws the card at each index.
 */
package app.info

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.card.ListCard
import app.image.ImageLoader
import subscription.items.SubscriptionListCardItem

internal class SubscriptionItemLambda(
    private val subscriptions: List<SubscriptionListCardItem>,
    private val imageLoader: ImageLoader,
    private val onClick: ((SubscriptionListCardItem) -> Unit)? = null
) {
    /**
     * The index must stay below subscriptions.size, which holds when the caller's item count
     * equals that list's size.
     */
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val item = subscriptions[index]
        ListCard(item = item, onClick = onClick, imageLoader = imageLoader)
    }
}
