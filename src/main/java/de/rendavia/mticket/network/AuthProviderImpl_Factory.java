/*
 * Builds AuthProviderImpl objects for Dagger. get() asks the held Provider for a MobileShopSession
 * and passes it to the static newInstance, which is a plain constructor call.
 */
package de.rendavia.mticket.network;

import dagger.internal.Factory;

import de.rendavia.mticket.session.MobileShopSession;

import javax.inject.Provider;

public final class AuthProviderImpl_Factory implements Factory<AuthProviderImpl> {
  private final Provider<MobileShopSession> mobileShopSessionProvider;

  public AuthProviderImpl_Factory(Provider<MobileShopSession> mobileShopSessionProvider) {
    this.mobileShopSessionProvider = mobileShopSessionProvider;
  }

  @Override
  public AuthProviderImpl get() {
    // This factory caches nothing. The session is fetched from the provider on every call, so each
    // call builds a new AuthProviderImpl around whatever session the provider returns at that
    // moment.
    return newInstance(mobileShopSessionProvider.get());
  }

  public static AuthProviderImpl_Factory create(
      Provider<MobileShopSession> mobileShopSessionProvider) {
    return new AuthProviderImpl_Factory(mobileShopSessionProvider);
  }

  public static AuthProviderImpl newInstance(MobileShopSession mobileShopSession) {
    return new AuthProviderImpl(mobileShopSession);
  }
}
