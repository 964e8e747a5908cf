package de.rendavia.mobility.payment.api

import de.rendavia.mobility.core.utils.Resource
import kotlinx.coroutines.flow.Flow

/**
 * UseCase which loads a list of all registered [PaymentMethod]s.
 *
 * For a list of registered payment methods, simply invoke this usecase with a type of null
 * (or use the default constant PAYMENT_METHOD_LIST_TYPE_UNREGISTERED).
 */
interface GetPaymentMethodListUseCase {
    /**
     * A null type and PAYMENT_METHOD_LIST_TYPE_UNREGISTERED both select the registered list; other
     * values depend on the implementation.
     */
    fun asFlow(type: String? = null): Flow<Resource<List<PaymentMethod>>>
    /**
     * Takes a non-null type, so the null default of asFlow cannot be passed here directly.
     */
    suspend fun invalidate(type: String)
}
