/*
 * Exposes the available payment types as a flow of Resource states, keyed by an optional
 * parameter. The deprecated invoke reads that same flow, and invalidatePaymentTypes takes the same
 * parameter.
 */
package de.rendavia.mobility.payment.api

import de.rendavia.mobility.core.utils.Resource
import de.rendavia.mobility.core.utils.awaitLoadedValue
import kotlinx.coroutines.flow.Flow

interface GetAvailablePaymentTypesUseCase {
    fun asFlow(additionalParameter: String? = null): Flow<Resource<List<PaymentType>>>

    @Deprecated(message = "use availablePaymentTypesFlow", replaceWith = ReplaceWith("availablePaymentTypesFlow(additionalParameter).awaitLoadedValue()", "de.rendavia.mobility.core.utils.awaitLoadedValue"))
    suspend operator fun invoke(additionalParameter: String? = null): List<PaymentType> {
        // Delegates to asFlow with the same parameter, so both entry points read one source.
        return asFlow(additionalParameter).awaitLoadedValue()
    }
    suspend fun invalidatePaymentTypes(additionalParameter: String? = null)
}
