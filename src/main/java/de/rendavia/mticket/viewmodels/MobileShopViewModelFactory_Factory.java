/*
 * Builds MobileShopViewModelFactory objects for Dagger from a provider of the map that links each
 * ViewModel class to its provider; create wraps that provider and newInstance takes a ready map.
 */
package de.rendavia.mticket.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class MobileShopViewModelFactory_Factory implements Factory<MobileShopViewModelFactory> {
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider;

  public MobileShopViewModelFactory_Factory(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider) {
    this.providersProvider = providersProvider;
  }

  @Override
  public MobileShopViewModelFactory get() {
    // The map is requested from the provider on each call, not cached, so each result gets
    // whatever the provider returns at that moment.
    return newInstance(providersProvider.get());
  }

  public static MobileShopViewModelFactory_Factory create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider) {
    return new MobileShopViewModelFactory_Factory(providersProvider);
  }

  public static MobileShopViewModelFactory newInstance(
      Map<Class<? extends ViewModel>, Provider<ViewModel>> providers) {
    return new MobileShopViewModelFactory(providers);
  }
}
