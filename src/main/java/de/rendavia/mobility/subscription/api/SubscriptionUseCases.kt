/*
 * Groups both subscription use cases so callers obtain them from one object.
 */
package de.rendavia.mobility.subscription.api

interface SubscriptionUseCases {

    val getSubscriptionsUseCase: GetSubscriptionsUseCase

    val cancelSubscriptionUseCase: CancelSubscriptionUseCase

}
