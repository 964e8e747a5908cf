package de.rendavia.mticket.subscription

import android.content.Context
import dagger.Binds
import dagger.Module
import dagger.Provides
import de.rendavia.mobility.subscription.api.SubscriptionUseCases
import de.rendavia.mobility.subscription.ui.SubscriptionUi
import de.rendavia.mobility.subscription.ui.SubscriptionUiComponent

/**
 * Connects the mobility subscription screens to the mobile shop: the shop's use cases serve the
 * subscription UI component.
 */
@Module
interface MobilitySubscriptionModule {

    /**
     * Every request for SubscriptionUseCases receives MobileShopSubscriptionUseCases, which must
     * itself be injectable.
     */
    @Binds
    fun bindSubscriptionUseCases(useCases: MobileShopSubscriptionUseCases): SubscriptionUseCases

    companion object {

        /**
         * Unscoped, so each injection builds a new UI component from the context and the bound use
         * cases.
         */
        @Provides
        fun createSubscriptionUiComponent(
            context: Context,
            subscriptionUseCases: SubscriptionUseCases,
        ): SubscriptionUiComponent = SubscriptionUi.createSubscriptionUiComponent(context, subscriptionUseCases)
    }
}
