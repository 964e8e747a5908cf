package de.rendavia.mobility.payment.api

import de.rendavia.mobility.core.utils.Resource
import kotlinx.coroutines.flow.Flow

/** UseCase which loads a [PaymentMethod] based on an given id. */
interface GetPaymentMethodByIdUseCase {
    /**
     * Emits Resource states for the method with this id while the flow is collected.
     */
    fun asFlow(paymentMethodId: Long): Flow<Resource<PaymentMethod>>
}
