/*
 * Sets the single injectable field of a TripFragment. injectMembers takes one
 * TripFragmentViewModelFactory from the provider and passes it to the static inject method, which
 * assigns the fragment field directly.
 */
package de.rendavia.mticket.fragment.trip;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TripFragment_MembersInjector implements MembersInjector<TripFragment> {
  private final Provider<TripViewModelModule.TripFragmentViewModelFactory> viewModelFactoryProvider;

  public TripFragment_MembersInjector(
      Provider<TripViewModelModule.TripFragmentViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<TripFragment> create(
      Provider<TripViewModelModule.TripFragmentViewModelFactory> viewModelFactoryProvider) {
    return new TripFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(TripFragment instance) {
    injectViewModelFactoryProvider(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactoryProvider(TripFragment instance,
      TripViewModelModule.TripFragmentViewModelFactory viewModelFactoryProvider) {
    // The field receives a factory, not a view model; the trip database id is supplied later, when
    // the fragment calls create on it.
    instance.viewModelFactoryProvider = viewModelFactoryProvider;
  }
}
