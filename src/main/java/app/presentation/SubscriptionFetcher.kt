/*
 * Declares a suspending lookup that returns a single Subscription for a numeric id.
 */
package app.presentation

interface SubscriptionFetcher {
    suspend fun fetchSubscription(subscriptionId: Long): Subscription
}
