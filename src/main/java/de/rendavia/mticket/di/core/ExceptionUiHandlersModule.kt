/*
 * Dagger module that adds an InformativeExceptionHandler, built from the injected Context, to a
 * set of ExceptionUiHandler instances.
 */
package de.rendavia.mticket.di.core

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoSet
import de.rendavia.mobility.core.exceptionhandling.ExceptionUiHandler
import de.rendavia.mobility.core.ui.InformativeExceptionHandler

@Module
interface ExceptionUiHandlersModule {
    companion object {
        /**
         * IntoSet contributes to a multibound Set, so other modules can add their own handlers
         * next to this one.
         */
        @IntoSet
        @Provides
        fun provideInformativeExceptionHandler(context: Context): ExceptionUiHandler {
            return InformativeExceptionHandler(context)
        }
    }
}
