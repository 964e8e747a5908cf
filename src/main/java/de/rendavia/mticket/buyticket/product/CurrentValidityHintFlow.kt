/*
 * Emits validity hint text into the collector: a timetable origin streams hints derived from the
 * view model's current product, and any other origin, including null, emits a single null.
 */
package de.rendavia.mticket.buyticket.product

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal suspend fun FlowCollector<String?>.currentValidityHintFlow(viewModel: ProductViewModel, origin: String?) {
    return when {
        origin == "timetable" -> ValidityHintMapFlow(viewModel._currentProduct, viewModel)
        else -> flowOf(null)
    }.let { emitAll(it) }
}
