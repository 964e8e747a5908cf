/*
 * Builds the info screen as a Scaffold that has InfoBoxLayout as its body and an InfoBanner in the
 * bottom bar. The bottom bar animates in only when the item has a title. The visible flag does not
 * control that animation; it reaches the banner's button as its enabled state.
 */
package app.info

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.image.ImageLoader
import subscription.items.SubscriptionDetailItem

@Composable
fun InfoScreen(
    item: SubscriptionDetailItem,
    cancelSubscription: (Long) -> Unit,
    visible: Boolean,
    imageLoader: ImageLoader,
    modifier: Modifier = Modifier
) {
    // The contentPadding that the Scaffold passes in is forwarded to InfoBoxLayout, so the body is
    // inset around the bottom bar.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        bottomBar = {
            AnimatedVisibility(visible = item.title != null) {
                AnimatedBannerContent(item, visible, cancelSubscription)
            }
        },
    ) { contentPadding ->
        InfoBoxLayout(item, imageLoader, contentPadding)
    }
}

@Composable
fun InfoBanner(
    title: String?,
    visible: Boolean,
    onClick: () -> Unit
) {
    // Only the top corners are rounded; the bottom corners are square.
    Surface(
        shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp, bottomEnd = 0.dp, bottomStart = 0.dp),
        shadowElevation = 32.dp,
    ) {
        InfoBoxBody(title, onClick, visible)
    }
}
