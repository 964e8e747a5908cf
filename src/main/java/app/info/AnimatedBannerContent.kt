/*
 * Feeds a subscription item's title and the visible flag into InfoBanner, with a cancel action
 * bound to the item's id.
 */
package app.info

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import subscription.items.SubscriptionDetailItem

@Composable
internal fun AnimatedBannerContent(
    item: SubscriptionDetailItem,
    visible: Boolean,
    cancelSubscription: (Long) -> Unit
) {
    val title = item.title
    // Rebuilt only when the callback or the item changes.
    val onCancel = remember(cancelSubscription, item) {
        { cancelSubscription(item.subscriptionId) }
    }
    InfoBanner(
        title,
        visible,
        onCancel
    )
}
