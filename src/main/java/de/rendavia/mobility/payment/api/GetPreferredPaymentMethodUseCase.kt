package de.rendavia.mobility.payment.api

import de.rendavia.mobility.core.utils.Resource
import kotlinx.coroutines.flow.Flow

/** UseCase which loads the [PaymentMethod], that is currently preferred */
interface GetPreferredPaymentMethodUseCase {
    /**
     * Emits Resource states for whichever method is currently preferred.
     */
    fun asFlow(): Flow<Resource<PaymentMethod>>
}
