/*
 * Performs Dagger member injection for AccountDeletionFragment. It keeps a provider of the
 * view-model factory, and each injectMembers call takes one factory from it and hands it to the
 * static setter.
 */
package de.rendavia.mticket.fragment.deleteaccount;

import dagger.MembersInjector;

import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;

import javax.inject.Provider;

public final class AccountDeletionFragment_MembersInjector implements MembersInjector<AccountDeletionFragment> {
  private final Provider<MobileShopViewModelFactory> viewModelFactoryProvider;

  public AccountDeletionFragment_MembersInjector(
      Provider<MobileShopViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<AccountDeletionFragment> create(
      Provider<MobileShopViewModelFactory> viewModelFactoryProvider) {
    return new AccountDeletionFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(AccountDeletionFragment instance) {
    injectViewModelFactoryProvider(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactoryProvider(AccountDeletionFragment instance,
      MobileShopViewModelFactory viewModelFactoryProvider) {
    // The field is assigned directly, so it must be visible from this package. The static form
    // also serves callers that already hold a factory.
    instance.viewModelFactoryProvider = viewModelFactoryProvider;
  }
}
