/*
 * Dagger factory for LocationViewModel. get() asks the repository provider for an instance on each
 * call and passes it to newInstance, which calls the constructor; create wraps a provider in a
 * factory that component code can hold and call later.
 */
package de.rendavia.mticket.fragment.location;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LocationViewModel_Factory implements Factory<LocationViewModel> {
  private final Provider<LocationRepository> locationRepositoryProvider;

  public LocationViewModel_Factory(Provider<LocationRepository> locationRepositoryProvider) {
    this.locationRepositoryProvider = locationRepositoryProvider;
  }

  @Override
  public LocationViewModel get() {
    return newInstance(locationRepositoryProvider.get());
  }

  public static LocationViewModel_Factory create(
      Provider<LocationRepository> locationRepositoryProvider) {
    return new LocationViewModel_Factory(locationRepositoryProvider);
  }

  public static LocationViewModel newInstance(LocationRepository locationRepository) {
    return new LocationViewModel(locationRepository);
  }
}
