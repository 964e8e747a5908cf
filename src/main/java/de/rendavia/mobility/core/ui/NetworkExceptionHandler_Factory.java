/*
 * Creates a NetworkExceptionHandler around the Android Context taken from the provider,
 * constructing a new one on each get().
 */
package de.rendavia.mobility.core.ui;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkExceptionHandler_Factory implements Factory<NetworkExceptionHandler> {
  private final Provider<Context> contextProvider;

  public NetworkExceptionHandler_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkExceptionHandler get() {
    return newInstance(contextProvider.get());
  }

  public static NetworkExceptionHandler_Factory create(Provider<Context> contextProvider) {
    return new NetworkExceptionHandler_Factory(contextProvider);
  }

  /**
   * newInstance lets code that already holds a Context build the handler without going through a
   * provider.
   */
  public static NetworkExceptionHandler newInstance(Context context) {
    return new NetworkExceptionHandler(context);
  }
}
