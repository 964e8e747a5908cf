/*
 * Contributes InformativeExceptionHandler to Dagger's multibound set of ExceptionUiHandler
 * instances through a binding instead of a provider method.
 */
package de.rendavia.mobility.core.ui

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoSet
import de.rendavia.mobility.core.exceptionhandling.ExceptionUiHandler

@Module
interface InformativeExceptionModule {
    @Binds
    @IntoSet
    fun exceptionUiHandler(informativeExceptionHandler: InformativeExceptionHandler): ExceptionUiHandler
}
