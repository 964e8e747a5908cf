/*
 * Dagger factory that builds a NetworkTimeUtilsImpl from a TimeProvider. get() resolves the
 * provider on each call and passes the result to newInstance, which calls the constructor. So
 * every get() yields a new instance.
 */
package de.rendavia.mticket.common;

import dagger.internal.Factory;

import de.rendavia.networktime.TimeProvider;

import javax.inject.Provider;

public final class NetworkTimeUtilsImpl_Factory implements Factory<NetworkTimeUtilsImpl> {
  private final Provider<TimeProvider> timeProvider;

  public NetworkTimeUtilsImpl_Factory(Provider<TimeProvider> timeProvider) {
    this.timeProvider = timeProvider;
  }

  @Override
  public NetworkTimeUtilsImpl get() {
    return newInstance(timeProvider.get());
  }

  public static NetworkTimeUtilsImpl_Factory create(Provider<TimeProvider> timeProvider) {
    return new NetworkTimeUtilsImpl_Factory(timeProvider);
  }

  public static NetworkTimeUtilsImpl newInstance(TimeProvider timeProvider) {
    return new NetworkTimeUtilsImpl(timeProvider);
  }
}
