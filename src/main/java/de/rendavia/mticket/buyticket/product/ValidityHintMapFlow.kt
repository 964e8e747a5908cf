/*
 * A cold flow that, on each collection, routes the product source through a ValidityHintCollector,
 * so each emitted product becomes a hint string or null downstream.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.model.product.BaseProduct
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ValidityHintMapFlow(
    private val sourceFlow: Flow<BaseProduct?>,
    private val viewModel: ProductViewModel,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        sourceFlow.collect(ValidityHintCollector(collector, viewModel))
    }
}
