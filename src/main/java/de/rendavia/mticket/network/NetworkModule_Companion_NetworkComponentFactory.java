/*
 * Builds a NetworkComponent, the input each handler factory in this package takes, from a Context,
 * a TimeProvider and an AuthProviderImpl. get() resolves the three providers in that order on each
 * call and passes the values to NetworkModule.Companion.networkComponent, so all three lookups and
 * the module call happen every time.
 */
package de.rendavia.mticket.network;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobileservice.component.NetworkComponent;
import de.rendavia.networktime.TimeProvider;

import javax.inject.Provider;

public final class NetworkModule_Companion_NetworkComponentFactory implements Factory<NetworkComponent> {
  private final Provider<Context> contextProvider;

  private final Provider<TimeProvider> timeProvider;

  /**
   * Requested as the concrete AuthProviderImpl class, so Dagger must be able to supply that exact
   * type.
   */
  private final Provider<AuthProviderImpl> authProviderImplProvider;

  public NetworkModule_Companion_NetworkComponentFactory(Provider<Context> contextProvider,
      Provider<TimeProvider> timeProvider, Provider<AuthProviderImpl> authProviderImplProvider) {
    this.contextProvider = contextProvider;
    this.timeProvider = timeProvider;
    this.authProviderImplProvider = authProviderImplProvider;
  }

  @Override
  public NetworkComponent get() {
    return networkComponent(contextProvider.get(), timeProvider.get(), authProviderImplProvider.get());
  }

  public static NetworkModule_Companion_NetworkComponentFactory create(
      Provider<Context> contextProvider, Provider<TimeProvider> timeProvider,
      Provider<AuthProviderImpl> authProviderImplProvider) {
    return new NetworkModule_Companion_NetworkComponentFactory(contextProvider, timeProvider, authProviderImplProvider);
  }

  public static NetworkComponent networkComponent(Context context, TimeProvider timeProvider,
      AuthProviderImpl authProviderImpl) {
    // A null component raises NullPointerException here instead of reaching code that calls
    // methods on the component.
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.networkComponent(context, timeProvider, authProviderImpl));
  }
}
