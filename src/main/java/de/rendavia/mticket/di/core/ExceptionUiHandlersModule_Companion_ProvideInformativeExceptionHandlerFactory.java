/*
 * Wraps the informative ExceptionUiHandler provision from the ExceptionUiHandlersModule Companion
 * in a Dagger Factory. get() asks the Context provider for a context and passes it to the static
 * provideInformativeExceptionHandler, which calls the module method.
 */
package de.rendavia.mticket.di.core;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobility.core.exceptionhandling.ExceptionUiHandler;

import javax.inject.Provider;

public final class ExceptionUiHandlersModule_Companion_ProvideInformativeExceptionHandlerFactory implements Factory<ExceptionUiHandler> {
  private final Provider<Context> contextProvider;

  public ExceptionUiHandlersModule_Companion_ProvideInformativeExceptionHandlerFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ExceptionUiHandler get() {
    return provideInformativeExceptionHandler(contextProvider.get());
  }

  public static ExceptionUiHandlersModule_Companion_ProvideInformativeExceptionHandlerFactory create(
      Provider<Context> contextProvider) {
    return new ExceptionUiHandlersModule_Companion_ProvideInformativeExceptionHandlerFactory(contextProvider);
  }

  /**
   * checkNotNullFromProvides throws if the module method returns null, so anyone using this
   * factory never receives a null handler.
   */
  public static ExceptionUiHandler provideInformativeExceptionHandler(Context context) {
    return Preconditions.checkNotNullFromProvides(ExceptionUiHandlersModule.Companion.provideInformativeExceptionHandler(context));
  }
}
