/*
 * Describes the header card of a subscription's detail view, with a required cancellation date, an
 * optional invoice date and subtitle, and an isCancelled flag.
 */
package subscription.items

import app.ui.error.LiteralText
import app.ui.error.DisplayableImage
import app.ui.error.TextResource

data class SubscriptionDetailCardItem(
    val headline: TextResource,
    val subtitle: LiteralText?,
    val image: DisplayableImage,
    val invoiceDate: TextResource?,
    val cancellationDate: TextResource,
    val isCancelled: Boolean
)
