/*
 * Builds ResourceRepositoryWrapper in two stages. The Context goes through the constructor, and
 * then the repository and the CoDispatchers value are written into fields by the static setters of
 * ResourceRepositoryWrapper_MembersInjector. get() runs both stages and returns the filled
 * instance, while newInstance performs only the first stage.
 */
package de.rendavia.mticket.services.resources;

import android.content.Context;

import dagger.internal.Factory;

import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

public final class ResourceRepositoryWrapper_Factory implements Factory<ResourceRepositoryWrapper> {
  private final Provider<Context> contextProvider;

  private final Provider<ResourceRepository> resourceRepositoryProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  public ResourceRepositoryWrapper_Factory(Provider<Context> contextProvider,
      Provider<ResourceRepository> resourceRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    this.contextProvider = contextProvider;
    this.resourceRepositoryProvider = resourceRepositoryProvider;
    this.coDispatchersProvider = coDispatchersProvider;
  }

  @Override
  public ResourceRepositoryWrapper get() {
    // At this point the wrapper has its context, but resourceRepository and coDispatchers are
    // still unset, so its constructor cannot rely on them.
    ResourceRepositoryWrapper instance = newInstance(contextProvider.get());
    ResourceRepositoryWrapper_MembersInjector.injectResourceRepository(instance, resourceRepositoryProvider.get());
    // The repository is set first and CoDispatchers second. The instance is returned only after
    // both fields are assigned.
    ResourceRepositoryWrapper_MembersInjector.injectCoDispatchers(instance, coDispatchersProvider.get());
    return instance;
  }

  public static ResourceRepositoryWrapper_Factory create(Provider<Context> contextProvider,
      Provider<ResourceRepository> resourceRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    return new ResourceRepositoryWrapper_Factory(contextProvider, resourceRepositoryProvider, coDispatchersProvider);
  }

  public static ResourceRepositoryWrapper newInstance(Context context) {
    return new ResourceRepositoryWrapper(context);
  }
}
