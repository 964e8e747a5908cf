/*
 * This Dagger component builds the subscription UI objects and injects them into the list and
 * detail fragments. It binds the Context as an instance and takes SubscriptionUseCases as a
 * dependency. It also exposes the "nav_subscription" graph id.
 */
package de.rendavia.mobility.subscription.ui

import android.content.Context
import dagger.BindsInstance
import dagger.Component
import de.rendavia.mobility.core.coroutines.DispatchersModule
import de.rendavia.mobility.core.ui.ViewModelFactoryModule
import de.rendavia.mobility.subscription.api.SubscriptionUseCases
import javax.inject.Named

@Component(
    dependencies = [SubscriptionUseCases::class],
    modules = [
        ViewModelFactoryModule::class,
        DispatchersModule::class,
        SubscriptionModule::class,
    ],
)
@SubscriptionUiScope
abstract class SubscriptionUiComponent {

    @Component.Factory
    interface Factory {
        fun create(
            @BindsInstance
            context: Context,
            subscriptionUseCases: SubscriptionUseCases,
        ): SubscriptionUiComponent
    }

    abstract fun inject(fragment: SubscriptionListFragment)
    abstract fun inject(fragment: SubscriptionDetailFragment)

    @Named("nav_subscription")
    abstract fun getSubscriptionNavGraphId(): Int
}
