/*
 * Fills the two injected view-model factory fields of a FavoriteListFragment. BaseCartFragment's
 * saved-state factory is set through the base class injector, and the fragment's own
 * MobileShopViewModelFactory is set through the static setter below. Each injectMembers call asks
 * both providers for a value.
 */
package de.rendavia.mticket.buyticket.favorite;

import dagger.MembersInjector;

import de.rendavia.mticket.BaseCartFragment_MembersInjector;
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;
import de.rendavia.mticket.viewmodels.MobileShopViewModelSavedStateHandleFactory;

import javax.inject.Provider;

public final class FavoriteListFragment_MembersInjector implements MembersInjector<FavoriteListFragment> {
  /**
   * Despite its name, this provider feeds the base class field. The fragment field called
   * viewModelFactoryProvider is filled from mobileShopViewModelFactoryProvider.
   */
  private final Provider<MobileShopViewModelSavedStateHandleFactory.Factory> viewModelFactoryProvider;

  private final Provider<MobileShopViewModelFactory> mobileShopViewModelFactoryProvider;

  public FavoriteListFragment_MembersInjector(
      Provider<MobileShopViewModelSavedStateHandleFactory.Factory> viewModelFactoryProvider,
      Provider<MobileShopViewModelFactory> mobileShopViewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.mobileShopViewModelFactoryProvider = mobileShopViewModelFactoryProvider;
  }

  public static MembersInjector<FavoriteListFragment> create(
      Provider<MobileShopViewModelSavedStateHandleFactory.Factory> viewModelFactoryProvider,
      Provider<MobileShopViewModelFactory> mobileShopViewModelFactoryProvider) {
    return new FavoriteListFragment_MembersInjector(viewModelFactoryProvider, mobileShopViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(FavoriteListFragment instance) {
    // The base class field is set first, then the subclass field.
    BaseCartFragment_MembersInjector.injectViewModelFactoryProvider(instance, viewModelFactoryProvider.get());
    injectViewModelFactoryProvider(instance, mobileShopViewModelFactoryProvider.get());
  }

  public static void injectViewModelFactoryProvider(FavoriteListFragment instance,
      MobileShopViewModelFactory viewModelFactoryProvider) {
    // Writes the public field directly, with no null check.
    instance.viewModelFactoryProvider = viewModelFactoryProvider;
  }
}
