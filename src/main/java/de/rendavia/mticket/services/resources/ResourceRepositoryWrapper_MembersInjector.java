/*
 * Sets the resourceRepository and coDispatchers fields on an existing ResourceRepositoryWrapper.
 * injectMembers takes a value from each stored provider and passes it to the matching static
 * setter. ResourceRepositoryWrapper_Factory calls the same static setters right after constructing
 * the wrapper, so that path needs no injector instance.
 */
package de.rendavia.mticket.services.resources;

import dagger.MembersInjector;

import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

public final class ResourceRepositoryWrapper_MembersInjector implements MembersInjector<ResourceRepositoryWrapper> {
  private final Provider<ResourceRepository> resourceRepositoryProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  public ResourceRepositoryWrapper_MembersInjector(
      Provider<ResourceRepository> resourceRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    this.resourceRepositoryProvider = resourceRepositoryProvider;
    this.coDispatchersProvider = coDispatchersProvider;
  }

  public static MembersInjector<ResourceRepositoryWrapper> create(
      Provider<ResourceRepository> resourceRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    return new ResourceRepositoryWrapper_MembersInjector(resourceRepositoryProvider, coDispatchersProvider);
  }

  @Override
  public void injectMembers(ResourceRepositoryWrapper instance) {
    // The providers are queried on every call, so injecting the same wrapper twice replaces both
    // fields with whatever the providers return at that moment.
    injectResourceRepository(instance, resourceRepositoryProvider.get());
    injectCoDispatchers(instance, coDispatchersProvider.get());
  }

  public static void injectResourceRepository(ResourceRepositoryWrapper instance,
      ResourceRepository resourceRepository) {
    instance.resourceRepository = resourceRepository;
  }

  public static void injectCoDispatchers(ResourceRepositoryWrapper instance,
      CoDispatchers coDispatchers) {
    instance.coDispatchers = coDispatchers;
  }
}
