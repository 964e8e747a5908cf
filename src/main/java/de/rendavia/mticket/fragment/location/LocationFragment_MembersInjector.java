/*
 * Dagger members injector that fills LocationFragment's injected view model factory field, calling
 * get() on its Provider once for each injectMembers call.
 */
package de.rendavia.mticket.fragment.location;

import dagger.MembersInjector;

import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;

import javax.inject.Provider;

public final class LocationFragment_MembersInjector implements MembersInjector<LocationFragment> {
  private final Provider<MobileShopViewModelFactory> viewModelFactoryProvider;

  public LocationFragment_MembersInjector(
      Provider<MobileShopViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<LocationFragment> create(
      Provider<MobileShopViewModelFactory> viewModelFactoryProvider) {
    return new LocationFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(LocationFragment instance) {
    injectViewModelFactoryProvider(instance, viewModelFactoryProvider.get());
  }

  /**
   * Assigns the field directly, which works because the field is public.
   */
  public static void injectViewModelFactoryProvider(LocationFragment instance,
      MobileShopViewModelFactory viewModelFactoryProvider) {
    instance.viewModelFactoryProvider = viewModelFactoryProvider;
  }
}
