/*
 * Adapts the article card for lists. It turns the optional click callback into a clickable
 * modifier and fills the card body with ListCardContent for the same item.
 */
package app.card

import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.image.ImageLoader
import app.keystore.withGraphicsShape
import subscription.items.SubscriptionListCardItem

@Composable
fun ListCard(
    listCardItem: SubscriptionListCardItem,
    onClick: ((SubscriptionListCardItem) -> Unit)?,
    imageLoader: ImageLoader,
    modifier: Modifier = Modifier,
) {

    // Uses the same percent-based RoundedCornerShape(4) as the Card itself, placed before
    // clickable in the modifier chain.
    val listCardModifier = modifier
        .withGraphicsShape(shape = RoundedCornerShape(4))
        .clickable(enabled = onClick != null) {
            onClick?.invoke(listCardItem)
        }

    ArticleCard(
        modifier = listCardModifier,
        headline = listCardItem.headline,
        subtitle = listCardItem.subtitle,
        image = listCardItem.image,
        imageLoader = imageLoader,
        content = {
            ListCardContent(
                listCardItem = listCardItem
            )
        }
    )
}
