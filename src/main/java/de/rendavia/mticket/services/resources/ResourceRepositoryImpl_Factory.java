/*
 * Creates a ResourceRepositoryImpl from a ResourceDao supplied by a provider: get() fetches the
 * DAO and passes it to newInstance, which calls the single-argument constructor. No instance is
 * kept here, so each get() constructs a new repository.
 */
package de.rendavia.mticket.services.resources;

import dagger.internal.Factory;

import mticket.database.resource.ResourceDao;

import javax.inject.Provider;

public final class ResourceRepositoryImpl_Factory implements Factory<ResourceRepositoryImpl> {
  private final Provider<ResourceDao> resourceDaoProvider;

  public ResourceRepositoryImpl_Factory(Provider<ResourceDao> resourceDaoProvider) {
    this.resourceDaoProvider = resourceDaoProvider;
  }

  @Override
  public ResourceRepositoryImpl get() {
    return newInstance(resourceDaoProvider.get());
  }

  public static ResourceRepositoryImpl_Factory create(Provider<ResourceDao> resourceDaoProvider) {
    return new ResourceRepositoryImpl_Factory(resourceDaoProvider);
  }

  public static ResourceRepositoryImpl newInstance(ResourceDao resourceDao) {
    return new ResourceRepositoryImpl(resourceDao);
  }
}
