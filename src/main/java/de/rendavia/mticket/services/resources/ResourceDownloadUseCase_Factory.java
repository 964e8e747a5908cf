/*
 * Builds ResourceDownloadUseCase objects by constructor injection. get() pulls a value from each
 * of the four providers and passes them to newInstance, which calls the constructor. The factory
 * keeps no instance of its own, so whether two get() calls share anything depends only on what the
 * providers return. create and the public constructor are two equivalent ways to build the
 * factory.
 */
package de.rendavia.mticket.services.resources;

import android.content.Context;

import dagger.internal.Factory;

import de.rendavia.mobileservice.resource.ResourceRequestHandler;
import de.rendavia.mticket.common.LogMessageRepository;
import de.rendavia.mticket.model.manifest.HtaccessHeaderUseCaseImpl;

import javax.inject.Provider;

public final class ResourceDownloadUseCase_Factory implements Factory<ResourceDownloadUseCase> {
  private final Provider<Context> contextProvider;

  private final Provider<HtaccessHeaderUseCaseImpl> htaccessUseCaseProvider;

  private final Provider<ResourceRequestHandler> resourceRequestHandlerProvider;

  private final Provider<LogMessageRepository> logMessageRepositoryProvider;

  public ResourceDownloadUseCase_Factory(Provider<Context> contextProvider,
      Provider<HtaccessHeaderUseCaseImpl> htaccessUseCaseProvider,
      Provider<ResourceRequestHandler> resourceRequestHandlerProvider,
      Provider<LogMessageRepository> logMessageRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.htaccessUseCaseProvider = htaccessUseCaseProvider;
    this.resourceRequestHandlerProvider = resourceRequestHandlerProvider;
    this.logMessageRepositoryProvider = logMessageRepositoryProvider;
  }

  @Override
  public ResourceDownloadUseCase get() {
    // Arguments are fetched left to right in the constructor's parameter order: context, htaccess
    // header use case, request handler, then log repository. A failing provider stops construction
    // before the later providers are asked.
    return newInstance(contextProvider.get(), htaccessUseCaseProvider.get(), resourceRequestHandlerProvider.get(), logMessageRepositoryProvider.get());
  }

  public static ResourceDownloadUseCase_Factory create(Provider<Context> contextProvider,
      Provider<HtaccessHeaderUseCaseImpl> htaccessUseCaseProvider,
      Provider<ResourceRequestHandler> resourceRequestHandlerProvider,
      Provider<LogMessageRepository> logMessageRepositoryProvider) {
    return new ResourceDownloadUseCase_Factory(contextProvider, htaccessUseCaseProvider, resourceRequestHandlerProvider, logMessageRepositoryProvider);
  }

  /**
   * Takes plain instances rather than providers, so a caller with ready objects can build the use
   * case directly.
   */
  public static ResourceDownloadUseCase newInstance(Context context,
      HtaccessHeaderUseCaseImpl htaccessUseCase, ResourceRequestHandler resourceRequestHandler,
      LogMessageRepository logMessageRepository) {
    return new ResourceDownloadUseCase(context, htaccessUseCase, resourceRequestHandler, logMessageRepository);
  }
}
