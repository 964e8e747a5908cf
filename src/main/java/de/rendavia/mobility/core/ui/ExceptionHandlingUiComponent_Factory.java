/*
 * Creates an ExceptionHandlingUiComponent that receives the provider of the handler set rather
 * than a set read in advance.
 */
package de.rendavia.mobility.core.ui;

import dagger.internal.Factory;

import de.rendavia.mobility.core.exceptionhandling.ExceptionUiHandler;

import java.util.Set;

import javax.inject.Provider;

public final class ExceptionHandlingUiComponent_Factory implements Factory<ExceptionHandlingUiComponent> {
  private final Provider<Set<ExceptionUiHandler>> handlersProvider;

  public ExceptionHandlingUiComponent_Factory(
      Provider<Set<ExceptionUiHandler>> handlersProvider) {
    this.handlersProvider = handlersProvider;
  }

  @Override
  public ExceptionHandlingUiComponent get() {
    // Passing the provider itself leaves reading the set of ExceptionUiHandler objects to the
    // component, which can call get() whenever it needs them; this factory never reads the set.
    return newInstance(handlersProvider);
  }

  public static ExceptionHandlingUiComponent_Factory create(
      Provider<Set<ExceptionUiHandler>> handlersProvider) {
    return new ExceptionHandlingUiComponent_Factory(handlersProvider);
  }

  public static ExceptionHandlingUiComponent newInstance(
      Provider<Set<ExceptionUiHandler>> handlersProvider) {
    return new ExceptionHandlingUiComponent(handlersProvider);
  }
}
