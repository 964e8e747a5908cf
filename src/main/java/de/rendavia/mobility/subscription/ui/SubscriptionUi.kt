/*
 * This Dagger module connects the subscription screens to the app graph. It builds one
 * SubscriptionUiComponent per MainScope from the app Context and SubscriptionUseCases. It also
 * adds a NavGraphContributor to a set, and that contributor declares the nested subscription graph
 * in code.
 */
package de.rendavia.mobility.subscription.ui

import android.content.Context
import androidx.navigation.NavGraphBuilder
import androidx.navigation.fragment.fragment
import androidx.navigation.navigation
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoSet
import de.rendavia.mobility.core.MainScope
import de.rendavia.mobility.core.ui.NavGraphContributor
import de.rendavia.mobility.subscription.api.SubscriptionUseCases

@Module
interface SubscriptionUi {

    companion object {
        @Provides
        @MainScope
        fun createSubscriptionUiComponent(
            context: Context,
            subscriptionUseCases: SubscriptionUseCases,
        ): SubscriptionUiComponent {
            // The component gets SubscriptionUseCases as a component dependency, not as a bound
            // instance. The fragments later fetch this component from their context and use it to
            // inject themselves.
            return DaggerSubscriptionUiComponent.factory()
                .create(
                    context,
                    subscriptionUseCases
                )
        }

        @Provides
        @IntoSet
        fun navGraphContributor(context: Context): NavGraphContributor {
            return object : NavGraphContributor {
                override fun NavGraphBuilder.contribute() {
                    // This nested graph's id matches the id that SubscriptionListFragment uses to
                    // scope its view model, and it opens on the list fragment.
                    navigation(
                        id = R.id.eos_mob_subscription__nav_subscription_graph,
                        startDestination = R.id.eos_mob_subscription__nav_fragment_subscription_list
                    ) {

                        fragment<SubscriptionListFragment>(
                            R.id.eos_mob_subscription__nav_fragment_subscription_list
                        ) {
                            label = context.getText(R.string.eos_mob_subscription__label_subscription_list)

                            // This action id is the one the list fragment navigates with when a
                            // subscription is tapped. Renaming it on either side breaks that
                            // navigation.
                            action(R.id.eos_mob_subscription__nav_action_fragment_subscription_list_to_fragment_subscription_detail) {
                                destinationId = R.id.eos_mob_subscription__nav_fragment_subscription_detail
                            }
                        }

                        fragment<SubscriptionDetailFragment>(
                            R.id.eos_mob_subscription__nav_fragment_subscription_detail
                        ) {
                            label = context.getText(R.string.eos_mob_subscription__label_subscription_detail)
                        }
                    }
                }
            }
        }
    }
}
