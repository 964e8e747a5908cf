/*
 * Adapts a product collector into a Boolean collector, emitting whether each product is anonymous;
 * a null product is emitted as false.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.model.product.BaseProduct
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialCollector<T>(private val delegate: FlowCollector<Boolean>) : FlowCollector<BaseProduct?> {
    override suspend fun emit(value: BaseProduct?) {
        delegate.emit(value?.isAnonymous ?: false)
    }
}
