/*
 * Describes one payment row for display: an optional image, a title and an optional subtitle.
 */
package subscription.items

import app.ui.error.DisplayableImage
import app.ui.error.TextResource

data class PaymentItem(
    val image: DisplayableImage?,
    val title: TextResource,
    val subtitle: TextResource?
)
