/*
 * Supplies a ViewModelProvider.Factory bound to one trip. get takes the assisted view model
 * factory and the trip database id from their providers and passes both to
 * TripViewModelModule.Companion.provideFactory. The result is null-checked before it is returned.
 */
package de.rendavia.mticket.fragment.trip;

import androidx.lifecycle.ViewModelProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TripViewModelModule_Companion_ProvideFactoryFactory implements Factory<ViewModelProvider.Factory> {
  private final Provider<TripViewModelModule.TripFragmentViewModelFactory> assistedFactoryProvider;

  private final Provider<Long> tripDatabaseIdProvider;

  public TripViewModelModule_Companion_ProvideFactoryFactory(
      Provider<TripViewModelModule.TripFragmentViewModelFactory> assistedFactoryProvider,
      Provider<Long> tripDatabaseIdProvider) {
    this.assistedFactoryProvider = assistedFactoryProvider;
    this.tripDatabaseIdProvider = tripDatabaseIdProvider;
  }

  @Override
  public ViewModelProvider.Factory get() {
    // The boxed Long is unboxed with longValue, so a null id from the provider throws
    // NullPointerException here.
    return provideFactory(assistedFactoryProvider.get(), tripDatabaseIdProvider.get().longValue());
  }

  public static TripViewModelModule_Companion_ProvideFactoryFactory create(
      Provider<TripViewModelModule.TripFragmentViewModelFactory> assistedFactoryProvider,
      Provider<Long> tripDatabaseIdProvider) {
    return new TripViewModelModule_Companion_ProvideFactoryFactory(assistedFactoryProvider, tripDatabaseIdProvider);
  }

  public static ViewModelProvider.Factory provideFactory(
      TripViewModelModule.TripFragmentViewModelFactory assistedFactory, long tripDatabaseId) {
    // checkNotNullFromProvides throws if the module method returns null, so this binding never
    // yields null.
    return Preconditions.checkNotNullFromProvides(TripViewModelModule.Companion.provideFactory(assistedFactory, tripDatabaseId));
  }
}
