/*
 * Contributes NetworkExceptionHandler to Dagger's multibound set of ExceptionUiHandler instances,
 * alongside any other handlers bound into it.
 */
package de.rendavia.mobility.core.ui

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoSet
import de.rendavia.mobility.core.exceptionhandling.ExceptionUiHandler

@Module
interface NetworkExceptionModule {
    @Binds
    @IntoSet
    fun exceptionUiHandler(networkExceptionHandler: NetworkExceptionHandler): ExceptionUiHandler
}
