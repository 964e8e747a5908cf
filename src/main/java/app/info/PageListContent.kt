/*
 * Unwraps the collected states and hands both subscription lists, the loading flag, the fragment's
 * image loader and a click callback to SubscriptionList.
 */
package app.info

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import app.login.FragmentCallback
import subscription.items.SubscriptionDetailCardItem
import subscription.items.SubscriptionListCardItem

@Composable
internal fun PageListContent(
    fragment: InfoFragment,
    items: State<List<SubscriptionListCardItem>>,
    sections: State<List<SubscriptionDetailCardItem>>,
    loading: State<Boolean>
) {
    // Reading each State's value here recomposes this function whenever that state changes.
    val activeSubscriptions = items.value
    val expiredSubscriptions = sections.value
    // Created once per fragment instance, which keeps the callback stable across recompositions.
    val cardItemList = remember(fragment) {
        FragmentCallback(fragment, 1)
    }
    val isLoading = loading.value
    val cardItemList1 = fragment.imageLoader
    SubscriptionList(
        list = activeSubscriptions,
        list2 = expiredSubscriptions,
        subscriptionCallback = cardItemList,
        loading = isLoading,
        imageLoader = cardItemList1
    )
}
