/*
 * Forwards validation events from data results to the fragment's validation handler with the
 * event's type and cart context; results without data or with null data are skipped.
 */
package de.rendavia.mticket.buyticket.product

import kotlinx.coroutines.flow.FlowCollector
import resource.DataResult

internal class ValidationCollector<T>(
    private val productFragment: ProductFragment
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        @Suppress("UNCHECKED_CAST")
        val result = value as DataResult<ValidationEvent>
        if (result.hasData()) {
            val validationEvent = result.getData() ?: return
            productFragment.handleValidation(validationEvent.type, validationEvent.cartContext)
        }
    }
}
