/*
 * Fills three fields of an already constructed ResourceWorker: its request handler, a repository
 * typed as the concrete ResourceRepositoryImpl, and a ResourceDownloadUseCase. The providers are
 * stored at construction. injectMembers reads each provider in turn and passes the value to a
 * static setter that assigns the field directly.
 */
package de.rendavia.mticket.services.resources;

import dagger.MembersInjector;

import de.rendavia.mobileservice.resource.ResourceRequestHandler;

import javax.inject.Provider;

public final class ResourceWorker_MembersInjector implements MembersInjector<ResourceWorker> {
  private final Provider<ResourceRequestHandler> resourceRequestHandlerProvider;

  private final Provider<ResourceRepositoryImpl> resourceRepositoryProvider;

  private final Provider<ResourceDownloadUseCase> resourceDownloadUseCaseProvider;

  public ResourceWorker_MembersInjector(
      Provider<ResourceRequestHandler> resourceRequestHandlerProvider,
      Provider<ResourceRepositoryImpl> resourceRepositoryProvider,
      Provider<ResourceDownloadUseCase> resourceDownloadUseCaseProvider) {
    this.resourceRequestHandlerProvider = resourceRequestHandlerProvider;
    this.resourceRepositoryProvider = resourceRepositoryProvider;
    this.resourceDownloadUseCaseProvider = resourceDownloadUseCaseProvider;
  }

  public static MembersInjector<ResourceWorker> create(
      Provider<ResourceRequestHandler> resourceRequestHandlerProvider,
      Provider<ResourceRepositoryImpl> resourceRepositoryProvider,
      Provider<ResourceDownloadUseCase> resourceDownloadUseCaseProvider) {
    return new ResourceWorker_MembersInjector(resourceRequestHandlerProvider, resourceRepositoryProvider, resourceDownloadUseCaseProvider);
  }

  @Override
  public void injectMembers(ResourceWorker instance) {
    // The order is request handler, then repository, then download use case. A provider that
    // throws ends injection and leaves the later fields unset.
    injectResourceRequestHandler(instance, resourceRequestHandlerProvider.get());
    injectResourceRepository(instance, resourceRepositoryProvider.get());
    injectResourceDownloadUseCase(instance, resourceDownloadUseCaseProvider.get());
  }

  public static void injectResourceRequestHandler(ResourceWorker instance,
      ResourceRequestHandler resourceRequestHandler) {
    instance.resourceRequestHandler = resourceRequestHandler;
  }

  /**
   * Expects the concrete ResourceRepositoryImpl rather than the ResourceRepository type given to
   * ResourceRepositoryWrapper. A value typed only as the interface therefore cannot be passed here
   * without a cast.
   */
  public static void injectResourceRepository(ResourceWorker instance,
      ResourceRepositoryImpl resourceRepository) {
    instance.resourceRepository = resourceRepository;
  }

  public static void injectResourceDownloadUseCase(ResourceWorker instance,
      ResourceDownloadUseCase resourceDownloadUseCase) {
    instance.resourceDownloadUseCase = resourceDownloadUseCase;
  }
}
