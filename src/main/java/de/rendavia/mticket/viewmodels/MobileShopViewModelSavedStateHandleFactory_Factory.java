/*
 * Builds MobileShopViewModelSavedStateHandleFactory objects that need both injected maps and
 * values known only to the caller. The two map providers are fixed at construction. get takes the
 * saved-state owner and default arguments at call time, fetches both maps and hands all four
 * values to newInstance. It does not implement Dagger's Factory, because its get needs arguments;
 * the Impl wrapper calls it through the Factory interface.
 */
package de.rendavia.mticket.viewmodels;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.savedstate.SavedStateRegistryOwner;

import java.util.Map;

import javax.inject.Provider;

public final class MobileShopViewModelSavedStateHandleFactory_Factory {
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider;

  /**
   * Maps each ViewModel class to a SavedStateViewModelFactory, held apart from the plain provider
   * map.
   */
  private final Provider<Map<Class<? extends ViewModel>, SavedStateViewModelFactory<?>>> savedStateProvidersProvider;

  public MobileShopViewModelSavedStateHandleFactory_Factory(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider,
      Provider<Map<Class<? extends ViewModel>, SavedStateViewModelFactory<?>>> savedStateProvidersProvider) {
    this.providersProvider = providersProvider;
    this.savedStateProvidersProvider = savedStateProvidersProvider;
  }

  public MobileShopViewModelSavedStateHandleFactory get(SavedStateRegistryOwner owner,
      Bundle defaultArgs) {
    // Both maps are fetched on every call, so each product gets the providers' current results.
    return newInstance(owner, defaultArgs, providersProvider.get(), savedStateProvidersProvider.get());
  }

  public static MobileShopViewModelSavedStateHandleFactory_Factory create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider,
      Provider<Map<Class<? extends ViewModel>, SavedStateViewModelFactory<?>>> savedStateProvidersProvider) {
    return new MobileShopViewModelSavedStateHandleFactory_Factory(providersProvider, savedStateProvidersProvider);
  }

  public static MobileShopViewModelSavedStateHandleFactory newInstance(
      SavedStateRegistryOwner owner, Bundle defaultArgs,
      Map<Class<? extends ViewModel>, Provider<ViewModel>> providers,
      Map<Class<? extends ViewModel>, SavedStateViewModelFactory<?>> savedStateProviders) {
    return new MobileShopViewModelSavedStateHandleFactory(owner, defaultArgs, providers, savedStateProviders);
  }
}
