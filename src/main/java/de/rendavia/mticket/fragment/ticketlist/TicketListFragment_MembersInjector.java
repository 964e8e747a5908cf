/*
 * Implements Dagger's MembersInjector for TicketListFragment by assigning a view model factory and
 * a MobileShopSession to the fragment's fields. injectMembers asks each Provider for a value and
 * passes it to a static setter, which callers can also use directly with values they already hold.
 */
package de.rendavia.mticket.fragment.ticketlist;

import dagger.MembersInjector;

import de.rendavia.mticket.session.MobileShopSession;

import javax.inject.Provider;

public final class TicketListFragment_MembersInjector implements MembersInjector<TicketListFragment> {
  private final Provider<TicketViewModelModule.TicketListViewModelFactory> viewModelFactoryProvider;

  private final Provider<MobileShopSession> mobileShopSessionProvider;

  public TicketListFragment_MembersInjector(
      Provider<TicketViewModelModule.TicketListViewModelFactory> viewModelFactoryProvider,
      Provider<MobileShopSession> mobileShopSessionProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.mobileShopSessionProvider = mobileShopSessionProvider;
  }

  public static MembersInjector<TicketListFragment> create(
      Provider<TicketViewModelModule.TicketListViewModelFactory> viewModelFactoryProvider,
      Provider<MobileShopSession> mobileShopSessionProvider) {
    return new TicketListFragment_MembersInjector(viewModelFactoryProvider, mobileShopSessionProvider);
  }

  @Override
  public void injectMembers(TicketListFragment instance) {
    // Each provider is read at injection time, so a fragment gets whatever instance its binding
    // yields at that moment; the field is assigned from the provider's result with no null check.
    injectViewModelFactoryProvider(instance, viewModelFactoryProvider.get());
    injectMobileShopSession(instance, mobileShopSessionProvider.get());
  }

  public static void injectViewModelFactoryProvider(TicketListFragment instance,
      TicketViewModelModule.TicketListViewModelFactory viewModelFactoryProvider) {
    // Writes straight into the field, so the field must be reachable from this package.
    instance.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static void injectMobileShopSession(TicketListFragment instance,
      MobileShopSession mobileShopSession) {
    instance.mobileShopSession = mobileShopSession;
  }
}
