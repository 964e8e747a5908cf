/*
 * Wraps a Boolean flow so that collecting it collects the upstream and passes every value through
 * unchanged, with no filtering or buffering.
 */
package de.rendavia.mticket.buyticket.product

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProductViewModelBooleanFlow(private val upstream: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call starts a fresh upstream collection, wrapping the caller's collector.
        upstream.collect(MappedCollector(collector))
    }
}

// Passes each upstream value on to the downstream collector.
private class MappedCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        downstream.emit(value)
    }
}
