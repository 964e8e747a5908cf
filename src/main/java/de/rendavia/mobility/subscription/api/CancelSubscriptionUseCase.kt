package de.rendavia.mobility.subscription.api

/**
 * Suspends until the cancellation finishes, so call it from a coroutine and not the main thread
 * directly.
 */
interface CancelSubscriptionUseCase {

    /**
     * Cancels subscription with [subscriptionId].
     *
     * @return A result indicating success or failure of the cancellation.
     */
    suspend fun cancelSubscription(subscriptionId: Long): CancelSubscriptionResult

}
