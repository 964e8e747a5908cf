/*
 * Dagger members injector that sets the view model factory field on a CreditListFragment that
 * already exists, taking the value from a provider of MobileShopViewModelFactory.
 */
package de.rendavia.mticket.fragment.credit;

import dagger.MembersInjector;

import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CreditListFragment_MembersInjector implements MembersInjector<CreditListFragment> {
  private final Provider<MobileShopViewModelFactory> viewModelFactoryProvider;

  public CreditListFragment_MembersInjector(
      Provider<MobileShopViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<CreditListFragment> create(
      Provider<MobileShopViewModelFactory> viewModelFactoryProvider) {
    return new CreditListFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(CreditListFragment instance) {
    // The provider is asked again on each injection, so each fragment shares a factory only if
    // that provider is scoped.
    injectViewModelFactoryProvider(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactoryProvider(CreditListFragment instance,
      MobileShopViewModelFactory viewModelFactoryProvider) {
    // Assigns the field directly, so it must stay visible to this class (not private) and keep
    // this name and type.
    instance.viewModelFactoryProvider = viewModelFactoryProvider;
  }
}
