/*
 * Unwraps a stream of resource results into raw Aztec bytes for a downstream collector. Successes
 * pass their data through and loading states emit nothing. An error either substitutes the
 * fallback source's bytes, when fallback is allowed, or ends collection by rethrowing the error's
 * throwable.
 */
package app.ticket.web

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import resource.Resource
import ticket.element.AztecFallbackSource

class SecuredAztecTransform(
    private val source: Flow<Resource<ByteArray>>,
    private val fallbackAllowed: Boolean,
    private val aztecFallback: AztecFallbackSource
) {
    suspend operator fun invoke(collector: FlowCollector<ByteArray>) {
        source.collect(AztecResultCollector(collector, fallbackAllowed, aztecFallback))
    }

    class AztecResultCollector(
        private val downstream: FlowCollector<ByteArray>,
        private val fallbackAllowed: Boolean,
        private val aztecFallback: AztecFallbackSource
    ) : FlowCollector<Resource<ByteArray>> {
        override suspend fun emit(value: Resource<ByteArray>) {
            when (value) {
                is Resource.Success -> downstream.emit(value.data)
                is Resource.Error -> {
                    // With fallback, an error does not stop collection, so later successes still
                    // reach downstream.
                    if (fallbackAllowed)
                        downstream.emit(aztecFallback.fallbackBytes())
                    else throw value.throwable
                }

                is Resource.Loading -> Unit
            }
        }
    }
}
