/*
 * Creates an InformativeExceptionHandler from the Android Context returned by the injected
 * provider.
 */
package de.rendavia.mobility.core.ui;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InformativeExceptionHandler_Factory implements Factory<InformativeExceptionHandler> {
  private final Provider<Context> contextProvider;

  public InformativeExceptionHandler_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public InformativeExceptionHandler get() {
    // The context is read when get() runs, not when the factory is built, and a new handler is
    // constructed on every call with no caching here.
    return newInstance(contextProvider.get());
  }

  public static InformativeExceptionHandler_Factory create(Provider<Context> contextProvider) {
    return new InformativeExceptionHandler_Factory(contextProvider);
  }

  public static InformativeExceptionHandler newInstance(Context context) {
    return new InformativeExceptionHandler(context);
  }
}
