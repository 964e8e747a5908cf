package de.rendavia.mobility.core.ui

import dagger.Reusable
import de.rendavia.mobility.core.exceptionhandling.ExceptionUiHandler
import javax.inject.Inject
import javax.inject.Provider

/**
 * Inject a set of [de.rendavia.mobility.core.exceptionhandling.ExceptionUiHandler] that is sorted descending by [de.rendavia.mobility.core.exceptionhandling.ExceptionUiHandler.order]
 * and publish functionality to handle exceptions within the UI Layer.
 */
@Reusable
class ExceptionHandlingUiComponent
@Inject
constructor(
    private val handlers: Provider<Set<@JvmSuppressWildcards ExceptionUiHandler>>,
) {
    // The provider is queried and sorted once, on first use, highest order first; later changes to
    // the set are not seen.
    private val sortedHandlers by lazy {
        handlers.get()
            .sortedByDescending { it.order() }
    }

    // True as soon as any handler claims the throwable, regardless of order.
    fun shouldHandleImmediately(throwable: Throwable): Boolean =
        sortedHandlers.any { it.shouldHandleImmediately(throwable) }

    val orderedExceptionHandlers get() = sortedHandlers
}
