/*
 * When isAnonymous is true a single null is emitted; otherwise each new origin cancels the
 * previous origin's hint stream through transformLatest and starts currentValidityHintFlow for it.
 */
package de.rendavia.mticket.buyticket.product

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest

internal suspend fun FlowCollector<String?>.specialFlow(viewModel: ProductViewModel, isAnonymous: Boolean) {
    return when (isAnonymous) {
        true -> flowOf(null)
        else -> viewModel._origin.transformLatest { currentValidityHintFlow(viewModel, it) }
    }.let { emitAll(it) }
}
