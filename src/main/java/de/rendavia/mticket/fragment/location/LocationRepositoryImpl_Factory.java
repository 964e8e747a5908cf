/*
 * Produces LocationRepositoryImpl instances for the dependency graph from a LocationDao provider.
 */
package de.rendavia.mticket.fragment.location;

import dagger.internal.Factory;

import app.location.db.LocationDao;

import javax.inject.Provider;

/**
 * Builds LocationRepositoryImpl on the location DAO.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LocationRepositoryImpl_Factory implements Factory<LocationRepositoryImpl> {
  private final Provider<LocationDao> locationDaoProvider;

  public LocationRepositoryImpl_Factory(Provider<LocationDao> locationDaoProvider) {
    this.locationDaoProvider = locationDaoProvider;
  }

  @Override
  public LocationRepositoryImpl get() {
    // Asks the DAO provider on every call and builds a new repository each time; this factory
    // keeps no instance.
    return newInstance(locationDaoProvider.get());
  }

  public static LocationRepositoryImpl_Factory create(Provider<LocationDao> locationDaoProvider) {
    return new LocationRepositoryImpl_Factory(locationDaoProvider);
  }

  // Builds the repository straight from a DAO, without any provider.
  public static LocationRepositoryImpl newInstance(LocationDao locationDao) {
    return new LocationRepositoryImpl(locationDao);
  }
}
