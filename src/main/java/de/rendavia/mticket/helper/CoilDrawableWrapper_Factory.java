/*
 * Dagger factory for CoilDrawableWrapper whose only dependency is a Context, resolved from its
 * Provider on each get call, which builds a new wrapper every time.
 */
package de.rendavia.mticket.helper;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CoilDrawableWrapper_Factory implements Factory<CoilDrawableWrapper> {
  private final Provider<Context> contextProvider;

  public CoilDrawableWrapper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CoilDrawableWrapper get() {
    return newInstance(contextProvider.get());
  }

  public static CoilDrawableWrapper_Factory create(Provider<Context> contextProvider) {
    return new CoilDrawableWrapper_Factory(contextProvider);
  }

  /**
   * Builds the wrapper directly from a Context without going through a provider.
   */
  public static CoilDrawableWrapper newInstance(Context context) {
    return new CoilDrawableWrapper(context);
  }
}
