/*
 * Dagger factory for StorableProductRepositoryImpl. get pulls a value from each of the two
 * providers on every call and passes both to newInstance, which calls the constructor directly.
 * create wraps the two providers, and newInstance can also be called without any providers.
 */
package de.rendavia.mticket.peer.product;

import dagger.internal.Factory;

import de.rendavia.mobileservice.product.ProductRequestHandler;
import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

/**
 * Builds StorableProductRepositoryImpl from the dispatchers and the product request handler.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StorableProductRepositoryImpl_Factory implements Factory<StorableProductRepositoryImpl> {
  // The provider is kept rather than its value, so what each get call receives depends on how that
  // provider is scoped.
  private final Provider<CoDispatchers> coDispatchersProvider;

  private final Provider<ProductRequestHandler> productRequestHandlerProvider;

  public StorableProductRepositoryImpl_Factory(Provider<CoDispatchers> coDispatchersProvider,
      Provider<ProductRequestHandler> productRequestHandlerProvider) {
    this.coDispatchersProvider = coDispatchersProvider;
    this.productRequestHandlerProvider = productRequestHandlerProvider;
  }

  @Override
  public StorableProductRepositoryImpl get() {
    // Nothing is cached here, so each call builds a new repository.
    return newInstance(coDispatchersProvider.get(), productRequestHandlerProvider.get());
  }

  public static StorableProductRepositoryImpl_Factory create(Provider<CoDispatchers> coDispatchersProvider,
      Provider<ProductRequestHandler> productRequestHandlerProvider) {
    return new StorableProductRepositoryImpl_Factory(coDispatchersProvider, productRequestHandlerProvider);
  }

  public static StorableProductRepositoryImpl newInstance(CoDispatchers coDispatchers,
      ProductRequestHandler productRequestHandler) {
    return new StorableProductRepositoryImpl(coDispatchers, productRequestHandler);
  }
}
