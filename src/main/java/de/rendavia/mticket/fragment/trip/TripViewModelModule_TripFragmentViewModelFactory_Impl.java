/*
 * Implements TripFragmentViewModelFactory by forwarding create(tripDatabaseId) to a
 * TripFragmentViewModel_Factory, which adds the injected use case.
 */
package de.rendavia.mticket.fragment.trip;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class TripViewModelModule_TripFragmentViewModelFactory_Impl implements TripViewModelModule.TripFragmentViewModelFactory {
  private final TripFragmentViewModel_Factory delegateFactory;

  TripViewModelModule_TripFragmentViewModelFactory_Impl(
      TripFragmentViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public TripFragmentViewModel create(long tripDatabaseId) {
    return delegateFactory.get(tripDatabaseId);
  }

  public static Provider<TripViewModelModule.TripFragmentViewModelFactory> create(
      TripFragmentViewModel_Factory delegateFactory) {
    // InstanceFactory wraps this one Impl object, so every get on the returned provider hands back
    // that same instance.
    return InstanceFactory.create(new TripViewModelModule_TripFragmentViewModelFactory_Impl(delegateFactory));
  }
}
