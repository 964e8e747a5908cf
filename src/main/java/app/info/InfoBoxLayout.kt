/*
 * Lays out the scrollable body of the info screen. It is a column inset by the Scaffold padding
 * and pushed down below the theme's action bar height. The column holds the optional image, the
 * invoice date row, and whichever of the product, personalization and headline cards the item
 * carries.
 */
package app.info

import android.util.TypedValue
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.R
import app.card.CardRowSwapped
import app.card.ContactCard
import app.card.ProfileHeader
import app.card.UserAvatarRow
import app.image.ImageLoader
import subscription.items.SubscriptionDetailItem

@Composable
internal fun InfoBoxLayout(
    item: SubscriptionDetailItem,
    imageLoader: ImageLoader,
    paddingValues: PaddingValues
) {
    val modifier = Modifier.padding(paddingValues).verticalScroll(rememberScrollState())
    val typedValue = TypedValue()
    // complexToFloat returns the attribute's raw number with no unit conversion, and that number
    // is then used as dp. For example, a 56 action bar value gives a top padding of 80dp.
    LocalContext.current.theme.resolveAttribute(R.attr.actionBarSize, typedValue, true)
    // Leave room for the action bar plus a small gap above the content.
    val toolbarHeight = TypedValue.complexToFloat(typedValue.data) + 24
    Column(
        modifier = modifier.padding(start = 16.dp, top = toolbarHeight.dp, end = 16.dp, bottom = 0.dp),
        verticalArrangement = Arrangement.spacedBy(32.dp),
    ) {
        // When the image becomes non-null, it fades in and expands vertically.
        AnimatedVisibility(
            visible = item.image != null,
            enter = fadeIn() + expandVertically(),
            label = "Info box",
        ) {
            AnimatedImageContent(item)
        }
        CardRowSwapped(item.invoiceDate, imageLoader)
        // Each of these cards is composed only when its field is non-null.
        item.productItem?.let { ContactCard(it) }
        item.personalizationItem?.let { UserAvatarRow(it) }
        item.headline?.let { ProfileHeader(it, imageLoader) }
    }
}
