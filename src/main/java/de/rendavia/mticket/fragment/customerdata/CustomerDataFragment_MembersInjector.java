/*
 * Fills a CustomerDataFragment's injected fields with a MobileShopSession and a
 * MobileShopViewModelFactory taken from two providers. injectMembers takes one value from each
 * provider and passes it to the matching static setter, which writes the fragment field directly.
 * The setters can also be called on their own with ready-made values.
 */
package de.rendavia.mticket.fragment.customerdata;

import dagger.MembersInjector;

import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CustomerDataFragment_MembersInjector implements MembersInjector<CustomerDataFragment> {
  private final Provider<MobileShopSession> mobileShopSessionProvider;

  private final Provider<MobileShopViewModelFactory> viewModelFactoryProvider;

  public CustomerDataFragment_MembersInjector(Provider<MobileShopSession> mobileShopSessionProvider,
      Provider<MobileShopViewModelFactory> viewModelFactoryProvider) {
    this.mobileShopSessionProvider = mobileShopSessionProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  // Same as the constructor. The providers stay unresolved until injectMembers runs, so building
  // the injector does not create a session or a factory.
  public static MembersInjector<CustomerDataFragment> create(
      Provider<MobileShopSession> mobileShopSessionProvider,
      Provider<MobileShopViewModelFactory> viewModelFactoryProvider) {
    return new CustomerDataFragment_MembersInjector(mobileShopSessionProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(CustomerDataFragment instance) {
    // Each call asks the providers again. Whether two fragments share one session depends on how
    // the provider is bound, not on this class.
    injectMobileShopSession(instance, mobileShopSessionProvider.get());
    injectViewModelFactoryProvider(instance, viewModelFactoryProvider.get());
  }

  public static void injectMobileShopSession(CustomerDataFragment instance,
      MobileShopSession mobileShopSession) {
    // The field is assigned directly with no null check, so a provider that yields null leaves the
    // fragment holding null.
    instance.mobileShopSession = mobileShopSession;
  }

  public static void injectViewModelFactoryProvider(CustomerDataFragment instance,
      MobileShopViewModelFactory viewModelFactoryProvider) {
    instance.viewModelFactoryProvider = viewModelFactoryProvider;
  }
}
