/*
 * Dagger factory that supplies a TimeProvider by passing a Context from its provider to
 * NetworkTimeModule.Companion.timeProvider. Each get() call resolves the Context and invokes the
 * module method again.
 */
package de.rendavia.mticket.common;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.networktime.TimeProvider;

import javax.inject.Provider;

public final class NetworkTimeModule_Companion_TimeProviderFactory implements Factory<TimeProvider> {
  private final Provider<Context> contextProvider;

  public NetworkTimeModule_Companion_TimeProviderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TimeProvider get() {
    return timeProvider(contextProvider.get());
  }

  public static NetworkTimeModule_Companion_TimeProviderFactory create(
      Provider<Context> contextProvider) {
    return new NetworkTimeModule_Companion_TimeProviderFactory(contextProvider);
  }

  public static TimeProvider timeProvider(Context context) {
    // checkNotNullFromProvides throws if the module method returns null, so a null never reaches
    // the graph.
    return Preconditions.checkNotNullFromProvides(NetworkTimeModule.Companion.timeProvider(context));
  }
}
