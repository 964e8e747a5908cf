/*
 * Fills a LazyList with up to two sections: active subscription cards under ActiveSectionHeader,
 * and expired ones under ExpiredSectionHeader. A section, including its header, is emitted only
 * when its list is non-empty. Clicks on active cards go to onItemClick, while expired cards render
 * through SubscriptionItemLambda.
 */
package app.info

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.remember
import app.info.ListItemContent
import app.image.ImageLoader
import subscription.items.SubscriptionDetailCardItem
import subscription.items.SubscriptionListCardItem

internal class InfoListContent(
    private val items: List<SubscriptionListCardItem>,
    private val sections: List<SubscriptionDetailCardItem>,
    private val onItemClick: (SubscriptionListCardItem) -> Unit,
    private val imageLoader: ImageLoader
) : (LazyListScope) -> Unit {

    override fun invoke(lazyListScope: LazyListScope) {
        val items = items
        val imageLoader = imageLoader
        if (items.isNotEmpty()) {
            lazyListScope.item { ActiveSectionHeader() }
            // ItemKeyBinder is passed as contentType, not as key, so rows get no explicit keys.
            // Because NoKeyLambda returns null, every active row's content type is null.
            lazyListScope.items(
                items.size,
                contentType = ItemKeyBinder(NoKeyLambda, items),
                itemContent = { index ->
                    val item = items[index]
                    val onClick = remember(onItemClick) {
                        { clicked: SubscriptionListCardItem -> onItemClick(clicked) }
                    }
                    ListItemContent(item, onClick, imageLoader)
                }
            )
        }
        val sections = sections
        if (sections.isNotEmpty()) {
            lazyListScope.item { ExpiredSectionHeader() }
            lazyListScope.items(
                sections.size,
                contentType = ContentTypeBinder(NoContentTypeLambda, sections),
                itemContent = { index ->
                    SubscriptionItemLambda(sections[index], imageLoader)
                }
            )
        }
    }
}
