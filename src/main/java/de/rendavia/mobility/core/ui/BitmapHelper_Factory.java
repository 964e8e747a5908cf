/*
 * Creates a BitmapHelper around the CoroutineContext supplied by the injected provider.
 */
package de.rendavia.mobility.core.ui;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

public final class BitmapHelper_Factory implements Factory<BitmapHelper> {
  private final Provider<CoroutineContext> computeContextProvider;

  public BitmapHelper_Factory(Provider<CoroutineContext> computeContextProvider) {
    this.computeContextProvider = computeContextProvider;
  }

  @Override
  public BitmapHelper get() {
    // Nothing is cached: each get() reads the provider and constructs a new BitmapHelper, while
    // newInstance lets a caller that already holds a context skip the provider.
    return newInstance(computeContextProvider.get());
  }

  public static BitmapHelper_Factory create(Provider<CoroutineContext> computeContextProvider) {
    return new BitmapHelper_Factory(computeContextProvider);
  }

  public static BitmapHelper newInstance(CoroutineContext computeContext) {
    return new BitmapHelper(computeContext);
  }
}
