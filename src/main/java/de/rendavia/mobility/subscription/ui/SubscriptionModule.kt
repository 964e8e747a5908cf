/*
 * This Dagger module puts SubscriptionViewModel into the ViewModel map under its class key. It
 * also provides the subscription nav graph id under the name "nav_subscription".
 */
package de.rendavia.mobility.subscription.ui

import androidx.lifecycle.ViewModel
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import de.rendavia.mobility.core.ViewModelKey
import javax.inject.Named

@Module
internal interface SubscriptionModule {
    @Binds
    @IntoMap
    @ViewModelKey(SubscriptionViewModel::class)
    fun bindSubscriptionViewModel(vm: SubscriptionViewModel): ViewModel

    companion object {
        @Provides
        @Named("nav_subscription")
        fun subscriptionNavGraphId(): Int {
            return R.id.eos_mob_subscription__nav_subscription_graph
        }
    }
}
