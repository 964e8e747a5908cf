/*
 * Fills the viewModelFactoryProvider field of a SeasonTicketManagementFragment with a factory
 * taken from the held Provider. injectMembers calls the provider once per injection and passes the
 * result to the static setter. The setter assigns the field directly, so the field must be
 * non-private and reachable from this package.
 */
package de.rendavia.mticket.fragment.seasonticketmanagement;

import dagger.MembersInjector;

import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;

import javax.inject.Provider;

public final class SeasonTicketManagementFragment_MembersInjector implements MembersInjector<SeasonTicketManagementFragment> {
  private final Provider<MobileShopViewModelFactory> viewModelFactoryProvider;

  public SeasonTicketManagementFragment_MembersInjector(Provider<MobileShopViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<SeasonTicketManagementFragment> create(
      Provider<MobileShopViewModelFactory> viewModelFactoryProvider) {
    return new SeasonTicketManagementFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(SeasonTicketManagementFragment instance) {
    // Each injection asks the provider again, so injecting the same fragment twice may set a
    // different factory instance.
    injectViewModelFactoryProvider(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactoryProvider(SeasonTicketManagementFragment instance,
      MobileShopViewModelFactory viewModelFactoryProvider) {
    instance.viewModelFactoryProvider = viewModelFactoryProvider;
  }
}
