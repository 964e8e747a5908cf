/*
 * Supplies EntitlementCodeBitmapGenerator instances. get() reads the CoroutineContext provider
 * anew on each call and builds a fresh generator from it, while newInstance builds one from a
 * context the caller already holds.
 */
package de.rendavia.mobility.ticket.ui;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

public final class EntitlementCodeBitmapGenerator_Factory implements Factory<EntitlementCodeBitmapGenerator> {
  private final Provider<CoroutineContext> computeContextProvider;

  public EntitlementCodeBitmapGenerator_Factory(
      Provider<CoroutineContext> computeContextProvider) {
    this.computeContextProvider = computeContextProvider;
  }

  @Override
  public EntitlementCodeBitmapGenerator get() {
    return newInstance(computeContextProvider.get());
  }

  public static EntitlementCodeBitmapGenerator_Factory create(
      Provider<CoroutineContext> computeContextProvider) {
    return new EntitlementCodeBitmapGenerator_Factory(computeContextProvider);
  }

  public static EntitlementCodeBitmapGenerator newInstance(CoroutineContext computeContext) {
    return new EntitlementCodeBitmapGenerator(computeContext);
  }
}
