/*
 * Sets the view model factory field of a SeasonTicketListFragment from a Provider. This covers
 * fragments the framework instantiates itself, where no constructor arguments can be passed.
 * injectMembers takes one factory from the provider per call and hands it to the static setter.
 * Callers that already hold a factory can use that setter on its own.
 */
package de.rendavia.mticket.fragment.seasonticketmanagement;

import dagger.MembersInjector;

import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;

import javax.inject.Provider;

public final class SeasonTicketListFragment_MembersInjector implements MembersInjector<SeasonTicketListFragment> {
  private final Provider<MobileShopViewModelFactory> viewModelFactoryProvider;

  public SeasonTicketListFragment_MembersInjector(Provider<MobileShopViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<SeasonTicketListFragment> create(
      Provider<MobileShopViewModelFactory> viewModelFactoryProvider) {
    return new SeasonTicketListFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(SeasonTicketListFragment instance) {
    // The provider is asked again on each injection; whether every call yields the same factory
    // depends on how the binding is scoped.
    injectViewModelFactoryProvider(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactoryProvider(SeasonTicketListFragment instance,
      MobileShopViewModelFactory viewModelFactoryProvider) {
    // The field is assigned directly, so it has to stay non-private and reachable from this
    // package.
    instance.viewModelFactoryProvider = viewModelFactoryProvider;
  }
}
