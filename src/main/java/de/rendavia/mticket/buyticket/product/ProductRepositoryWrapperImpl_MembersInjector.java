/*
 * Dagger-style members injector for ProductRepositoryWrapperImpl that sets its coroutine
 * dispatchers and its repository. The providers are stored when the injector is built, and
 * injectMembers reads one value from each and writes it into the wrapper's fields.
 */
package de.rendavia.mticket.buyticket.product;

import dagger.MembersInjector;

import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

public final class ProductRepositoryWrapperImpl_MembersInjector implements MembersInjector<ProductRepositoryWrapperImpl> {
  private final Provider<CoDispatchers> coDispatchersProvider;

  private final Provider<ProductRepositoryImpl> productRepositoryProvider;

  public ProductRepositoryWrapperImpl_MembersInjector(
      Provider<CoDispatchers> coDispatchersProvider,
      Provider<ProductRepositoryImpl> productRepositoryProvider) {
    this.coDispatchersProvider = coDispatchersProvider;
    this.productRepositoryProvider = productRepositoryProvider;
  }

  public static MembersInjector<ProductRepositoryWrapperImpl> create(
      Provider<CoDispatchers> coDispatchersProvider,
      Provider<ProductRepositoryImpl> productRepositoryProvider) {
    return new ProductRepositoryWrapperImpl_MembersInjector(coDispatchersProvider, productRepositoryProvider);
  }

  /**
   * The dispatchers are set before the repository; every injection takes new values from both
   * providers.
   */
  @Override
  public void injectMembers(ProductRepositoryWrapperImpl instance) {
    injectCoDispatchers(instance, coDispatchersProvider.get());
    injectProductRepository(instance, productRepositoryProvider.get());
  }

  public static void injectCoDispatchers(ProductRepositoryWrapperImpl instance,
      CoDispatchers coDispatchers) {
    instance.coDispatchers = coDispatchers;
  }

  /**
   * The field takes the concrete ProductRepositoryImpl, not an interface, so only that class or a
   * subclass can be injected here.
   */
  public static void injectProductRepository(ProductRepositoryWrapperImpl instance,
      ProductRepositoryImpl productRepository) {
    instance.productRepository = productRepository;
  }
}
