/*
 * Fills the two injectable fields of a TicketUserListFragment. injectMembers takes one value from
 * each provider, in field order, and hands it to a static inject method that assigns the fragment
 * field directly. The static methods also work on their own when the values are already at hand,
 * and create only wraps the constructor.
 */
package de.rendavia.mticket.fragment.ticketuser;

import dagger.MembersInjector;

import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;

import javax.inject.Provider;

public final class TicketUserListFragment_MembersInjector implements MembersInjector<TicketUserListFragment> {
  private final Provider<MobileShopViewModelFactory> viewModelFactoryProvider;

  private final Provider<MobileShopSession> mobileShopSessionProvider;

  public TicketUserListFragment_MembersInjector(
      Provider<MobileShopViewModelFactory> viewModelFactoryProvider,
      Provider<MobileShopSession> mobileShopSessionProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.mobileShopSessionProvider = mobileShopSessionProvider;
  }

  public static MembersInjector<TicketUserListFragment> create(
      Provider<MobileShopViewModelFactory> viewModelFactoryProvider,
      Provider<MobileShopSession> mobileShopSessionProvider) {
    return new TicketUserListFragment_MembersInjector(viewModelFactoryProvider, mobileShopSessionProvider);
  }

  @Override
  public void injectMembers(TicketUserListFragment instance) {
    // Each call asks both providers again, so whether the fragment gets a shared or a fresh object
    // depends on how each provider is bound.
    injectViewModelFactoryProvider(instance, viewModelFactoryProvider.get());
    injectMobileShopSession(instance, mobileShopSessionProvider.get());
  }

  public static void injectViewModelFactoryProvider(TicketUserListFragment instance,
      MobileShopViewModelFactory viewModelFactoryProvider) {
    // The field is assigned directly, so it must be visible from this package and not private.
    instance.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static void injectMobileShopSession(TicketUserListFragment instance,
      MobileShopSession mobileShopSession) {
    instance.mobileShopSession = mobileShopSession;
  }
}
