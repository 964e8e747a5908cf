/*
 * Dagger factory that builds a TimeProviderImpl around a NetworkTimeUtils taken from a Provider.
 * Whether separate instances share one NetworkTimeUtils depends on that provider's scope.
 */
package de.rendavia.mticket.utils;

import dagger.internal.Factory;

import de.rendavia.mticket.common.NetworkTimeUtils;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TimeProviderImpl_Factory implements Factory<TimeProviderImpl> {
  private final Provider<NetworkTimeUtils> networkTimeUtilsProvider;

  public TimeProviderImpl_Factory(Provider<NetworkTimeUtils> networkTimeUtilsProvider) {
    this.networkTimeUtilsProvider = networkTimeUtilsProvider;
  }

  @Override
  public TimeProviderImpl get() {
    // The provider is asked on each get(), not when the factory is built, so the dependency is
    // resolved lazily.
    return newInstance(networkTimeUtilsProvider.get());
  }

  public static TimeProviderImpl_Factory create(
      Provider<NetworkTimeUtils> networkTimeUtilsProvider) {
    return new TimeProviderImpl_Factory(networkTimeUtilsProvider);
  }

  public static TimeProviderImpl newInstance(NetworkTimeUtils networkTimeUtils) {
    return new TimeProviderImpl(networkTimeUtils);
  }
}
