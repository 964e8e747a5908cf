/*
 * Builds the subscriptions feature's injector and its nested navigation graph. The graph groups
 * the list and detail fragments under one id, starts at the list, and the detail fragment uses
 * that id to find the owner of its shared view model.
 */
package app.info

import android.content.Context
import androidx.navigation.NavGraphBuilder
import androidx.navigation.fragment.fragment
import androidx.navigation.navigation
import app.image.ImageLoader
import app.navigation.DeepLinks
import app.presentation.PresenterHolder
import app.ui.error.AbstractNavigationGraph

object SubscriptionNavigation {

    fun create(
        context: Context,
        presenterHolder: PresenterHolder,
        imageLoader: ImageLoader
    ): AbstractInjector {
        return SubscriptionComponent(presenterHolder, imageLoader)
    }

    fun navigationGraph(context: Context): AbstractNavigationGraph =
        object : AbstractNavigationGraph {
            override fun build(navGraphBuilder: NavGraphBuilder) {
                navGraphBuilder.navigation(
                    id = R.id.SUBSCRIPTIONS_SCREEN,
                    startDestination = R.id.SCREEN_LIST
                ) {
                    fragment<SubscriptionListFragment>(R.id.SCREEN_LIST) {
                        label = context.getText(R.string.subscriptions_title)
                        // Only the list destination declares a deep link, so a link into this
                        // graph opens the list.
                        deepLink(DeepLinks.subscriptions)
                    }
                    fragment<SubscriptionDetailFragment>(R.id.SCREEN_DETAIL) {
                        label = context.getText(R.string.subscription_detail_title)
                    }
                }
            }
        }

}
