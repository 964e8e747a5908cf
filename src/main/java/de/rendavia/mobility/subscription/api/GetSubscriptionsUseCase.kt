package de.rendavia.mobility.subscription.api

import de.rendavia.mobility.core.utils.Resource
import kotlinx.coroutines.flow.Flow

/**
 * Refresh and observation are split: refreshSubscriptions returns nothing, and new data only
 * arrives through the flow.
 */
interface GetSubscriptionsUseCase {

    /**
     * Initiates a refresh of the subscriptions returned by this use case.
     *
     * @see getSubscriptions
     */
    fun refreshSubscriptions()

    /**
     * The subscriptions represented as [Flow].
     *
     * @see refreshSubscriptions
     */
    fun getSubscriptions(): Flow<Resource<List<Subscription>>>

}
