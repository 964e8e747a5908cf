/*
 * Takes one MobileShopViewModelFactory from the held provider per injectMembers call and writes it
 * into the fragment's viewModelFactoryProvider field through the static setter. The setter can
 * also be called on its own with a factory already at hand. It assigns directly, so the field has
 * to stay non-private and reachable from this package.
 */
package de.rendavia.mticket.fragment.tconnect;

import dagger.MembersInjector;

import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;

import javax.inject.Provider;

/**
 * Fills the injectable fields of a TConnectClientListFragment that the framework created itself.
 */
public final class TConnectClientListFragment_MembersInjector implements MembersInjector<TConnectClientListFragment> {
  private final Provider<MobileShopViewModelFactory> viewModelFactoryProviderProvider;

  public TConnectClientListFragment_MembersInjector(Provider<MobileShopViewModelFactory> viewModelFactoryProviderProvider) {
    this.viewModelFactoryProviderProvider = viewModelFactoryProviderProvider;
  }

  public static MembersInjector<TConnectClientListFragment> create(Provider<MobileShopViewModelFactory> viewModelFactoryProviderProvider) {
    return new TConnectClientListFragment_MembersInjector(viewModelFactoryProviderProvider);
  }

  @Override
  public void injectMembers(TConnectClientListFragment instance) {
    // The provider is resolved at injection time, not when this injector is created, so each
    // injected fragment gets whatever the provider returns then.
    injectViewModelFactoryProvider(instance, viewModelFactoryProviderProvider.get());
  }

  public static void injectViewModelFactoryProvider(TConnectClientListFragment instance, MobileShopViewModelFactory viewModelFactoryProvider) {
    instance.viewModelFactoryProvider = viewModelFactoryProvider;
  }
}
