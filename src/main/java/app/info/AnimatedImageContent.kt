/*
 * Draws the item's image at full width through InfoImage, after passing it through resolve.
 */
package app.info

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.compose.InfoImage
import app.resource.resolve
import subscription.items.SubscriptionDetailItem

@Composable
internal fun AnimatedImageContent(item: SubscriptionDetailItem) {
    val image = item.image
    // A null image emits nothing.
    if (image != null) {
        InfoImage(
            resolve(image),
            Modifier.fillMaxWidth()
        )
    }
}
