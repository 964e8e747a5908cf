/*
 * Describes one card in a subscription list, with a headline, image and optional info; it shares
 * the subscriptionId field with SubscriptionDetailItem.
 */
package subscription.items

import app.ui.error.LiteralText
import app.ui.error.DisplayableImage
import app.ui.error.TextResource

data class SubscriptionListCardItem(
    val headline: TextResource,
    val subtitle: LiteralText?,
    val image: DisplayableImage,
    val subscriptionId: Long,
    val info: TextResource?,
)
