/*
 * Builds a ViewModelFactory for a given saved-state owner and Bundle, combining those caller
 * arguments with two injected maps keyed by ViewModel class. It does not implement Factory because
 * get needs the per-call arguments; ViewModelFactory_Factory_Impl forwards to it. Both maps are
 * read from their providers on each call.
 */
package de.rendavia.mobility.core.ui;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.savedstate.SavedStateRegistryOwner;

import java.util.Map;

import javax.inject.Provider;

public final class ViewModelFactory_Factory {
  /**
   * Maps each ViewModel class to a Provider for that model.
   */
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider;

  /**
   * Maps ViewModel classes to SavedStateViewModelFactory entries, kept apart from the plain
   * provider map.
   */
  private final Provider<Map<Class<? extends ViewModel>, SavedStateViewModelFactory<?>>> savedStateProvidersProvider;

  public ViewModelFactory_Factory(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider,
      Provider<Map<Class<? extends ViewModel>, SavedStateViewModelFactory<?>>> savedStateProvidersProvider) {
    this.providersProvider = providersProvider;
    this.savedStateProvidersProvider = savedStateProvidersProvider;
  }

  public ViewModelFactory get(SavedStateRegistryOwner owner, Bundle savedInstanceState) {
    // The plain map is fetched before the saved-state map; both go unchanged to the constructor
    // with the owner and Bundle.
    return newInstance(owner, savedInstanceState, providersProvider.get(), savedStateProvidersProvider.get());
  }

  public static ViewModelFactory_Factory create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider,
      Provider<Map<Class<? extends ViewModel>, SavedStateViewModelFactory<?>>> savedStateProvidersProvider) {
    return new ViewModelFactory_Factory(providersProvider, savedStateProvidersProvider);
  }

  public static ViewModelFactory newInstance(SavedStateRegistryOwner owner,
      Bundle savedInstanceState,
      Map<Class<? extends ViewModel>, Provider<ViewModel>> providers,
      Map<Class<? extends ViewModel>, SavedStateViewModelFactory<?>> savedStateProviders) {
    return new ViewModelFactory(owner, savedInstanceState, providers, savedStateProviders);
  }
}
