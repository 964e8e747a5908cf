/*
 * Dagger-style members injector for ProductPresetRepositoryWrapper that sets its repository and
 * coroutine dispatcher fields. Both providers are stored at construction or through create, and
 * are only queried when injectMembers runs.
 */
package de.rendavia.mticket.buyticket.product;

import dagger.MembersInjector;

import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

public final class ProductPresetRepositoryWrapper_MembersInjector implements MembersInjector<ProductPresetRepositoryWrapper> {
  private final Provider<ProductPresetRepository> productPresetRepositoryProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  public ProductPresetRepositoryWrapper_MembersInjector(
      Provider<ProductPresetRepository> productPresetRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    this.productPresetRepositoryProvider = productPresetRepositoryProvider;
    this.coDispatchersProvider = coDispatchersProvider;
  }

  public static MembersInjector<ProductPresetRepositoryWrapper> create(
      Provider<ProductPresetRepository> productPresetRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    return new ProductPresetRepositoryWrapper_MembersInjector(productPresetRepositoryProvider, coDispatchersProvider);
  }

  /**
   * The repository is injected before the dispatchers; each call gets fresh values from both
   * providers and overwrites what the wrapper already held.
   */
  @Override
  public void injectMembers(ProductPresetRepositoryWrapper instance) {
    injectProductPresetRepository(instance, productPresetRepositoryProvider.get());
    injectCoDispatchers(instance, coDispatchersProvider.get());
  }

  /**
   * Assigns the field directly, so the wrapper's field must be visible within this package; these
   * helpers can be called on their own without providers.
   */
  public static void injectProductPresetRepository(ProductPresetRepositoryWrapper instance,
      ProductPresetRepository productPresetRepository) {
    instance.productPresetRepository = productPresetRepository;
  }

  public static void injectCoDispatchers(ProductPresetRepositoryWrapper instance,
      CoDispatchers coDispatchers) {
    instance.coDispatchers = coDispatchers;
  }
}
